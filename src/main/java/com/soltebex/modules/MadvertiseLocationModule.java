/*
 * Starts the location library from the module's JSON params. This happens only when the context is
 * an Application, the library class is present, and fine location permission is granted or the API
 * level is below 23. In any other case configureFromJson does nothing, and in every case it
 * returns this module.
 */
package com.soltebex.modules;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.madvertiselocation.MadvertiseLocation;
import com.soltebex.util.AdUtils;
import com.soltebex.util.AnalyticsPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class MadvertiseLocationModule extends ThirdPartyModule {

    private Context context;

    public MadvertiseLocationModule(Context context) {
        this.context = context;
    }

    @Override
    void setDebug(boolean debug) {

    }

    synchronized ThirdPartyModule configureFromJson(JSONObject moduleToConfigure) {
        if (context instanceof Application) {
            try {
                if (AdUtils.isClassAvailable("com.madvertiselocation.MadvertiseLocation")
                        && (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    JSONObject moduleParams = moduleToConfigure.getJSONObject("params");
                    String appId = moduleParams.getString("app_id");
                    String consentFlag = moduleParams.getString("consentFlag");
                    // consentFlag is read as a string. A value that does not parse as an integer
                    // starts the library with consent 0.
                    try {
                        MadvertiseLocation.configure(context, appId, Integer.parseInt(consentFlag)).start();
                    } catch (NumberFormatException e) {
                        MadvertiseLocation.configure(context, appId, 0).start();
                    }
                    // Debug logging follows the flag stored in AnalyticsPrefs when the module is
                    // configured.
                    MadvertiseLocation.enableDebug(new AnalyticsPrefs(context).isDebugEnabled());
                }

            } catch (JSONException e) {
                // Missing or malformed params leave the module unconfigured.
            }
        }
        return this;
    }

}
