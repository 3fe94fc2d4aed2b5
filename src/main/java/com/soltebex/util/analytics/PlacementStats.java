/*
 * Aggregates ad-server records for one placement: each distinct record carries its own request
 * count, and total is the sum of all counts. Entries come either from JSON with p for the
 * placement, e for the entries (a, p, s, n) and n for the total, or from recordAd calls. toJson
 * writes the same shape back, which lets AnalyticsSerializer round-trip the stored data.
 */
package com.soltebex.util.analytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class PlacementStats {

    private final String placement;
    /**
     * Kept in insertion order, and toJson writes the entries in this order.
     */
    private ArrayList<AnalyticsData> ads;
    private int total;
    public PlacementStats(String placement) {
        ads = new ArrayList<>();
        this.placement = placement;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlacementStats)) {
            return false;
        }

        final PlacementStats other = (PlacementStats) o;
        final String otherPlacement = other.placement;
        final int otherTotal = other.total;

        // Entries are compared without regard to order: each entry here needs some entry in other
        // with the same fields and count.
        if (!placement.equals(otherPlacement) || otherTotal != total) {
            return false;
        }

        final ArrayList<AnalyticsData> otherAds = other.ads;

        boolean equalsStatus = false;
        if (otherAds.size() == ads.size()){
            equalsStatus = true;
            for (AnalyticsData analyticsData : ads){
                boolean equalsItem = false;
                for (int k =0 ; k< otherAds.size();k++){
                    if (analyticsData.equalsWithRequests(otherAds.get(k))){
                        equalsItem = true;
                    }
                }
                equalsStatus = equalsItem;
                if (!equalsItem) {
                    break;
                }
            }
        }

        return equalsStatus;
    }

    public PlacementStats (JSONObject json) throws JSONException {
        ads = new ArrayList<>();
        placement = json.getString("p");
        JSONArray array = json.getJSONArray("e");

        for(int i=0;i<array.length();i++){
            JSONObject entry = array.getJSONObject(i);
            String adServerName = entry.getString("a");
            int adServerPriority = entry.getInt("p");
            int adServerAdRequest = entry.getInt("n");
            int adServerStatus = entry.getInt("s");
            AnalyticsData data = new AnalyticsData(placement,adServerName,adServerPriority);
            data.setAdServerAdRequest(adServerAdRequest);
            data.setAdServerStatus(adServerStatus);
            // The total is rebuilt from the entry counts; the stored n field is never read.
            total += adServerAdRequest;
            ads.add(data);
        }
    }

    public String getPlacement() {
        return placement;
    }

    void recordAd(AnalyticsData data) {
        boolean found = false;
        for (int i = 0; i < ads.size(); i++) {
            // A match ignores the count but includes status, so the same server with a different
            // status gets its own entry. For example, a matching entry at 3 requests goes to 4 and
            // the total from 10 to 11.
            if (ads.get(i).equalsIgnoringRequests(data)) {
                found = true;
                AnalyticsData entry = ads.get(i);
                ads.remove(i);
                entry.setAdServerAdRequest(entry.getAdServerAdRequest()+1);
                ads.add(i,entry);
                total ++;
                break;
            }
        }

        if (!found) {
            // The passed record itself is stored and mutated, so a fresh one goes from 0 to 1
            // request.
            data.setAdServerAdRequest(data.getAdServerAdRequest()+1);
            total ++;
            ads.add(data);
        }

    }

    public JSONObject toJson() throws JSONException{
        JSONObject json = new JSONObject();
        JSONArray jsonItems = new JSONArray();
        for (int i=0;i<ads.size();i++){
            JSONObject jsonItem = new JSONObject();
            jsonItem.put("a",ads.get(i).getAdServerName());
            jsonItem.put("p",ads.get(i).getAdServerPriority());
            jsonItem.put("s",ads.get(i).getAdServerStatus());
            jsonItem.put("n",ads.get(i).getAdServerAdRequest());
            jsonItems.put(jsonItem);
        }
        json.put("e",jsonItems);
        json.put("n",total);
        json.put("p",placement);
        return json;
    }
}
