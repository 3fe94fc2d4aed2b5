// Stand-in for the Ogury consent manager's external TCF v2 entry: stores the consent string and the
// allowed partner ids in its own shared preferences.
package com.ogury.cm;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;

public class OguryChoiceManagerExternal {

    public static class TcfV2 {

        public static void setConsent(Context context, String assetKey, String tcString, Integer[] partnerIds) {
            context.getSharedPreferences("ogury_choice_manager", Context.MODE_PRIVATE).edit()
                    .putString("assetKey", assetKey)
                    .putString("tcString", tcString)
                    .putString("partnerIds", TextUtils.join(",", Arrays.asList(partnerIds)))
                    .apply();
        }
    }
}
