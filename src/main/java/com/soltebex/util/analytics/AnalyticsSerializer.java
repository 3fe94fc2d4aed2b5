/*
 * Folds one ad-server record into the JSON array of per-placement statistics and returns the
 * updated array text. Saved text is parsed into PlacementStats objects. The record goes into the
 * entry with the same placement, or into a new entry appended at the end. The list is then written
 * back through toJson, and any parse or write error yields an empty string.
 */
package com.soltebex.util.analytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsSerializer {

    public static String mergeAnalytics(String savedData,AnalyticsData analyticsData){
        JSONArray jsonArrayData = null;
        ArrayList<PlacementStats> parsedDataList = null;
        JSONArray newData = null;
        // Empty text or an empty array starts a fresh array, e.g. a record for placement home
        // gives one home entry whose total is 1.
        if (!savedData.isEmpty()&!savedData.equals("[]")) {
            try {
                parsedDataList = new ArrayList<>();
                jsonArrayData = new JSONArray(savedData);
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    PlacementStats parsed = new PlacementStats((JSONObject) jsonArrayData.get(i));
                    parsedDataList.add(parsed);
                }
                boolean placementMerged = false;
                for (int i = 0; i < parsedDataList.size(); i++) {

                    if (parsedDataList.get(i).getPlacement().equals(analyticsData.getPlacement())) {
                        PlacementStats matched = parsedDataList.get(i);
                        // Removing and reinserting at the same index keeps the entry's position in
                        // the array.
                        parsedDataList.remove(i);
                        matched.recordAd(analyticsData);
                        parsedDataList.add(i,matched);
                        placementMerged = true;
                        break;
                    }
                }
                if(!placementMerged){
                    PlacementStats stats = new PlacementStats(analyticsData.getPlacement());
                    stats.recordAd(analyticsData);
                    parsedDataList.add(stats);
                }
                newData = new JSONArray();
                for (int i =0 ; i< parsedDataList.size();i++){
                    newData.put(parsedDataList.get(i).toJson());
                }

            }catch (JSONException e){
                return "";
            }
        }else {
            PlacementStats stats = new PlacementStats(analyticsData.getPlacement());
            stats.recordAd(analyticsData);
            newData = new JSONArray();
            try {
                newData.put(stats.toJson());
            } catch (JSONException e) {
                return "";
            }
      }
        return newData.toString();
    }
}
