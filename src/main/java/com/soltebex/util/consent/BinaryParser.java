/*
 * Reads a '0'/'1' string as base 2, giving null for empty or invalid input.
 */
package com.soltebex.util.consent;

public class BinaryParser {
    public static Long parseBits(String bits) {
        try {
            return Long.parseLong(bits, 2);
        } catch (Exception e) {
            return null;
        }
    }
}
