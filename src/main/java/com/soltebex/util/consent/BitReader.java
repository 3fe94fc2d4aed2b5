/*
 * Consumes a bit string from front to back; readBits returns up to count bits, and fewer or none
 * once the string runs out.
 */
package com.soltebex.util.consent;

class BitReader {
    private String bits;

    public BitReader(String bits) {
        this.bits = bits;
    }

    public String readBits(int count){
        int end = Math.min(Math.max(count, 0), bits.length());
        String data = bits.substring(0, end);
        bits = bits.substring(end);
        return data;
    }
}
