/*
 * Shows a rating prompt once the stored counter for the rate prompt reaches 10. Either button sets
 * that counter back to 0, so the counter must reach 10 again before the prompt returns. Any
 * exception while building or showing the dialog is printed and swallowed.
 */
package com.obrilio.batak.components;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

/**
 * After 10 starts asks the player to rate the app; either answer starts the count again.
 */
public class RateMePopup {
    public static void show(final Activity activity) {
        try {
            // Below 10 nothing is shown: with 9 stored the method returns, and with 10 or more the
            // dialog appears.
            if (ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(activity) < 10)
                return;
            new AlertDialog.Builder(activity).setTitle("Bizi Değerlendirin")
                    .setMessage("Batak'ı beğendiyseniz bizi değerlendirin.")
                    .setPositiveButton("Değerlendir", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(activity, 0);
                            try {
                                // Opening the store fails with an exception when no app handles
                                // the market URI. The counter is already reset by then, so a
                                // failure does not bring the prompt back sooner.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obrilio.batak")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("Daha Sonra", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(activity, 0);
                        }
                    }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
