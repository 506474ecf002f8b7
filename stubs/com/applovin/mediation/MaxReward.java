// Stand-in for AppLovin MAX: the reward of a watched rewarded ad.
package com.applovin.mediation;

public class MaxReward {
    private final int amount;
    private final String label;

    public MaxReward(int amount, String label) { this.amount = amount; this.label = label; }
    public int getAmount() { return amount; }
    public String getLabel() { return label; }
}
