/*
 * Holds a two-letter language code given at construction.
 */
package com.soltebex.util.consent;

public class Language {
    private final String twoLetterCode;

    public Language(String twoLetterCode) {
        this.twoLetterCode = twoLetterCode;
    }
}
