package com.soltebex.modules;

// Base class for the third-party modules set up from the dispatcher data
public abstract class ThirdPartyModule {
    /**
     * ModuleRegistry calls this on every registered module whenever the debug flag is set.
     */
    abstract void setDebug(boolean debug);
}
