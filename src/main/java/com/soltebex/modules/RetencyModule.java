/*
 * Configures and starts the Retency SDK from the module's JSON params and keeps the SDK instance
 * so setDebug can reach it. configureFromJson throws instead of returning in four cases: the
 * context is not an Application, the library class is absent, consent is required but the vendor
 * is not enabled, or the params are missing. ModuleRegistry then leaves the module out of its map.
 */
package com.soltebex.modules;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.soltebex.exceptions.MAdvertiseBlockedByGDPRException;
import com.soltebex.util.AdUtils;
import com.retency.RetencySDK;

import org.json.JSONException;
import org.json.JSONObject;

public class RetencyModule extends ThirdPartyModule {
    private Context context;
    /**
     * Null until configureFromJson gets past its checks, so setDebug before then does nothing.
     */
    private RetencySDK retencySdk;

    public RetencyModule(Context context) {
        this.context = context;
    }

    @Override
    void setDebug(boolean debug) {
        if (retencySdk != null) {
            retencySdk.setDebug(debug);
        }
    }

    ThirdPartyModule configureFromJson(JSONObject moduleToConfigure) throws Exception {
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Retency needs an application, "
                    + context.getClass().getSimpleName() + " is not an application.");
        }
        try {
            if (!AdUtils.isClassAvailable("com.retency.RetencySDK")) {
                throw new IllegalAccessException("Retency is not configured properly, Retency library is missing.");
            }
            JSONObject moduleParams = moduleToConfigure.getJSONObject("params");
            // checkConsent is read beside params, not inside it. A missing key gives an empty
            // string, which skips the consent check, as does any value other than 1.
            String shouldCheckConsent = moduleToConfigure.optString("checkConsent");

            if (TextUtils.equals(shouldCheckConsent, "1") && !AdUtils.isVendorEnabled(context, "Retency")) {
                throw new MAdvertiseBlockedByGDPRException("Retency is disabled because vendors is disabled in cmp.");
            }

            String placementId = moduleParams.getString("placementId");
            retencySdk = new RetencySDK(context);
            retencySdk.setPublisherId(placementId);
            retencySdk.call();
        } catch (JSONException e) {
            // JSON errors are rethrown with a prefixed message, while the other exceptions pass
            // through unchanged.
            throw new JSONException("Retency json exception: "+e.getMessage());
        }
        return this;
    }
}
