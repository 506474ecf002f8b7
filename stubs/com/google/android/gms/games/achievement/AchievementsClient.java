// Stand-in for Play Games Services: keeps unlocks, reveals and increments in memory; the achievements
// screen intent opens nothing real.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
    private static final Map<String, String> STATE = new HashMap<>(); // id -> "revealed" or "unlocked"
    private static final Map<String, Integer> STEPS = new HashMap<>();

    public void unlock(String id) { set(id, "unlocked"); }
    public void reveal(String id) { set(id, "revealed"); }

    public void increment(String id, int numSteps) {
        synchronized (STATE) {
            STEPS.put(id, STEPS.getOrDefault(id, 0) + numSteps);
            if (!STATE.containsKey(id)) STATE.put(id, "revealed");
        }
    }

    private static void set(String id, String state) {
        synchronized (STATE) { if (!"unlocked".equals(STATE.get(id))) STATE.put(id, state); }
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }
}
