/*
 * Turns a URL-safe Base64 consent string into ConsentData. It expands the bytes into a string of
 * bits and reads fixed-width fields in sequence through one BitReader, so the read order must
 * match the encoding. Most fields that fail to parse or run short make decode return null, while
 * malformed Base64 makes Base64.decode throw IllegalArgumentException. Purpose ids come from a
 * 24-bit field. Vendor ids come from either a bitfield or a list of single ids and ranges.
 */
package com.soltebex.util.consent;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Date;

public class ConsentDecoder {
    public static ConsentData decode(String consentString) throws IllegalArgumentException {
        // Maps the URL-safe characters '-' and '_' back to the standard Base64 alphabet before
        // decoding.
        byte[] decoded = Base64.decode(consentString
                .replaceAll("-", "+")
                .replaceAll("_", "/")
                .getBytes(), Base64.NO_WRAP);

        String binaryString ="";
        for (byte v : decoded) {
            // Masking with 0xFF treats each byte as unsigned, and the format pads it to 8 bits:
            // byte -1 gives "11111111" and 5 gives "00000101".
            String bits = String.format("%8s", Integer.toBinaryString(v & 0xFF)).replace(' ', '0');
            binaryString = binaryString.concat(bits);
        }

        char[] chars = binaryString.toCharArray();
        boolean isBinary = true;
        for (char ch : chars)
            if (ch != '0' && ch != '1') { isBinary = false; break; }

        if (!isBinary)
            return null;
        BitReader reader = new BitReader(binaryString);
        // 6 bits: version
        Long version = BinaryParser.parseBits(reader.readBits(6));
        if (version == null)
            return null;
        // 36 bits: creation epoch (deciseconds)
        Long created = BinaryParser.parseBits(reader.readBits(36));
        if (created == null)
            return null;
        // Deciseconds times 100 gives milliseconds, so a value of 25 becomes 2500 ms.
        Date createdDate = new Date(created * 100);

        // 36 bits: update epoch (deciseconds)
        Long updated = BinaryParser.parseBits(reader.readBits(36));
        if (updated == null)
            return null;
        Date updatedDate = new Date(updated * 100);
        // 12 bits: id of the CMP
        Long cmpId = BinaryParser.parseBits(reader.readBits(12));
        if (cmpId == null)
            return null;
        // 12 bits: CMP version
        Long cmpVersion = BinaryParser.parseBits(reader.readBits(12));
        if (cmpVersion == null)
            return null;
        // 6 bits: consent screen number
        Long consentScreen = BinaryParser.parseBits(reader.readBits(6));
        if (consentScreen == null)
            return null;
        // 12 bits: consent language
        String languageBits = reader.readBits(12);
        if (languageBits.length() != 12)
            return null;
        String language = "";
        // Reads two 6-bit letters, each an index into the alphabet: 0 gives 'a' and 4 gives 'e',
        // while 26 to 63 make decode return null.
        for (int i = 0; i < languageBits.length(); i+=6) {
            Long letter = BinaryParser.parseBits(languageBits.substring(i, i + 6));
            if (letter == null || letter < 0 || letter >= "abcdefghijklmnopqrstuvwxyz".length())
                return null;
            language = language.concat(String.valueOf("abcdefghijklmnopqrstuvwxyz".toCharArray()[letter.intValue()]));
        }
        Language locale = new Language(language);

        // 12 bits: vendor list version
        Long vendorListVersion = BinaryParser.parseBits(reader.readBits(12));
        if (vendorListVersion == null)
            return null;
        // 24 bits: allowed purposes
        String purposesBits = reader.readBits(24);
        // Bit position i becomes purpose id i+1 when set, so "1100" followed by zeros gives
        // purposes 1 and 2.
        ArrayList<Integer> purposes = bitsToIds(purposesBits);
        // 16 bits: Max vendor id
        Long maxVendorId = BinaryParser.parseBits(reader.readBits(16));
        if (maxVendorId == null)
            return null;
        // 1 bit: whether it uses range encoding
        String isRangeBits = reader.readBits(1);
        if (isRangeBits == null || isRangeBits.length() != 1)
            return null;
        boolean isRange = isRangeBits.equals("1");
        ArrayList<Integer> vendorIds = null;
        if (isRange) {
            // 1 bit: It indicates if range vendors are consented to or not consented to.
            String defaultBits = reader.readBits(1);
            Boolean isDefaultNC = null;
            // A missing default bit leaves isDefaultNC null, which skips the entries and leads to
            // a null result.
            switch (defaultBits) {
                case "0":
                    isDefaultNC = false;
                    break;
                case "1":
                    isDefaultNC = true;
                    break;
            }
            // 12 bits: Number of entries to follow
            Long numEntries = BinaryParser.parseBits(reader.readBits(12));
            // repeated entries of 17 or 33 bits
            if (isDefaultNC != null && numEntries != null) {
                ArrayList<Integer> listedIds = new ArrayList<>();
                // numEntries comes from 12 bits, so at most 4095 entries are read.
                for (int i = 0; i < numEntries; i++) {
                    boolean valid = true;
                    // 1 bit: Single or range
                    String isSingleBits = reader.readBits(1);
                    if (isSingleBits.length() != 1)
                        return null;
                    switch (isSingleBits) {
                        case "0":
                        {
                            // 16 bits: Single vendor id
                            Long singleId = BinaryParser.parseBits(reader.readBits(16));
                            if (singleId == null) {
                                valid = false;
                                break;
                            }
                            listedIds.add(singleId.intValue());
                            break;
                        }
                        case "1":
                        {
                            // 16 bits: first vendor id
                            Long firstId = BinaryParser.parseBits(reader.readBits(16));
                            // 16 bits: last vendor id
                            Long lastId = BinaryParser.parseBits(reader.readBits(16));
                            if (firstId == null || lastId == null) {
                                valid = false;
                                break;
                            }
                            // Ranges are inclusive: first 3 and last 5 add 3, 4 and 5, and a last
                            // id below the first adds nothing.
                            for (int j = firstId.intValue(); j <= lastId.intValue(); j++)
                                listedIds.add(j);
                            break;
                        }
                        default:
                            valid = false;
                            break;
                    }

                    if (!valid)
                        return null;
                }

                // listed vendors are the exceptions to the default
                if (isDefaultNC) {
                    // Example: maxVendorId 5 with ids 2 and 4 listed yields 1, 3 and 5; with
                    // default 0 the listed ids are used as they are.
                    ArrayList<Integer> complement = new ArrayList<>();
                    // The complement covers ids 1 to maxVendorId.
                    for (int id = 1; id <= maxVendorId.intValue(); id++)
                        if (!listedIds.contains(id))
                            complement.add(id);
                    listedIds = complement;
                }
                vendorIds = listedIds;
            }
        } else {
            // bitfield
            String vendorIdsBits = reader.readBits(maxVendorId.intValue());
            // Needs one bit per vendor id up to maxVendorId; a shorter string means the input ran
            // out, so decode returns null.
            if (vendorIdsBits.length() != maxVendorId.intValue())
                return null;
            vendorIds = bitsToIds(vendorIdsBits);
        }

        // vendorIds is null here only when the range default bit or entry count could not be read.
        if (vendorIds == null)
            return null;

        return new ConsentData(version.intValue(), createdDate, updatedDate, consentScreen.intValue(),
                locale, cmpId.intValue(), cmpVersion.intValue(), vendorListVersion.intValue(),
                purposes, vendorIds, maxVendorId.intValue());
    }

    /**
     * Ids are 1-based bit positions: "0101" gives [2, 4], and a string with no set bits gives an
     * empty list, not null.
     */
    private static ArrayList<Integer> bitsToIds(String bits) {
        ArrayList<Integer> ids = new ArrayList<>();
        int i = 1;
        for (char ch : bits.toCharArray()) {
            if (ch == '1')
                ids.add(i);
            i++;
        }

        return ids;
    }
}
