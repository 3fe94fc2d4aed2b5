/*
 * Targeting gender; MNGGenderUnknown is the default MNGPreference starts with.
 */
package com.soltebex.util;

/**
 * The user's gender for targeting.
 */
public enum MNGGender {
    MNGGenderUnknown,
    MNGGenderMale,
    MNGGenderFemale
}
