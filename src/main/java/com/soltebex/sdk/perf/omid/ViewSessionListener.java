/*
 * Declares callbacks that register and unregister a view.
 */
package com.soltebex.sdk.perf.omid;

import android.view.View;

public interface ViewSessionListener {

    void registerView(View view);

    void unregisterView(View view);

}
