// Stand-in for the sync.tv SyncDisplay client options; acr (the SDK listening by itself) is accepted but
// not simulated, only audio buffer injection is.
package tv.sync.syncdisplay;

import android.content.Context;

public class Options {

    final boolean bufferInjection;

    Options(boolean bufferInjection) {
        this.bufferInjection = bufferInjection;
    }

    public static class Builder {

        private boolean bufferInjection;

        public Builder(Context context) {
        }

        public Builder setAcr(boolean acr) {
            return this;
        }

        public Builder setBufferInjection(boolean bufferInjection) {
            this.bufferInjection = bufferInjection;
            return this;
        }

        public Options build() {
            return new Options(bufferInjection);
        }
    }
}
