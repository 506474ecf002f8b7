/*
 * Shows a full-screen splash that fades and scales the logo in over 2000 ms. While the animation
 * runs, it starts the ad SDKs and a remote config fetch. When the animation ends, it increments
 * two app-start counters and opens GameMenuActivity. The remote config callback is not awaited, so
 * its values can reach ProfileInfoSharedPreferences after the menu is already showing; screens
 * such as settings read them from there.
 */
package com.obrilio.batak;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;
import com.obrilio.batak.utils.ScreenUtils;

public class SplashActivity extends Activity {


    private ImageView splashImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        // The title feature must be requested before setContentView, or the window call fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (ScreenUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.splash_activity);

        // Initialization is started and not waited on; the completion callback does nothing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });


        try {
            // The mediation provider is set before initializeSdk so the SDK starts with it. Both
            // calls are wrapped so an SDK failure does not stop the splash.
            AppLovinSdk.getInstance(this).setMediationProvider("max");
            AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration sdkConfig) {
                    BatakApplication.infoLog("APPLOVIN", "onSdkInitialized");
                    try {
                        // Muting is applied only once the SDK reports it is initialized.
                        AppLovinSdk.getInstance(SplashActivity.this).getSettings().setMuted(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Get Remote Config instance.
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            // A minimum fetch interval of 0 makes every launch fetch fresh values instead of
            // reusing cached ones.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(0)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);


            mFirebaseRemoteConfig.fetchAndActivate().addOnSuccessListener(new OnSuccessListener<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    try {
                        // All seven keys are read as longs from the activated config before any
                        // are saved.
                        long adShowType = FirebaseRemoteConfig.getInstance().getLong("adShowType");
                        long unityAdShowCount = FirebaseRemoteConfig.getInstance().getLong("unityAdShowCount");
                        long videoAwardAdShowType = FirebaseRemoteConfig.getInstance().getLong("videoAwardAdShowType");
                        long adShowHandCount = FirebaseRemoteConfig.getInstance().getLong("adShowHandCount");
                        long showRewardedVideoButton = FirebaseRemoteConfig.getInstance().getLong("showRewardedVideoButton");
                        long showDownloadButton = FirebaseRemoteConfig.getInstance().getLong("showDownloadButton");
                        long enableFyber = FirebaseRemoteConfig.getInstance().getLong("enableFyber");

                        // Each long is narrowed to int through its decimal string. A value outside
                        // int range makes parseInt throw, which is caught below and skips every
                        // setter after the failing one. For example, if adShowHandCount were
                        // 3000000000, only the download and rewarded-video flags would be saved.
                        ProfileInfoSharedPreferences.setShowDownloadButton(SplashActivity.this, Integer.parseInt("" + showDownloadButton));
                        ProfileInfoSharedPreferences.setShowRewardedVideoButton(SplashActivity.this, Integer.parseInt("" + showRewardedVideoButton));
                        ProfileInfoSharedPreferences.setAdShowHandCount(SplashActivity.this, Integer.parseInt("" + adShowHandCount));
                        ProfileInfoSharedPreferences.setVideoAwardAdShowType(SplashActivity.this, Integer.parseInt("" + videoAwardAdShowType));
                        ProfileInfoSharedPreferences.setAdShowType(SplashActivity.this, Integer.parseInt("" + adShowType));
                        ProfileInfoSharedPreferences.setMaxUnityAdShowCountInSession(SplashActivity.this, Integer.parseInt("" + unityAdShowCount));
                        ProfileInfoSharedPreferences.setEnableFyber(SplashActivity.this, Integer.parseInt("" + enableFyber));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        splashImg = findViewById(R.id.splashImg);
        // A hardware layer keeps the alpha and scale animation cheap; it is dropped again when the
        // animation ends.
        splashImg.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        splashImg.setAlpha(0f);
        splashImg.setScaleX(0f);
        splashImg.setScaleY(0f);
        splashImg.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(2000).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                splashImg.setLayerType(View.LAYER_TYPE_NONE, null);

                // Both start counters are incremented on every completed splash, even when the
                // activity is already finishing and the menu is not opened.
                int appStartCount = ProfileInfoSharedPreferences.getAppStartCount(SplashActivity.this);
                appStartCount++;
                ProfileInfoSharedPreferences.setAppStartCount(SplashActivity.this, appStartCount);

                int rewardedAppStartCount = ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(SplashActivity.this);
                rewardedAppStartCount++;
                ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(SplashActivity.this, rewardedAppStartCount);

                // If the user left during the animation, the menu is not launched.
                if (!isFinishing()) {
                    Intent menuIntent = new Intent(SplashActivity.this, GameMenuActivity.class);
                    startActivity(menuIntent);
                    // Finishing the splash keeps it out of the back stack, so Back from the menu
                    // does not return here.
                    SplashActivity.this.finish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Re-applied on every focus change because the system can bring the bars back, for example
        // after a dialog takes focus.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat, sticky immersive mode makes the bars reappear only briefly after a
            // swipe. API 17–18 can only hide navigation, and older versions get no flags at all.
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
