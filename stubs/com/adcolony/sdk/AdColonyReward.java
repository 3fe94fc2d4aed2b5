// Stand-in for an AdColony reward: named after its zone, one unit per view, successful only when the video was not skipped.
package com.adcolony.sdk;

public class AdColonyReward {
    private final String name;
    private final int amount;
    private final boolean success;

    AdColonyReward(String name, int amount, boolean success) {
        this.name = name;
        this.amount = amount;
        this.success = success;
    }

    public boolean success() {
        return success;
    }

    public String getRewardName() {
        return name;
    }

    public int getRewardAmount() {
        return amount;
    }
}
