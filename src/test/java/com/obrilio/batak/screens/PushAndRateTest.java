package com.obrilio.batak.screens;

import static com.obrilio.batak.dialogs.MenuHelper.startMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.obrilio.batak.GameMenuActivity;
import com.obrilio.batak.R;
import com.obrilio.batak.dialogs.MenuHelper;
import com.obrilio.batak.notification.MyFirebaseMessagingService;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushAndRateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MenuHelper.resetDatabase();
    }

    private Notification push(String type, boolean withNotification) {
        Bundle bundle = new Bundle();
        if (withNotification) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", "Yeni Mod");
            bundle.putString("gcm.n.body", "Eşli Batak geldi");
        }
        bundle.putString("type", type);
        bundle.putString("actionLink", "https://example.com/batak");
        bundle.putString("positiveButtonText", "Aç");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static AlertDialog clicked(GameMenuActivity menu, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        return dialog;
    }

    @Test
    public void actionPushShowsAPopupThatOpensTheLink() {
        Notification notification = push("2", true);
        assertEquals("Yeni Mod", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Eşli Batak geldi", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        GameMenuActivity menu = startMenu(shadowOf(notification.contentIntent).getSavedIntent());
        AlertDialog dialog = clicked(menu, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yeni Mod", text(dialog, R.id.alertTitle));
        assertEquals("Eşli Batak geldi", text(dialog, android.R.id.message));
        assertEquals("https://example.com/batak", MenuHelper.started(menu, Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void standardPushShowsNoPopup() {
        startMenu(shadowOf(push("0", true).contentIntent).getSavedIntent());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void dataOnlyPushPostsNoNotification() {
        assertNull(push("1", false));
    }

    @Test
    public void ratePopupOpensTheMarketAndCountsAgain() {
        ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(context, 10);
        GameMenuActivity menu = startMenu(null);
        assertEquals("Bizi Değerlendirin", text(clicked(menu, DialogInterface.BUTTON_POSITIVE), R.id.alertTitle));
        assertEquals("market://details?id=com.obrilio.batak", MenuHelper.started(menu, Intent.ACTION_VIEW).getDataString());
        assertEquals(0, ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(context));
    }

    @Test
    public void rateLaterCountsAgainWithoutTheMarket() {
        ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(context, 12);
        GameMenuActivity menu = startMenu(null);
        clicked(menu, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(context));
        assertNull(MenuHelper.started(menu, Intent.ACTION_VIEW));
    }

    @Test
    public void fewStartsShowNoRatePopup() {
        ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(context, 9);
        startMenu(null);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
