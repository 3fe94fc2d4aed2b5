// Stand-in for an AdColony reward: named after its zone, one unit per completed view.
package com.adcolony.sdk;

public class AdColonyReward {
    private final String name;
    private final int amount;

    AdColonyReward(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getRewardName() {
        return name;
    }

    public int getRewardAmount() {
        return amount;
    }
}
