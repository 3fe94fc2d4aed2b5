package com.soltebex.util.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class SignedPayloadEncoderTest {

    private final SecretKey cipherKey =
            new SecretKeySpec(HexCodec.decodeHex("00112233445566778899AABBCCDDEEFF"), "HmacSHA1");
    private final SecretKey macKey =
            new SecretKeySpec(HexCodec.decodeHex("FFEEDDCCBBAA99887766554433221100"), "HmacSHA1");

    private SignedPayloadEncoder.PayloadEncoder encoder() throws Exception {
        return new SignedPayloadEncoder.PayloadEncoder(new SignedPayloadEncoder.HmacKeys(cipherKey, macKey));
    }

    private static byte[] hmac(SecretKey key, byte[]... parts) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);
        for (byte[] part : parts) mac.update(part);
        return mac.doFinal();
    }

    /** Checks seed, masked payload and check bytes of a blob, and returns the cleartext payload. */
    private byte[] openBlob(String encoded, int payloadLength) throws Exception {
        byte[] blob = Base64.decode(encoded, Base64.DEFAULT);
        assertEquals(16 + payloadLength + 4, blob.length);
        byte[] seed = Arrays.copyOfRange(blob, 0, 16);
        byte[] keystream = hmac(cipherKey, seed);
        byte[] payload = new byte[payloadLength];
        for (int i = 0; i < payloadLength; i++)
            payload[i] = (byte) (blob[16 + i] ^ keystream[i]);
        byte[] check = Arrays.copyOf(hmac(macKey, payload, seed), 4);
        assertArrayEquals(check, Arrays.copyOfRange(blob, 16 + payloadLength, blob.length));
        return payload;
    }

    @Test
    public void timestampBlobHasSeedMaskedPayloadAndCheck() throws Exception {
        byte[] payload = openBlob(encoder().encodeTimestamp(1.5), 8);
        assertEquals(1_500_000L, ByteBuffer.wrap(payload).getLong());
    }

    @Test
    public void stringBlobHasSeedMaskedPayloadAndCheck() throws Exception {
        byte[] payload = openBlob(encoder().encodeString("price"), 5);
        assertEquals("price", new String(payload, StandardCharsets.UTF_8));
    }

    @Test
    public void sameKeysGiveThePayloadBack() throws Exception {
        SignedPayloadEncoder.PayloadEncoder encoder = encoder();
        byte[] block = encoder.createBlock(5, new byte[16]);
        System.arraycopy("hello".getBytes(StandardCharsets.UTF_8), 0, block, 16, 5);
        byte[] back = encoder.decryptPayload(encoder.encryptPayload(block));
        assertEquals("hello", new String(back, 16, 5, StandardCharsets.UTF_8));
    }

    @Test
    public void alteredPayloadOrChecksumIsRefused() throws Exception {
        SignedPayloadEncoder.PayloadEncoder encoder = encoder();
        byte[] sealed = encoder.encryptPayload(encoder.createBlock(5, new byte[16]));
        byte[] payload = sealed.clone();
        payload[16] ^= 1;
        byte[] check = sealed.clone();
        check[sealed.length - 1] ^= 1;
        assertNull(encoder.decryptPayload(payload));
        assertNull(encoder.decryptPayload(check));
    }
}
