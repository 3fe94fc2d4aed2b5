// Stand-in for the Amazon Publisher Services (APS) SDK's DTBAdResponse: a bid as targeting key-values
// (bid id from the slots, price point from the slot size).
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DTBAdResponse {

    private final Map<String, List<String>> params = new HashMap<>();

    DTBAdResponse(DTBAdSize[] sizes) {
        StringBuilder key = new StringBuilder();
        List<String> slots = new ArrayList<>();
        for (DTBAdSize size : sizes) {
            key.append(size.slotUUID).append('_').append(size.width).append('x').append(size.height);
            slots.add("o" + size.width + "x" + size.height + "p" + Math.max(1, Math.round(size.width * size.height / 16000f)));
        }
        params.put("amzn_b", Collections.singletonList(Integer.toHexString(key.toString().hashCode())));
        params.put("amznslots", slots);
    }

    public Map<String, List<String>> getDefaultDisplayAdsRequestCustomParams() {
        return params;
    }
}
