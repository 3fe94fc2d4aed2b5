// Stand-in for the Google Mobile Ads SDK class PublisherAdRequest: the targeting a load carries.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;
import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class PublisherAdRequest {
    private final Set<String> keywords;
    private final Bundle customTargeting;
    private final Location location;
    private final String contentUrl;
    private final Map<Class<?>, Bundle> extras;

    private PublisherAdRequest(Builder builder) {
        keywords = builder.keywords;
        customTargeting = builder.customTargeting;
        location = builder.location;
        contentUrl = builder.contentUrl;
        extras = builder.extras;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public Location getLocation() {
        return location;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras.get(adapterClass);
    }

    public static final class Builder {
        private final Set<String> keywords = new LinkedHashSet<>();
        private final Bundle customTargeting = new Bundle();
        private final Map<Class<?>, Bundle> extras = new HashMap<>();
        private Location location;
        private String contentUrl;

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass, networkExtras);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
