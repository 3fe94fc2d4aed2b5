/*
 * Turns hex text into bytes, reading each pair of characters as high then low nibble, e.g. "A5"
 * gives 0xA5.
 */
package com.soltebex.util.crypto;

public class HexCodec {

    public static byte[] decodeHex(String hexValue) {
        // An odd-length string leaves its last character unread.
        byte[] bytes = new byte[hexValue.length()/2];

        for (int i=0; i<bytes.length; ++i) {
            int hi = hexValue.charAt(i*2);
            int lo = hexValue.charAt(i*2+1);
            if (hi >= '0' && hi <= '9') {
                hi -= '0';
            } else if (hi >= 'A' && hi <= 'F') {
                hi -= ('A' - 10);
            }
            if (lo >= '0' && lo <= '9') {
                lo -= '0';
            } else if (lo >= 'A' && lo <= 'F') {
                lo -= ('A' - 10);
            }

            bytes[i] = (byte) ((hi << 4) + lo);
        }

        return bytes;
    }

}
