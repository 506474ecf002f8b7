/*
 * Drives the app's screens under Robolectric: the info and feedback screens reached from the
 * menu's options, the notifications posted by MyFirebaseMessagingService and the popup the menu
 * shows when opened from one, and the rate popup tied to a launch counter in
 * ProfileInfoSharedPreferences. Helpers supply each input, whether a menu click, a typed message
 * or a push bundle. The tests then check started intents, toasts, the Feedbacks data and posted
 * notifications.
 */
package com.obrilio.batak.screens;

import static com.obrilio.batak.dialogs.MenuHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.obrilio.batak.FeedbackActivity;
import com.obrilio.batak.GameMenuActivity;
import com.obrilio.batak.InfoActivity;
import com.obrilio.batak.R;
import com.obrilio.batak.notification.MyFirebaseMessagingService;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test so the Feedbacks checks never see entries written by another
        // test.
        resetDatabase();
    }

    /**
     * Returns the intent the menu started for the chosen screen, which callers then launch with
     * buildActivity.
     */
    private static Intent fromMenu(int item, Class<?> screen) {
        GameMenuActivity menu = startMenu(null);
        shadowOf(menu).clickMenuItem(item);
        return started(menu, screen.getName());
    }

    /**
     * A null intent launches the screen directly; idling after the click lets posted work finish
     * before the caller asserts.
     */
    private static FeedbackActivity send(Intent intent, String message) {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((EditText) feedback.findViewById(R.id.feedbackET)).setText(message);
        feedback.findViewById(R.id.sendBtn).performClick();
        idle();
        return feedback;
    }

    private Notification push(String type, boolean withNotification) {
        Bundle bundle = new Bundle();
        // The gcm.n keys make up the notification part that RemoteMessage reads; without them the
        // push is data-only.
        if (withNotification) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", "Yeni Mod");
            bundle.putString("gcm.n.body", "Eşli Batak geldi");
        }
        bundle.putString("type", type);
        bundle.putString("actionLink", "https://example.com/batak");
        bundle.putString("positiveButtonText", "Aç");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        // The tests expect the service's notification under id 100; null means none is there.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
    }

    /** Clicks a button of the shown popup and returns its title and message. */
    private static String click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
        // Title and message are joined by a semicolon so one assertion can check both.
        return text(dialog.getWindow().getDecorView(), R.id.alertTitle) + ";" + text(dialog.getWindow().getDecorView(), android.R.id.message);
    }

    @Test
    public void infoShowsTheRulesAndGoesBack() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, fromMenu(R.id.action_info, InfoActivity.class)).setup().get();
        assertEquals(info.getString(R.string.rules), text(info.getWindow().getDecorView(), R.id.infoTV));
        // The toolbar's ImageButton acts as back and must finish the screen.
        find(info.findViewById(R.id.toolbar), ImageButton.class).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void feedbackIsWrittenToFeedbacks() {
        FeedbackActivity feedback = send(fromMenu(R.id.action_feedback, FeedbackActivity.class), "Kartlar çok küçük");
        Map<?, ?> feedbacks = (Map<?, ?>) read("Feedbacks");
        // One send makes exactly one Feedbacks entry, with the text under message.
        assertEquals(1, feedbacks.size());
        assertEquals("Kartlar çok küçük", ((Map<?, ?>) feedbacks.values().iterator().next()).get("message"));
        assertEquals("Geri bildiriminiz için teşekkürler!", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyFeedbackSendsNothing() {
        // A message of spaces only is rejected with a toast, nothing is written, and the screen
        // stays open.
        FeedbackActivity feedback = send(null, "   ");
        assertEquals("Lütfen mesajınızı yazınız.", ShadowToast.getTextOfLatestToast());
        assertNull(read("Feedbacks"));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void actionPushShowsAPopupThatOpensTheLink() {
        Notification notification = push("2", true);
        assertEquals("Yeni Mod", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Eşli Batak geldi", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Opening the menu with the notification's saved content intent must show a popup with the
        // same title and body, whose positive button views actionLink.
        GameMenuActivity menu = startMenu(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals("Yeni Mod;Eşli Batak geldi", click(DialogInterface.BUTTON_POSITIVE));
        assertEquals("https://example.com/batak", started(menu, Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void standardPushShowsNoPopup() {
        startMenu(shadowOf(push("0", true).contentIntent).getSavedIntent());
        // Type 0 shows no popup, while a push with no type at all still shows one.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pushWithoutTypeShowsAnInfoPopup() {
        startMenu(shadowOf(push(null, true).contentIntent).getSavedIntent());
        assertEquals("Yeni Mod;Eşli Batak geldi", click(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void dataOnlyPushPostsNoNotification() {
        // Without the gcm.n keys nothing is posted.
        assertNull(push("1", false));
    }

    @Test
    public void ratePopupOpensTheMarketAndCountsAgain() {
        // A count of 10 makes the menu show the rate popup; accepting opens the store page of the
        // app's package, and either button resets the count to 0.
        ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(context, 10);
        GameMenuActivity menu = startMenu(null);
        assertTrue(click(DialogInterface.BUTTON_POSITIVE).startsWith("Bizi Değerlendirin;"));
        assertEquals("market://details?id=com.obrilio.batak", started(menu, Intent.ACTION_VIEW).getDataString());
        assertEquals(0, ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(context));
    }

    @Test
    public void rateLaterCountsAgainWithoutTheMarket() {
        ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(context, 12);
        GameMenuActivity menu = startMenu(null);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(context));
        assertNull(started(menu, Intent.ACTION_VIEW));
    }
}
