/*
 * Keeps ad state in the app-private shared preferences file: one delimited string of cached
 * url-to-path entries, per-format lists of seen ad ids with timestamps, and ints keyed by ad id.
 * saveImageEntry appends an entry and trims old ones once twenty or more are stored; findImagePath
 * looks an entry up again. Both add the same blur and video suffixes to the url, so a lookup only
 * matches when the caller passes the flags used when saving.
 */
package com.soltebex.sdk.perf.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class AdStorage {

    private SharedPreferences preferences;
    private Context context;

    public static final String TAG = "f";

	public void saveImageEntry(String url, String path, boolean isBlur, boolean isVideo) {

		// String literals are interned, so every block synchronized on this literal, in any
		// instance, shares one lock.
		synchronized ("mng_adseerver_sdk_file") {

            if(isBlur){
                url = url.concat("AF_BLURED_IMAGE");
            }
            if(isVideo){
                url = url.concat("AF_VIDEOS_PREF");
            }
            // The first entry is written with no leading entry separator; each later one is
            // prefixed with it, giving url, URI separator, path, then entry separator, url, URI
            // separator, path, and so on.
            StringBuilder temp = new StringBuilder(preferences.getString("AFIMG", ""));
            if (temp.toString().isEmpty()) {
                temp.append(url).append("AF_SPARATOR_IMAGE_URI_CODE");
            } else {
                String[] imgs = temp.toString().split("AF_SPARATOR_IMAGE_CODE");
                // With 20 stored entries the loop checks only index 0; with 25 it checks indices 0
                // to 5. It never reaches the last entry, so every entry it removes has an entry
                // separator after it in temp.
                if (imgs.length >= 20) {
                    // Drop the oldest entries whose files are gone or could be deleted
                    for (int i = 0; i < imgs.length - 20 + 1; i++) {
                        String uri[] = imgs[i].split("AF_SPARATOR_IMAGE_URI_CODE");
                        File file = new File(uri[1]);
                        String imgPath = uri[1];
                        boolean deletedBluredImg = false;

                        // A path starting with blured_ is also tried as a file name under the
                        // app's files directory.
                        if (imgPath.startsWith("blured_")) {
                            File bluredFile = new File(context.getFilesDir(), imgPath);
                            if (bluredFile.exists()) {
                                boolean bluredDeleted = bluredFile.delete();
                                if (bluredDeleted){
                                    deletedBluredImg = true;
                                }
                            }
                        }
                        // The entry is dropped only when its blurred copy was deleted, its file is
                        // already gone, or deleting the file succeeds; otherwise it stays. When
                        // the blurred copy was deleted, file.delete() is not attempted.
                        if (deletedBluredImg || !file.exists() || file.delete()) {
                            String toDelete = imgs[i] + "AF_SPARATOR_IMAGE_CODE";
                            int start = temp.indexOf(toDelete);
                            temp.replace(start, start + toDelete.length(), "");
                        }
                    }
                }
                temp.append("AF_SPARATOR_IMAGE_CODE").append(url)
                        .append("AF_SPARATOR_IMAGE_URI_CODE");
            }
            // The path always goes last, right after the URI separator appended in either branch
            // above.
            temp.append(path);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("AFIMG", temp.toString());
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
		}

	}

	public AdStorage(Context context) {
        this.preferences = context.getSharedPreferences("mng_adseerver_sdk_file", Context
                .MODE_PRIVATE);
        this.context = context;
	}

    /**
     * Mark an ad as seen for the specified ad format
     */
    private void recordSeenAd(int adId, String format) {
        synchronized ("mng_adseerver_sdk_file") {
            String adsSeen = preferences.getString(format, "");
            // An empty list splits to one empty part, which the length check below skips.
            String[] parts = adsSeen.split(";");

            for (String part : parts) {
                String[] subParts = part.split("=");
                if (subParts.length != 2) {
                    continue;
                }

                String keyPart = subParts[0];
                String valuePart = subParts[1];

                if (keyPart == null || valuePart == null ||
                        keyPart.equals("") || valuePart.equals("")) {
                    continue;
                }

                // Strips the seven-character seenad[ prefix and the closing bracket, so seenad[42]
                // gives 42.
                int thisAdId = Integer.parseInt(keyPart.substring(7, keyPart.length() - 1));

                if (thisAdId == adId) {
                    // Removes the earlier record for this id, so each id appears once and its
                    // fresh record goes at the end.
                    adsSeen = adsSeen.replace(part + ";", "");
                }
            }

            // The timestamp is in seconds since the epoch.
            String newPart = "seenad[" + adId + "]=" + System.currentTimeMillis()/1000;

            SharedPreferences.Editor editor = preferences. edit();
            editor.putString(format, adsSeen.concat(newPart.concat(";")));
            editor.apply();
        }
    }

    /**
     * Returns the stored path of an entry that contains the suffixed url, but only when that file
     * exists and its name equals the suffixed url; otherwise null, including when nothing has been
     * saved.
     */
    public String findImagePath(String url, boolean isBlur, boolean isVideo) {
        if(isBlur){
            url = url.concat("AF_BLURED_IMAGE");
        }
        if(isVideo){
            url = url.concat("AF_VIDEOS_PREF");
        }
        String imgs = preferences.getString("AFIMG", null);
        if (imgs == null) {
            return null;
        } else {
            String[] img = imgs.split("AF_SPARATOR_IMAGE_CODE");
            for (int i = 0; i < img.length; i++) {
                if (img[i].contains(url)) {
                    String[] splitImg = img[i]
                            .split("AF_SPARATOR_IMAGE_URI_CODE");
                    File file = new File(splitImg[1]);
                    if (file.exists() && file.getName().equals(url)) {
                        return splitImg[1];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each of these getters returns an empty string when the key is unset.
     */
    public String getBannerAdId() {
        return preferences.getString("banner_ad_id", "");
    }

    public String getInterstitialAdId() {
        return preferences.getString("interstitial_ad_id", "");
    }

    public String getRewardedVideoAdId() {
        return preferences.getString("rewarded_video_ad_id", "");
    }

    /**
     * Uses the same key that getBannerAdId reads, so after a mark that getter returns the seen
     * list; the interstitial and rewarded video pairs work the same way.
     */
    public void markBannerSeen(int adId) {
        recordSeenAd(adId, "banner_ad_id");
    }

    public void markNativeAdSeen(int adId) {
        recordSeenAd(adId, "native_ad_id");
    }

    public void markInterstitialSeen(int adId) {
        recordSeenAd(adId, "interstitial_ad_id");
    }

    public void markRewardedVideoSeen(int adId) {
        recordSeenAd(adId, "rewarded_video_ad_id");
    }


    /**
     * Stores the int under the ad id as key. getIntByKey returns -1 when nothing is stored.
     */
    public void putIntByKey(int value, int adId) {
        SharedPreferences.Editor editor = preferences. edit();
        // The key is the id's decimal text, so id 42 is stored under "42".
        editor.putInt(String.valueOf(adId), value);
        editor.apply();
    }

    public int getIntByKey(int adId) {
        return preferences.getInt(String.valueOf(adId), -1);
    }

}
