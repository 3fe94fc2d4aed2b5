/*
 * Encrypts and authenticates byte blocks laid out as a 16-byte seed, then the payload, then a
 * 4-byte checksum, using HMAC-SHA1 with the two keys held in HmacKeys. encryptPayload writes a
 * MAC-derived checksum into the last four bytes, then XORs the payload with a keystream built from
 * the seed and a counter. decryptPayload removes the keystream and checks the checksum.
 * createBlock sizes the block and fills the seed, and PayloadEncoder adds the payload and returns
 * Base64 text.
 */
package com.soltebex.util.crypto;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.inject.Inject;

public class SignedPayloadEncoder {

    public static class HmacKeys {

        private final SecretKey cipherKey;
        private final SecretKey macKey;

        public HmacKeys(SecretKey cipherKey, SecretKey macKey) throws InvalidKeyException
        {
            this.cipherKey = cipherKey;
            this.macKey = macKey;

            // Require valid keys (null isn't acceptable!)
            Mac mac = createHmacSha1();
            // Initialising a MAC with each key makes an unusable key fail here with
            // InvalidKeyException, instead of later, where the same failure is rethrown as
            // IllegalStateException.
            mac.init(cipherKey);
            mac.reset();
            mac.init(macKey);
            mac.reset();
        }

        public SecretKey getCipherKey() {
            return cipherKey;
        }

        public SecretKey getMacKey() {
            return macKey;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            else if (!(obj instanceof HmacKeys)) {
                return false;
            }

            HmacKeys other = (HmacKeys)obj;
            return (cipherKey.equals(other.cipherKey) && macKey.equals(other.macKey));
        }

        @Override
        public int hashCode() {
            return cipherKey.hashCode() ^ macKey.hashCode();
        }
    }

    private static final SecureRandom NONCE_SOURCE = new SecureRandom();

    private final HmacKeys keys;

    public SignedPayloadEncoder(HmacKeys keys)
    {
        this.keys = keys;
    }

    private static Mac createHmacSha1() {
        try {
            return Mac.getInstance("HmacSHA1");
        }
        catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private int computeChecksum(byte[] block) {
        try {
            Mac mac = createHmacSha1();
            mac.init(keys.getMacKey());
            // The MAC covers bytes 16 to length-5 and then the seed. The last four bytes are
            // excluded, so writing the checksum into them afterwards does not change the result.
            mac.update(block, 16, block.length-20);     // Payload
            mac.update(block, 0, 16);                   // Seed
            byte[] digest = mac.doFinal();
            // The first four digest bytes form a big-endian int, the same order ByteBuffer uses by
            // default for putInt and getInt.
            return  ((digest[0] << 24) & 0xff000000) |
                    ((digest[1] << 16) & 0x00ff0000) |
                    ((digest[2] << 8) & 0x0000ff00) |
                    (digest[3] & 0x000000ff);
        }
        catch (InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
    }

    protected byte[] createBlock(int cleartextLength, byte[] seed) {
        byte[] block = new byte[20+cleartextLength];
        if (seed != null) {
            System.arraycopy(seed, 0, block, 0, Math.min(16, seed.length));
        }
        else {
            ByteBuffer buf = ByteBuffer.wrap(block);
            long ms = System.currentTimeMillis();
            // Seconds go in the high 32 bits and microseconds within the second in the low bits,
            // e.g. 1500 ms gives 1 << 32 | 500000.
            long timestamp = (ms/1000L << 32) | ((ms%1000L*1000L));
            buf.putLong(0, timestamp);
            long nonce = NONCE_SOURCE.nextLong();
            buf.putLong(8, nonce);
        }

        return block;
    }

    private void applyKeystream(byte[] block) {

        // Only bytes 16 to length-5 are XORed. The seed and checksum stay as they are, so the seed
        // needed to rebuild the keystream survives encryption.
        int payloadLength = block.length-20;
        // Bytes 20 to 22 hold a counter of up to three bytes, which is appended after the seed
        // from the second round on.
        byte[] buffer = new byte[23];
        Mac cipher = createHmacSha1();

        // For example, a 45-byte payload needs 3 rounds, giving 20, 20 and 5 keystream bytes.
        int rounds = (payloadLength+20-1) / 20;     // Ceil of required blocks
        int counterLength = 0;
        for (int i=0; i<rounds; ++i) {
            try {
                int keystreamBytes = Math.min(payloadLength-i*20, 20);
                cipher.reset();
                cipher.init(keys.getCipherKey());
                cipher.update(block, 0, 16);
                if (counterLength != 0) {
                    cipher.update(buffer, 20, counterLength);
                }
                // Writes the 20-byte digest into buffer[0..19]; this is the keystream for the round.
                cipher.doFinal(buffer, 0);
                for (int k=0; k<keystreamBytes; ++k) {
                    block[i*20+16+k] ^= buffer[k];
                }

                Arrays.fill(buffer, 0, 20, (byte)0);
                // Round 0 uses the seed alone, round 1 adds counter byte 0x00, round 2 adds 0x01,
                // and so on. When the last counter byte wraps to zero, the counter grows by one
                // byte.
                if (counterLength == 0 || ++buffer[counterLength+20-1] == 0) {
                    ++counterLength;
                }
            }
            catch (ShortBufferException | InvalidKeyException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public byte[] encryptPayload(byte[] plaintext)
    {
        final byte[] block = plaintext.clone();

        ByteBuffer buf = ByteBuffer.wrap(block);
        // The checksum is taken over the cleartext before the keystream is applied.
        int checksum = computeChecksum(block);
        buf.putInt(block.length - 4, checksum);

        applyKeystream(block);

        return block;
    }

    /**
     * Removes the keystream, then compares the checksum over the cleartext with the incoming one.
     * A block whose checksum does not match gives null.
     */
    public byte[] decryptPayload(byte[] ciphertext)
    {
        final byte[] block = ciphertext.clone();
        ByteBuffer buf = ByteBuffer.wrap(block);

        // XOR with the same seed-derived keystream undoes the encryption step.
        applyKeystream(block);

        int checksum = computeChecksum(block);
        if (buf.getInt(block.length-4) != checksum) {
            return null;
        }

        return block;
    }

    public static class PayloadEncoder extends SignedPayloadEncoder {

        @Inject
        public PayloadEncoder(HmacKeys keys) {
            super(keys);
        }

        public String encodeTimestamp(double value) {
            byte[] cleartext = createBlock(8, null);
            // The value is stored as a whole count of millionths in the 8 payload bytes, e.g. 1.5
            // becomes 1500000, and any smaller fraction is dropped.
            ByteBuffer.wrap(cleartext).putLong(16, (long) (value * 1e6));
            return Base64.encodeToString(encryptPayload(cleartext), Base64.DEFAULT);
        }

        public String encodeString(String value) {
            // The string's bytes use the platform default charset.
            byte[] cleartext = createBlock(value.getBytes().length, null);
            System.arraycopy(value.getBytes(), 0, cleartext, 16, value.getBytes().length);
            return Base64.encodeToString(encryptPayload(cleartext), Base64.DEFAULT);
        }
    }

}
