// Stand-in for Play Games Services: keeps the best submitted score per leaderboard in memory; the
// single local player always ranks 1. Time span and collection are ignored.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    private static final Map<String, Long> BEST = new HashMap<>();

    public void submitScore(String leaderboardId, long score) {
        synchronized (BEST) {
            Long old = BEST.get(leaderboardId);
            if (old == null || score > old) BEST.put(leaderboardId, score);
        }
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int collection) {
        Long best;
        synchronized (BEST) { best = BEST.get(leaderboardId); }
        return Tasks.forResult(new AnnotatedData<>(best == null ? null : new LeaderboardScore(best, 1), false));
    }
}
