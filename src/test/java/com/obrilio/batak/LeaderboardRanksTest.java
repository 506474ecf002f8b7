/*
 * Robolectric tests that seed the Firebase database with player nodes, start the app through
 * StartApp.startMenu and check the ranks and leaderboard lists the menu leaves in
 * ProfileInfoSharedPreferences. Each test begins from an empty database, writes its nodes with
 * node, and only then starts the menu, so the menu's reads see exactly those nodes.
 */
package com.obrilio.batak;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.obrilio.batak.model.User;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardRanksTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseReference root;

    @Before
    public void clearDatabase() {
        root = FirebaseDatabase.getInstance().getReference();
        // Writing null at the root wipes every node. Idling the main looper lets that write
        // complete before a test adds its own data.
        root.setValue(null);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Builds a map from alternating key and value arguments, with keys at even positions cast to
     * String, so the arguments must come in pairs: node("name", "Ali", "score", 500) gives
     * {name=Ali, score=500}.
     */
    private static Map<String, Object> node(Object... pairs) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /**
     * Joins the user ids in list order with single spaces. The trim drops the trailing space, and
     * an empty list gives an empty string.
     */
    private static String ids(ArrayList<User> users) {
        StringBuilder builder = new StringBuilder();
        for (User user : users)
            builder.append(user.id).append(' ');
        return builder.toString().trim();
    }

    @Test
    public void scoreRankCountsOnlyHigherScoresSoTiesSharePlace() {
        root.child("Users/a").setValue(node("name", "Ali", "score", 500));
        root.child("Users/b").setValue(node("name", "Banu", "score", 0));
        root.child("Users/c").setValue(node("name", "Cem", "score", 1000));
        GameMenuActivity menu = StartApp.startMenu();
        // Place 3 means only the two strictly higher scores, 1000 and 500, are counted, so a tie
        // at 0 with Banu does not push the place down.
        assertEquals("3", ((TextView) menu.findViewById(R.id.rankingTV)).getText().toString());
        ArrayList<User> users = ProfileInfoSharedPreferences.getLeaderboardsData(context);
        // Only the first three characters are compared: Cem (1000) then Ali (500). The order of
        // the entries tied at 0 after them is not checked.
        assertEquals("c a", ids(users).substring(0, 3));
        // One entry beyond the three seeded users is expected in the stored list.
        assertEquals(4, users.size());
    }

    @Test
    public void levelListsOrderByLevelAndByAverageAndAbsentPlayerHasNoPlace() {
        root.child("LevelUsers/x").setValue(node("name", "X", "level", 3, "overall", 1.5));
        root.child("LevelUsers/y").setValue(node("name", "Y", "level", 1, "overall", 1.0));
        root.child("LevelUsers/z").setValue(node("name", "Z", "level", 2, "overall", 0.5));
        StartApp.startMenu();
        // The level list runs from highest level down: 3, 2, 1 gives x z y. The overall order y x
        // z matches overall divided by level: 1.0, 0.5, 0.25.
        assertEquals("x z y", ids(ProfileInfoSharedPreferences.getLevelLeaderboardsData(context)));
        assertEquals("y x z", ids(ProfileInfoSharedPreferences.getOverallLeaderboardsData(context)));
        // device-1 has no LevelUsers node, so both of its level ranks stay 0.
        assertEquals(0, ProfileInfoSharedPreferences.getProfileLevelRank(context));
        assertEquals(0, ProfileInfoSharedPreferences.getProfileOverallRank(context));
    }
}
