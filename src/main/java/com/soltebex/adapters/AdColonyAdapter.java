/*
 * Loads and shows AdColony interstitial and rewarded ads for one app and zone read from the
 * network config. Each create call validates the ids and the Activity context, configures the SDK
 * with GDPR consent options when they apply, arms the base timeout, then requests an ad from the
 * zone. Rewarded requests also install a reward callback on the SDK. Readiness and display read
 * the package-private ad fields, which this class only clears, in releaseMemory.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.soltebex.BaseAdapter;
import com.soltebex.util.AdUtils;
import com.soltebex.util.ConsentUtils;
import com.soltebex.util.MNGPreference;

import java.util.HashMap;

public class AdColonyAdapter extends BaseAdapter {
    /**
     * Both ids come from mParameters in the constructor and may be null; isConfigInvalid rejects
     * null or empty values before any SDK call.
     */
    private final String appId;
    private final String zoneId;
    private Context context;
    AdColonyInterstitial interstitialAd;
    AdColonyInterstitial rewardedAd;

    public AdColonyAdapter(HashMap<String, String> networkConfigs, Context context, Handler handler, int timeout) {
        super(networkConfigs, context, handler, timeout);
        this.context = context;
        appId = mParameters.get("APP_ID");
        zoneId = mParameters.get("ZONE_ID");
    }

    private void configureSdk(){
        // When GDPR applies, the consent string is chosen in order: the stored consent string if
        // one exists, else "1" if the vendor is enabled, else "0"; every branch marks GDPR as
        // required.
        if(ConsentUtils.isGdprApplicable(context)){
            AdColonyAppOptions options;
            String consent;
            if (ConsentUtils.getConsentString(context) != null) {
                options = new AdColonyAppOptions().setPrivacyFrameworkRequired(AdColonyAppOptions.GDPR, true);
                consent = ConsentUtils.getConsentString(context);
            } else if(AdUtils.isVendorEnabled(context, "AdColony")){
                options = new AdColonyAppOptions().setPrivacyFrameworkRequired(AdColonyAppOptions.GDPR, true);
                consent = "1";
            }else{
                options = new AdColonyAppOptions().setPrivacyFrameworkRequired(AdColonyAppOptions.GDPR, true);
                consent = "0";
            }
            options = options.setPrivacyConsentString(AdColonyAppOptions.GDPR,consent);
            // The Activity cast holds because both callers run isConfigInvalid first, which
            // requires context to be an Activity.
            AdColony.configure((Activity) context, options, appId, zoneId);

        }else{
            AdColony.configure((Activity) context,appId, zoneId);
        }
    }

    private boolean isConfigInvalid() {
        return !(
                appId != null &&
                        zoneId != null &&
                        !appId.isEmpty() &&
                        !zoneId.isEmpty() &&
                        context instanceof Activity
        );
    }

    @Override
    public boolean createInterstitial(MNGPreference preferences, boolean video) {
        if (isConfigInvalid()) {
            return false;
        }

        configureSdk();

        // The timeout starts before the request, and returning true means the request was sent,
        // not that an ad loaded.
        startTimeout(mTimeOut);

        AdColony.requestInterstitial(zoneId,
                new AdColonyInterstitialAdapterListener(this)
        );

        return true;
    }

    @Override
    public boolean displayInterstitial() {
        if (isInterstitialReady()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialAd != null && !interstitialAd.isExpired();
    }

    @Override
    public boolean createRewardedVideo(MNGPreference preferences) {
        if (isConfigInvalid()) {
            return false;
        }

        configureSdk();

        startTimeout(mTimeOut);

        // The reward listener is set through a static call on the SDK class rather than on the
        // request, so releaseMemory removes it the same way.
        AdColony.setRewardListener(new AdColonyRewardCallback(this));
        AdColony.requestInterstitial(zoneId,
                new AdColonyRewardedVideoListener(this)
        );

        return true;
    }

    @Override
    public boolean isRewardedVideoReady() {
        return rewardedAd != null && !rewardedAd.isExpired();
    }

    @Override
    public boolean showRewardedVideo() {
        if (isRewardedVideoReady()) {
            rewardedAd.show();
            return true;
        }
        return false;
    }

    @Override
    public void releaseMemory() {
        AdColony.removeRewardListener();

        if(interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if(rewardedAd != null){
            rewardedAd.destroy();
            rewardedAd = null;
        }

        super.releaseMemory();
    }
}
