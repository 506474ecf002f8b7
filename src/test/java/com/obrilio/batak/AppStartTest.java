/*
 * Robolectric tests of the menu text right after startup: one for a fresh install and one with
 * scores already in the default preferences.
 */
package com.obrilio.batak;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Reads a TextView's text as a String, so it can be compared with the expected value.
     */
    private static String text(GameMenuActivity menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    @Test
    public void splashOpensMenuOfNewLocalPlayer() {
        GameMenuActivity menu = StartApp.startMenu();
        assertEquals("İsim Giriniz", text(menu, R.id.profileNameTV));
        assertEquals("0", text(menu, R.id.scoreTV));
        assertEquals("0", text(menu, R.id.wonCountTV));
        assertEquals("0", text(menu, R.id.lostCountTV));
        assertEquals("Seviye 1", text(menu, R.id.levelTV));
        assertEquals("1", text(menu, R.id.rankingTV));
    }

    @Test
    public void storedScoresAfterTheTenGameEventGiveTheProfile() {
        // The scores go into the default preferences, not ProfileInfo, where the test expects the
        // menu to find them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("score", 1250).putLong("win", 6).putLong("lose", 4).commit();
        ProfileInfoSharedPreferences.setIsPlayed10Games(RuntimeEnvironment.getApplication(), true);
        GameMenuActivity menu = StartApp.startMenu();
        assertEquals("1250", text(menu, R.id.scoreTV));
        assertEquals("6", text(menu, R.id.wonCountTV));
        assertEquals("4", text(menu, R.id.lostCountTV));
        // 1250 falls in the fourth band of ScoreConstants.levelPoints, 1000 to 2000, a quarter of
        // the way up: (1250 - 1000) / (2000 - 1000) = 25%, hence "Seviye 4" and "%25".
        assertEquals("Seviye 4", text(menu, R.id.levelTV));
        assertEquals("%25", text(menu, R.id.percentTV));
    }
}
