// Stand-in for AppLovin MAX: a rewarded ad that loads at once and, when shown, plays to the end and
// rewards. Callbacks are posted to the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MaxAd ad = new MaxAd(MaxAdFormat.REWARDED);
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) { this.adUnitId = adUnitId; }
    public void setListener(MaxRewardedAdListener listener) { this.listener = listener; }
    public void setRevenueListener(MaxAdRevenueListener listener) { revenueListener = listener; }
    public boolean isReady() { return ready; }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        if (!INSTANCES.containsKey(adUnitId)) INSTANCES.put(adUnitId, new MaxRewardedAd(adUnitId));
        return INSTANCES.get(adUnitId);
    }

    /**
     * Loading never fails here, unlike AppLovin's, which can report onAdLoadFailed.
     */
    public void loadAd() { step(-1); }

    /** Displayed, revenue paid (0.0), video started, completed, user rewarded, hidden. */
    public void showAd() {
        if (!ready) { Log.w("MaxRewardedAd", "no ad ready for " + adUnitId); return; }
        ready = false;
        // Every show here runs all six callbacks with zero revenue and a fixed reward of 1,
        // whereas AppLovin reports the served ad's real revenue and reward.
        for (int i = 0; i < 6; i++) step(i);
    }

    private void step(final int n) {
        main.post(new Runnable() {
            public void run() {
                if (n == -1) ready = true;
                if (n == 1 && revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                if (listener == null) return;
                if (n == -1) listener.onAdLoaded(ad);
                else if (n == 0) listener.onAdDisplayed(ad);
                else if (n == 2) listener.onRewardedVideoStarted(ad);
                else if (n == 3) listener.onRewardedVideoCompleted(ad);
                else if (n == 4) listener.onUserRewarded(ad, new MaxReward(1, "reward"));
                else if (n == 5) listener.onAdHidden(ad);
            }
        });
    }

    public void destroy() {
        synchronized (MaxRewardedAd.class) { INSTANCES.remove(adUnitId); }
        listener = null;
        revenueListener = null;
        ready = false;
    }
}
