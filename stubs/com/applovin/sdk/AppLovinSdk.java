// Stand-in for the AppLovin SDK: initialisation only logs and reports success on the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) { return INSTANCE; }
    public AppLovinSdkSettings getSettings() { return settings; }
    public void setMediationProvider(String provider) { Log.i("AppLovinSdk", "mediation provider " + provider); }

    /**
     * The context is ignored and nothing is set up before the listener runs, unlike AppLovin's
     * SDK, which initialises itself first.
     */
    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        Log.i("AppLovinSdk", "initializeSdk");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration()); }
        });
    }
}
