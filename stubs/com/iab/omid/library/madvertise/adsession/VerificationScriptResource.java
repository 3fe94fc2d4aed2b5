// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.madvertise), which no registry serves.
package com.iab.omid.library.madvertise.adsession;

import java.net.URL;

/** A verification script with its optional vendor key and parameters. */
public final class VerificationScriptResource {

    private VerificationScriptResource() {
    }

    /**
     * Neither factory keeps its arguments, unlike the SDK, which passes them to the verification
     * script.
     */
    public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey, URL url, String parameters) {
        if (vendorKey == null || vendorKey.isEmpty() || url == null || parameters == null || parameters.isEmpty()) {
            throw new IllegalArgumentException("Vendor key, URL and parameters are required");
        }
        return new VerificationScriptResource();
    }

    public static VerificationScriptResource createVerificationScriptResourceWithoutParameters(URL url) {
        if (url == null) {
            throw new IllegalArgumentException("URL is null");
        }
        return new VerificationScriptResource();
    }
}
