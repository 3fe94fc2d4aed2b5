/*
 * Mutable set of targeting values that a caller fills through setters and passes with one ad
 * request. Nothing is validated here, so range checks fall to the code that reads the values.
 * Fields left unset keep their defaults: null strings and location, 0 for the ad-choice position
 * and the consent flag, -1 for age and MNGGenderUnknown for gender.
 */
package com.soltebex.util;

import android.content.Context;
import android.location.Location;

/**
 * Targeting for one ad request. Keywords are ';'-separated and may be "key=value"; an age of -1
 * means unset.
 */
public class MNGPreference {

    private String keyword;
    private int adChoicePosition;
    /**
     * -1 rather than 0 marks unset, since 0 could be a real age.
     */
    private int age = -1;
    private String contentUrl;
    private String language;
    private Location location;
    /**
     * Written only together with location in setLocation, so it always describes the current
     * location value.
     */
    private int consentFlag;
    private MNGGender gender = MNGGender.MNGGenderUnknown;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getAdChoicePosition() {
        return adChoicePosition;
    }

    public void setAdChoicePosition(int adChoicePosition) {
        this.adChoicePosition = adChoicePosition;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Location getLocation() {
        return location;
    }

    public int getConsentFlag() {
        return consentFlag;
    }

    /**
     * Stores the location together with the consent flag under which it was collected.
     */
    public void setLocation(Location location, int consentFlag, Context context) {
        this.location = location;
        this.consentFlag = consentFlag;
    }

    public MNGGender getGender() {
        return gender;
    }

    public void setGender(MNGGender gender) {
        this.gender = gender;
    }
}
