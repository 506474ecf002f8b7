// Stand-in for the AppsFlyer SDK: every call only logs.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() { return INSTANCE; }
    public void setAndroidIdData(String androidId) { log("setAndroidIdData " + androidId); }
    public void setCollectIMEI(boolean collect) { log("setCollectIMEI " + collect); }
    /**
     * The application and dev key are ignored, so no tracking starts, unlike AppsFlyer's
     * startTracking.
     */
    public void startTracking(Application application, String devKey) { log("startTracking"); }
    public void sendPushNotificationData(Activity activity) { log("sendPushNotificationData"); }
    public void updateServerUninstallToken(Context context, String token) { log("updateServerUninstallToken " + token); }
    private static void log(String s) { Log.d("AppsFlyerLib", s); }
}
