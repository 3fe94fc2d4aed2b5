/*
 * Result of ConsentDecoder.decode; of all the constructor arguments, only the purpose id list is
 * stored and returned.
 */
package com.soltebex.util.consent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConsentData {
    private List<Integer> purposes = new ArrayList<>();

    public ConsentData(int version, Date created, Date updated, int consentScreen, Language language, int cmpId, int cmpVersion, int vendorListVersion, List<Integer> purposes, List<Integer> vendorIds, int maxVendorId) {
        this.purposes = purposes;
    }

    public List<Integer> getPurposes() {
        return purposes;
    }
}
