package com.obrilio.batak.dialogs;

import static com.obrilio.batak.dialogs.MenuHelper.idle;
import static com.obrilio.batak.dialogs.MenuHelper.ref;
import static com.obrilio.batak.dialogs.MenuHelper.startMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilio.batak.GameMenuActivity;
import com.obrilio.batak.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardsDialogsTest {

    @Before
    public void setUp() {
        MenuHelper.resetDatabase();
        user("Users/a", "Ali", "score", 50);
        user("Users/b", "Ayşe", "score", 10);
        user("Users/c", "Can", "score", 30);
        level("a", "Ali", 4, 3.0);
        level("b", "Ayşe", 8, 4.0);
        level("c", "Can", 2, 2.0);
        level("test-uid", "", 3, 2.625);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("score", 40).commit();
    }

    private static Map<String, Object> user(String path, String name, String key, Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        map.put(key, value);
        ref(path).setValue(map);
        return map;
    }

    private static void level(String id, String name, int level, double overall) {
        Map<String, Object> map = user("LevelUsers/" + id, name, "level", level);
        map.put("overall", overall);
        map.put("image", "1");
        ref("LevelUsers/" + id).setValue(map);
    }

    private static Dialog open(GameMenuActivity menu, int button) {
        menu.findViewById(R.id.leaderBoardsbutton).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        select.findViewById(button).performClick();
        assertFalse(select.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static View row(Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.listView);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String names(Dialog dialog) {
        String names = "";
        for (int i = 0; i < 3; i++)
            names += text(row(dialog, i), R.id.nameTV) + " " + text(row(dialog, i), R.id.valueTV) + ";";
        return names;
    }

    @Test
    public void scoreLeaderboardListsUsersByScoreAndOpensAProfile() {
        GameMenuActivity menu = startMenu(null);
        Dialog dialog = open(menu, R.id.scoreBtn);
        assertEquals("Sıralamanız: 2", text(dialog.getWindow().getDecorView(), R.id.rankTV));
        assertEquals(4, ((ListView) dialog.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals("Ali 50; 40;Can 30;", names(dialog));
        assertEquals("Ayşe", text(row(dialog, 3), R.id.nameTV));
        assertNotEquals(0, ((ColorDrawable) row(dialog, 1).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) row(dialog, 0).getBackground()).getColor());
        row(dialog, 2).performClick();
        View profile = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Can", text(profile, R.id.nameTV));
        assertEquals("Puan: 30\nKazanılan: 0\nKaybedilen: 0", text(profile, R.id.infoTV));
    }

    @Test
    public void ilerlemeliLeaderboardListsByLevelAndByOverall() {
        GameMenuActivity menu = startMenu(null);
        Dialog dialog = open(menu, R.id.levelBtn);
        assertEquals("Sıralamanız: 3", text(dialog.getWindow().getDecorView(), R.id.rankTV));
        assertEquals("Ayşe 8 Bölüm;Ali 4 Bölüm; 3 Bölüm;", names(dialog));
        dialog.findViewById(R.id.overallBtn).performClick();
        assertEquals("Sıralamanız: 2", text(dialog.getWindow().getDecorView(), R.id.rankTV));
        assertEquals("Can 100/100; 87/100;Ali 75/100;", names(dialog));
        row(dialog, 2).performClick();
        idle();
        View profile = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Ali", text(profile, R.id.nameTV));
        assertEquals("Bitirilen Bölüm: 4\nBaşarı: 75/100\nRozet: " + GameMenuActivity.calculateBadge(menu, 4), text(profile, R.id.infoTV));
    }
}
