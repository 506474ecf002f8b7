/*
 * Device helpers: two connectivity checks that may show a localized "check connection" toast
 * through BaseActivity when offline, and a short vibration.
 */
package com.obrilio.batak.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.widget.Toast;

import com.obrilio.batak.R;
import com.obrilio.batak.base.BaseActivity;

public class Utils {

    public static boolean checkConnection(Context context, boolean showMessage) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is treated like a disconnected one, so both return false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo(); //if no network is available networkInfo will be null otherwise check if we are connected
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {

            if (showMessage) {
                BaseActivity.showToast(context, context.getString(R.string.checkConnection), Toast.LENGTH_LONG);
            }
            return false;
        }
    }


    public static void vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        if (v != null) {
            try {
                // Vibrates for 500 ms; any exception thrown by the call is printed and not passed
                // on to the caller.
                v.vibrate(500);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    public static boolean checkConnection(Context context, boolean showMessage, boolean fromAds) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo(); //if no network is available networkInfo will be null otherwise check if we are connected
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {

            // When fromAds is true no toast is shown, whatever showMessage says; the result is
            // still false.
            if (!fromAds) {
                if (showMessage) {
                    BaseActivity.showToast(context, context.getString(R.string.checkConnection), Toast.LENGTH_LONG);
                }
            }
            return false;
        }
    }
}
