/*
 * Records the timing of one network in a bidding round and writes it out as JSON. The creation
 * time is taken when the object is built, and each addEvent stamps its event with the current
 * time. toJson combines network, creation time, timeout, status and the event list.
 */
package com.soltebex.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timing record of one network in a bidding round: its timeout, outcome status ("1" loaded,
 * "2" failed, "3" timed out) and timed events ("1" start, "2" end).
 */
public class AdResult {

    private final String network;
    private final long createdAt = System.currentTimeMillis();
    private String timeout;
    private String status;
    private final JSONArray events = new JSONArray();

    public AdResult(String network) {
        this.network = network;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void addEvent(String event) {
        try {
            events.put(new JSONObject().put("event", event).put("time", System.currentTimeMillis()));
        } catch (JSONException e) {
            // keys are never null
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("network", network);
            json.put("created", createdAt);
            // A timeout or status that was never set is null, and put with a null value leaves
            // that key out of the JSON.
            json.put("timeout", timeout);
            json.put("status", status);
            json.put("events", events);
        } catch (JSONException e) {
            // keys are never null
        }
        return json;
    }
}
