// Stand-in for the load-config builders of the Facebook Audience Network SDK (buildLoadAdConfig()):
// one builder for all ad types; the stand-in serves any bid.
package com.facebook.ads;

public final class AdLoadConfig<L extends AdListener> {
    L listener;

    public AdLoadConfig<L> withAdListener(L listener) {
        this.listener = listener;
        return this;
    }

    public AdLoadConfig<L> withBid(String bid) {
        return this;
    }

    public AdLoadConfig<L> build() {
        return this;
    }
}
