// Stand-in for Google Mobile Ads: initialisation only logs and reports completion on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() { }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        Log.i("MobileAds", "initialize");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { if (listener != null) listener.onInitializationComplete(new InitializationStatus()); }
        });
    }
}
