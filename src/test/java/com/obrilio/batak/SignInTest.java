/*
 * Covers Play Games sign-in from the menu. signIn taps the button, checks request code 9001, and
 * answers either with the result StandInSignInActivity produces or with a cancel. The tests check
 * the profile shown after signing in, a sign-out through result 9004, a remembered refusal with
 * its avatar tooltip, and the level achievements. Every test ends by signing out, so the next one
 * starts signed out.
 */
package com.obrilio.batak;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.StandInSignInActivity;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.AchievementsClient;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;

import it.sephiroth.android.library.tooltip.TooltipManager;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @After
    public void signOut() {
        // The client is built on a fresh Activity, so signing out does not depend on any menu a
        // test left behind.
        GoogleSignIn.getClient(Robolectric.setupActivity(Activity.class), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    private static String text(Activity menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /** Taps the sign-in button and hands the stand-in screen's answer back to the menu. */
    private static void signIn(GameMenuActivity menu, boolean answer) {
        menu.findViewById(R.id.signinBtn).performClick();
        // The next for-result start must be the sign-in request with code 9001.
        ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(9001, request.requestCode);
        if (answer) {
            // The sign-in screen is built from the request intent, and its result code and intent
            // are handed to the menu with receiveResult, which runs the menu's result handling.
            Activity screen = Robolectric.buildActivity(StandInSignInActivity.class, request.intent).setup().get();
            shadowOf(menu).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        } else {
            // A refusal comes back as RESULT_CANCELED with no data.
            shadowOf(menu).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void signInShowsPlayGamesProfileAndSignOutBringsBackLocalOne() {
        // The local name, the leaderboard score 700 and the win and loss events are seeded before
        // the menu starts, so it can read them once signed in.
        ProfileInfoSharedPreferences.setProfileLocalName(RuntimeEnvironment.getApplication(), "Deniz");
        Activity host = Robolectric.setupActivity(Activity.class);
        Games.getLeaderboardsClient(host, null).submitScore("score_leaderboard", 700);
        Games.getEventsClient(host, null).increment("event_win", 3);
        Games.getEventsClient(host, null).increment("event_lose", 2);
        GameMenuActivity menu = StartApp.startMenu();
        signIn(menu, true);
        // After sign-in the signed-in name replaces the local Deniz, and score, place and counts
        // come from the seeded values.
        assertEquals("Oyuncu", text(menu, R.id.profileNameTV));
        assertEquals("700", text(menu, R.id.scoreTV));
        assertEquals("1", text(menu, R.id.rankingTV));
        assertEquals("3", text(menu, R.id.wonCountTV));
        assertEquals("2", text(menu, R.id.lostCountTV));
        assertEquals(View.GONE, menu.findViewById(R.id.signinBtn).getVisibility());
        while (shadowOf(menu).getNextStartedActivityForResult() != null) ;
        menu.findViewById(R.id.achivementsbutton).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(9003, shadowOf(menu).getNextStartedActivityForResult().requestCode);

        // Result 9004 carrying signOut=true signs the player out: the login flag clears, the local
        // name returns and the sign-in button shows again.
        menu.onActivityResult(9004, Activity.RESULT_OK, new Intent().putExtra("signOut", true));
        shadowOf(getMainLooper()).idle();
        assertFalse(ProfileInfoSharedPreferences.isLogin(menu));
        assertEquals("Deniz", text(menu, R.id.profileNameTV));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.signinBtn).getVisibility());
    }

    @Test
    public void cancelledSignInIsRememberedAndOffersAvatarTips() {
        ActivityController<GameMenuActivity> controller = StartApp.startMenuController();
        GameMenuActivity menu = controller.get();
        signIn(menu, false);
        assertTrue(ProfileInfoSharedPreferences.getRejectSignIn(menu));
        // Pausing and resuming runs the menu's resume logic again. Advancing the clock by seven
        // seconds lets the delayed tooltip with id 1 appear, showing tutorialMessage5.
        controller.pause().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNotNull(TooltipManager.getInstance().get(1));
        assertEquals(menu.getString(R.string.tutorialMessage5), ((TextView) TooltipManager.getInstance().get(1).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void levelAchievementsUnlockUpToTheLevelAndRevealTheNext() {
        GameMenuActivity menu = StartApp.startMenu();
        signIn(menu, true);
        final ArrayList<String> calls = new ArrayList<String>();
        // The client is replaced with a recorder that logs every unlock and reveal id, so
        // setProfileInfos can be checked without Play Games.
        menu.achievementsClient = new AchievementsClient() {
            public void unlock(String id) { calls.add("unlock " + id); }
            public void reveal(String id) { calls.add("reveal " + id); }
        };
        ((BatakApplication) menu.getApplication()).getScores().score = 1250;
        menu.setProfileInfos();
        assertTrue(calls.contains("unlock achievement_level_4"));
        assertTrue(calls.contains("reveal achievement_level_5"));
        assertFalse(calls.contains("unlock achievement_level_5"));
    }
}
