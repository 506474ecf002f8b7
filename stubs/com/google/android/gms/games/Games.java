// Stand-in for Play Games Services: hands out the in-memory clients of the single local player.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.AchievementsClient;
import com.google.android.gms.games.event.EventsClient;
import com.google.android.gms.games.leaderboard.LeaderboardsClient;

/**
 * The achievement, event and leaderboard clients here ignore the activity and account, which Play
 * Games binds its clients to.
 */
public final class Games {
    private Games() { }
    public static LeaderboardsClient getLeaderboardsClient(Activity a, GoogleSignInAccount account) { return new LeaderboardsClient(); }
    public static EventsClient getEventsClient(Activity a, GoogleSignInAccount account) { return new EventsClient(); }
    public static AchievementsClient getAchievementsClient(Activity a, GoogleSignInAccount account) { return new AchievementsClient(); }
    public static PlayersClient getPlayersClient(Activity a, GoogleSignInAccount account) { return new PlayersClient(a, account); }
}
