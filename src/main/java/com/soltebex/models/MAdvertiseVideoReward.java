/*
 * Both fields are final and set once in the constructor, so a reward never changes after it is
 * created and has no setters.
 */
package com.soltebex.models;

/**
 * The reward of a completed rewarded video: its type (currency) and amount.
 */
public class MAdvertiseVideoReward {

    private final String type;
    private final double amount;

    public MAdvertiseVideoReward(String type, double amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }
}
