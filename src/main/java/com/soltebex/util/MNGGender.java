package com.soltebex.util;

/**
 * The user's gender for targeting. Callers rely on the ordinals: 1 male, 2 female.
 */
public enum MNGGender {
    MNGGenderUnknown,
    MNGGenderMale,
    MNGGenderFemale
}
