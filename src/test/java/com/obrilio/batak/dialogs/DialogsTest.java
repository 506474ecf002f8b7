/*
 * Drives the menu's dialogs: the rename dialog, the avatar picker, and the leaderboard picker with
 * its score and level lists. Each test empties the database, opens the menu with ANDROID_ID
 * test-uid, and then checks what was stored in local preferences and under Users/test-uid, or
 * which rows and profile details a list shows.
 */
package com.obrilio.batak.dialogs;

import static com.obrilio.batak.dialogs.MenuHelper.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.obrilio.batak.GameMenuActivity;
import com.obrilio.batak.R;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Set by open, so a test can pass the same menu to calculateBadge.
     */
    private GameMenuActivity menu;

    @Before
    public void setUp() {
        resetDatabase();
    }

    /**
     * Writes a player node with a name and one value. A non-null overall also adds overall and
     * image "1", as the level entries need.
     */
    private static void put(String path, String name, String key, Object value, Object overall) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        map.put(key, value);
        if (overall != null) {
            map.put("overall", overall);
            map.put("image", "1");
        }
        ref(path).setValue(map);
    }

    private static void rename(GameMenuActivity menu, String name) {
        menu.findViewById(R.id.editNameImg).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // find returns the first EditText in the dialog's view tree. Pressing the positive button
        // then saves the typed name.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the leaderboard of the given button of SelectLeaderboardsDialog. */
    private Dialog open(int button) {
        // A local score of 40 places the player's own row between Ali's 50 and Can's 30. The
        // test-uid level node, with an empty name, does the same for the level lists.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("score", 40).commit();
        put("Users/a", "Ali", "score", 50, null);
        put("Users/b", "Ayşe", "score", 10, null);
        put("Users/c", "Can", "score", 30, null);
        put("LevelUsers/a", "Ali", "level", 4, 3.0);
        put("LevelUsers/b", "Ayşe", "level", 8, 4.0);
        put("LevelUsers/c", "Can", "level", 2, 2.0);
        put("LevelUsers/test-uid", "", "level", 3, 2.625);
        menu = startMenu(null);
        menu.findViewById(R.id.leaderBoardsbutton).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        // Tapping a list button must close the picker. The dialog it opens is then the latest one.
        select.findViewById(button).performClick();
        assertFalse(select.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static View row(Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.listView);
        // The adapter builds the row view directly, so rows can be read without laying out the
        // ListView.
        return list.getAdapter().getView(position, null, list);
    }

    /** The rank line and the first three rows. */
    private static String shown(Dialog dialog) {
        // Gives the rank line, then "name value" for rows 0 to 2, separated by semicolons.
        String shown = text(dialog.getWindow().getDecorView(), R.id.rankTV);
        for (int i = 0; i < 3; i++)
            shown += ";" + text(row(dialog, i), R.id.nameTV) + " " + text(row(dialog, i), R.id.valueTV);
        return shown;
    }

    private static String tapped(Dialog dialog, int position) {
        row(dialog, position).performClick();
        View profile = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        return text(profile, R.id.nameTV) + ";" + text(profile, R.id.infoTV);
    }

    @Test
    public void renameStoresTheNameLocallyAndInUsers() {
        GameMenuActivity menu = startMenu(null);
        rename(menu, "Deniz");
        assertEquals("Deniz", ProfileInfoSharedPreferences.getProfileLocalName(menu));
        assertEquals("Deniz", text(menu.getWindow().getDecorView(), R.id.profileNameTV));
        assertEquals("Deniz", read("Users/test-uid/name"));
        assertNotNull(read("Users/test-uid/lastUpdateTime"));
    }

    @Test
    public void emptyNameIsStoredAndTheMenuAsksForAName() {
        rename(startMenu(null), "");
        assertEquals("", read("Users/test-uid/name"));
        // An empty name is stored as it is, and a menu opened afterwards shows the prompt İsim
        // Giriniz in place of the name.
        assertEquals("İsim Giriniz", text(startMenu(null).getWindow().getDecorView(), R.id.profileNameTV));
    }

    @Test
    public void pickingAnAvatarStoresItsIndex() {
        GameMenuActivity menu = startMenu(null);
        menu.findViewById(R.id.profileImg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((LinearLayout) dialog.findViewById(R.id.avatarsLL)).getChildAt(2).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, ProfileInfoSharedPreferences.getAvatarIndex(menu));
        assertEquals(2, ((Number) read("Users/test-uid/avatarIndex")).intValue());
        assertNotNull(read("Users/test-uid/lastUpdateTime"));

        // With ANDROID_ID set to null, the new pick is stored locally as 1, but the Users node
        // keeps 2.
        Settings.Secure.putString(menu.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        menu.findViewById(R.id.profileImg).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.avatarsLL)).getChildAt(1).performClick();
        assertEquals(1, ProfileInfoSharedPreferences.getAvatarIndex(menu));
        assertEquals(2, ((Number) read("Users/test-uid/avatarIndex")).intValue());
    }

    @Test
    public void scoreLeaderboardListsUsersByScoreAndOpensAProfile() {
        Dialog dialog = open(R.id.scoreBtn);
        assertEquals(4, ((ListView) dialog.findViewById(R.id.listView)).getAdapter().getCount());
        // Four rows: three players plus the player's own, which has an empty name and score 40 and
        // is in place 2. Only the player's own row has a non-zero background color.
        assertEquals("Sıralamanız: 2;Ali 50; 40;Can 30", shown(dialog));
        assertNotEquals(0, ((ColorDrawable) row(dialog, 1).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) row(dialog, 0).getBackground()).getColor());
        // Tapping row 2 opens Can's profile with score, wins and losses on separate lines.
        assertEquals("Can;Puan: 30\nKazanılan: 0\nKaybedilen: 0", tapped(dialog, 2));
    }

    @Test
    public void ilerlemeliLeaderboardListsByLevelAndByOverall() {
        Dialog dialog = open(R.id.levelBtn);
        // By level: Ayşe 8, Ali 4, the player 3, Can 2, so the player is in place 3.
        assertEquals("Sıralamanız: 3;Ayşe 8 Bölüm;Ali 4 Bölüm; 3 Bölüm", shown(dialog));
        dialog.findViewById(R.id.overallBtn).performClick();
        // The overall percent is overall divided by level: Can 2.0/2 gives 100, the player 2.625/3
        // = 0.875 gives 87, and Ali 3.0/4 gives 75. This puts the player in place 2.
        assertEquals("Sıralamanız: 2;Can 100/100; 87/100;Ali 75/100", shown(dialog));
        assertEquals("Ali;Bitirilen Bölüm: 4\nBaşarı: 75/100\nRozet: " + GameMenuActivity.calculateBadge(menu, 4), tapped(dialog, 2));
    }
}
