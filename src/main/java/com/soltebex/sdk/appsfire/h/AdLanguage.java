/*
 * Holds three localized labels, yes, no and download-now, built from each language entry by
 * AdImageUtils.loadLanguages. Values are set only by the constructor and read through getters;
 * toString lists all three.
 */
package com.soltebex.sdk.appsfire.h;

public class AdLanguage {

    private String yesString;
    private String noString;
    private String downloadNowString;

    public AdLanguage(String yesString, String noString, String downloadNow) {
        this.yesString = yesString;
        this.noString = noString;
        this.downloadNowString = downloadNow;
    }

    public String getYes() {
        return yesString;
    }

    public String getNo() {
        return noString;
    }

    public String getDownloadNow() {
        return downloadNowString;
    }

    @Override
    public String toString() {
        return "MNGAFLangue{" +
                "mYesString='" + yesString + '\'' +
                ", mNoString='" + noString + '\'' +
                ", mDownloadNow='" + downloadNowString + '\'' +
                '}';
    }
}
