// Stand-in for AppLovin MAX: the ad revenue listener interface.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
