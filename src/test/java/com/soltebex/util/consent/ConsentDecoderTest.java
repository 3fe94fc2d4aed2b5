package com.soltebex.util.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

public class ConsentDecoderTest {

    private final StringBuilder bits = new StringBuilder();

    private ConsentDecoderTest field(long value, int width) {
        String b = Long.toBinaryString(value);
        while (b.length() < width) b = "0" + b;
        bits.append(b);
        return this;
    }

    /** Header up to and including the purposes, with purposes 1, 2, 3 and 24 allowed. */
    private ConsentDecoderTest header(int maxVendorId) {
        field(1, 6).field(15_000_000_000L, 36).field(15_000_000_100L, 36)
                .field(7, 12).field(2, 12).field(1, 6)
                .field(4, 6).field(13, 6)          // "en"
                .field(42, 12);
        bits.append("111000000000000000000001");
        return field(maxVendorId, 16);
    }

    private String encode() {
        while (bits.length() % 8 != 0) bits.append('0');
        byte[] bytes = new byte[bits.length() / 8];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    @Test
    public void decodesPurposesWithBitFieldVendors() {
        header(4);
        bits.append("0").append("1010");
        ConsentData data = ConsentDecoder.decode(encode());
        assertEquals(Arrays.asList(1, 2, 3, 24), data.getPurposes());
    }

    @Test
    public void decodesPurposesWithRangeVendors() {
        header(10);
        bits.append("1").append("0");      // range encoding, listed vendors consent
        field(2, 12);
        bits.append("0"); field(3, 16);     // single id
        bits.append("1"); field(5, 16); field(7, 16);   // range 5..7
        ConsentData data = ConsentDecoder.decode(encode());
        assertEquals(Arrays.asList(1, 2, 3, 24), data.getPurposes());
    }

    @Test
    public void truncatedStringDecodesToNull() {
        header(16);
        bits.append("0").append("1");      // 16 vendor bits announced, one given
        assertNull(ConsentDecoder.decode(encode()));
    }

    @Test
    public void languageLetterOutOfRangeDecodesToNull() {
        field(1, 6).field(1, 36).field(1, 36).field(1, 12).field(1, 12).field(1, 6)
                .field(30, 6).field(13, 6);
        assertNull(ConsentDecoder.decode(encode()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void invalidBase64Throws() {
        ConsentDecoder.decode("not*base64!");
    }
}
