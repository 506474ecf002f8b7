/*
 * Drives level mode through the menu: the level button starts BatakLevelActivity, a hand is ended
 * with a chosen trick count, and the result is handed back to the menu. The tests check the try
 * and pass counts and the overall score in local preferences, in Firebase and on screen. They also
 * check that no connection, or a cancelled progress dialog, starts nothing, and how badges are
 * counted. The database is emptied before each test.
 */
package com.obrilio.batak;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.obrilio.batak.dialogs.MenuHelper;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelModeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearDatabase() {
        MenuHelper.resetDatabase();
    }

    /** Opens the level screen from the menu's button and ends its hand with the given trick count. */
    private static BatakLevelActivity playLevel(GameMenuActivity menu, int tricks) {
        // The click and idle let the menu run its launch steps. The started intent is then taken
        // from the shadow to build the level screen, since Robolectric does not start activities
        // itself.
        menu.findViewById(R.id.levelGamebutton).performClick();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
        BatakLevelActivity level = Robolectric.buildActivity(BatakLevelActivity.class, intent).setup().get();
        // Stopping the game first keeps it from playing on. Setting players[0].tricks and calling
        // onGameEnd directly then ends the hand with exactly that result.
        level.game.stop();
        level.game.players[0].tricks = tricks;
        level.onGameEnd();
        shadowOf(getMainLooper()).idle();
        // The menu's result handler is called directly with code 9005 and RESULT_OK, because
        // Robolectric does not deliver the level screen's result back.
        menu.onActivityResult(9005, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        return level;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aLostThenWonLevelCountsTriesAndShowsInTheMenu() {
        GameMenuActivity menu = StartApp.startMenu();
        BatakLevelActivity level = playLevel(menu, 0);
        // With 0 tricks the hand is lost. The screen names game 1 and its need of at least 5
        // tricks, and the try is counted both locally and in LevelUsers/device-1/lastGameTry,
        // which Firebase returns as a Long.
        assertTrue(text(level, R.id.levelInfoTV).contains("Oyun 1"));
        assertTrue(text(level, R.id.levelInfoTV).contains("en az 5 el"));
        assertEquals(1, ProfileInfoSharedPreferences.getTryCount(context));
        assertEquals(1L, MenuHelper.read("LevelUsers/device-1/lastGameTry"));

        // Five tricks meet the minimum, so this hand passes the level after one failed try.
        level = playLevel(menu, 5);
        assertTrue(text(level, R.id.levelInfoTV).contains("Deneme: 1"));
        assertEquals(1, ProfileInfoSharedPreferences.getLevelCount(context));
        // After passing at the second attempt the overall is 0.5, which the menu shows as 50/100.
        // GameTry/Game1/tryCount counts both plays.
        assertEquals(0.5, (Double) MenuHelper.read("LevelUsers/device-1/overall"), 0);
        assertEquals(2L, MenuHelper.read("GameTry/Game1/tryCount"));
        assertEquals("1", text(menu, R.id.finisGameCountTV));
        assertEquals("50/100", text(menu, R.id.overallTV));

        // Once game 1 is passed, the next launch from the menu opens game 2.
        menu.findViewById(R.id.levelGamebutton).performClick();
        shadowOf(getMainLooper()).idle();
        level = Robolectric.buildActivity(BatakLevelActivity.class, shadowOf(menu).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(text(level, R.id.levelInfoTV).contains("Oyun 2"));
    }

    @Test
    public void withoutConnectionOrWhenCancelledNothingOpens() {
        GameMenuActivity menu = StartApp.startMenu();
        while (shadowOf(menu).getNextStartedActivityForResult() != null) ;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored after the offline check.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the click only shows the checkConnection toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        menu.findViewById(R.id.levelGamebutton).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(context.getString(R.string.checkConnection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivityForResult());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        menu.findViewById(R.id.levelGamebutton).performClick();
        // With the network back, the click shows a ProgressDialog. Calling its cancel listener
        // must leave no activity started.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        shadowOf(progress).getOnCancelListener().onCancel(progress);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
    }

    @Test
    public void badgeCountsThePassedChapters() {
        GameMenuActivity menu = StartApp.startMenu();
        // The expected values fit whole tens of passed chapters: 9 gives 0, 10 gives 1, 95 gives
        // 9.
        assertEquals(0, GameMenuActivity.calculateBadge(menu, 9));
        assertEquals(1, GameMenuActivity.calculateBadge(menu, 10));
        assertEquals(9, GameMenuActivity.calculateBadge(menu, 95));
    }
}
