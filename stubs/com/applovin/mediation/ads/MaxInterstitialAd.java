// Stand-in for AppLovin MAX: an interstitial that loads at once and, when shown, is displayed and
// then hidden. Callbacks are posted to the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MaxAd ad = new MaxAd(MaxAdFormat.INTERSTITIAL);
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) { }
    public void setListener(MaxAdListener listener) { this.listener = listener; }
    public boolean isReady() { return ready; }
    /**
     * Loading here always succeeds on the next main-loop turn; AppLovin's loadAd fetches an ad and
     * can report onAdLoadFailed instead.
     */
    public void loadAd() { step(0); }
    public void destroy() { listener = null; ready = false; }

    public void showAd() {
        if (!ready) return;
        ready = false;
        step(1);
        step(2);
    }

    private void step(final int n) {
        main.post(new Runnable() {
            public void run() {
                if (n == 0) ready = true;
                if (listener == null) return;
                if (n == 0) listener.onAdLoaded(ad);
                else if (n == 1) listener.onAdDisplayed(ad);
                else listener.onAdHidden(ad);
            }
        });
    }
}
