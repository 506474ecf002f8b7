// Stand-in for AppLovin MAX: the rewarded ad listener interface.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);
    void onRewardedVideoCompleted(MaxAd ad);
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
