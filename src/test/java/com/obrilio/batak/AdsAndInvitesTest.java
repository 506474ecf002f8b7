/*
 * Robolectric tests of the menu's rewarded video button, the invite prompt before play and the
 * invite menu item. They drive clicks and dialogs, advance the paused main looper so delayed and
 * posted work runs, then read toasts, score text and stored preferences. Most tests bring up
 * GameMenuActivity through StartApp.startMenu.
 */
package com.obrilio.batak;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrilio.batak.components.SelectGameDialog;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsAndInvitesTest {
    /**
     * The same application context the app writes to, so preferences set here are the ones the
     * activity reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rewardedVideoAddsFivePointsAndThanks() {
        GameMenuActivity menu = StartApp.startMenu();
        // Remote settings that startMenu is expected to leave stored: 3 for adShowHandCount and 1
        // for showDownloadButton.
        assertEquals(3, ProfileInfoSharedPreferences.getAdShowHandCount(context));
        assertEquals(1, ProfileInfoSharedPreferences.getShowDownloadButton(context));
        // Three simulated seconds let delayed work on the main looper run before the visibility is
        // checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        View button = menu.findViewById(R.id.showRewardVideoButton);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two more seconds for the reward to land before the toast and the score text are read: 0
        // plus 5 gives "5".
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Tebrikler, 5 puan kazandınız!", ShadowToast.getTextOfLatestToast());
        assertEquals("5", ((TextView) menu.findViewById(R.id.scoreTV)).getText().toString());
    }

    @Test
    public void buttonStaysHiddenOnZeroAndClosingWithoutRewardSaysNothing() {
        // The activity is built directly, without StartApp, and the test expects the reward button
        // to stay INVISIBLE.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.showRewardVideoButton).getVisibility());
        // Closing an ad without a reward must leave no toast.
        menu.onAdHidden(null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitePopupComesOnlyAfterFourStartsAndTheCoolDown() {
        // With 3 stored starts the play button goes straight to game selection; with 5 it first
        // asks for an invite.
        ProfileInfoSharedPreferences.setAppStartCount(context, 3);
        GameMenuActivity menu = StartApp.startMenu();
        View play = menu.findViewById(R.id.playWithCompiterbutton);
        play.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectGameDialog);
        ShadowDialog.getLatestDialog().dismiss();

        ProfileInfoSharedPreferences.setAppStartCount(context, 5);
        play.performClick();
        AlertDialog invite = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the invite is expected to show the success toast and raise the score text to
        // 50.
        invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Davet İsteğiniz başarıyla gönderilmiştir.", ShadowToast.getTextOfLatestToast());
        assertEquals("50", ((TextView) menu.findViewById(R.id.scoreTV)).getText().toString());

        // A third press right after the invite opens game selection again, because the cool-down
        // is still running.
        play.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectGameDialog);
    }

    @Test
    public void inviteFromTheMenuItemReportsSuccess() {
        GameMenuActivity menu = StartApp.startMenu();
        shadowOf(menu).clickMenuItem(R.id.action_invite);
        shadowOf(getMainLooper()).idle();
        assertEquals("Davet İsteğiniz başarıyla gönderilmiştir.", ShadowToast.getTextOfLatestToast());
    }
}
