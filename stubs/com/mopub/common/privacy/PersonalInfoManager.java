// Stand-in for MoPub's consent manager. The stand-in serves no personalised ads, so granting or revoking changes nothing.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    public void grantConsent() {
    }

    public void revokeConsent() {
    }
}
