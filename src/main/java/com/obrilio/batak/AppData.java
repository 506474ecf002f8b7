/*
 * Moves the shared Scores between the default SharedPreferences and BatakApplication: loadAppData
 * reads the stored counters into a new Scores and installs it on the application, and saveAppData
 * writes the installed one back. Changes made to the application's Scores before loadAppData runs
 * are dropped, because it replaces that object.
 */
package com.obrilio.batak;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obrilio.batak.model.Scores;

/**
 * Keeps the application's Scores in the default preferences.
 */
public class AppData {

    public static void loadAppData(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Scores scores = new Scores();
        // Keys missing from the preferences read as 0, so a first run starts with zero score, wins
        // and losses.
        scores.score = sharedPreferences.getLong("score", 0);
        scores.win = sharedPreferences.getLong("win", 0);
        scores.lose = sharedPreferences.getLong("lose", 0);
        // totalPlayedCount is never stored; it is rebuilt from the two counters, e.g. 7 wins and 3
        // losses give 10.
        scores.totalPlayedCount = scores.win + scores.lose;
        ((BatakApplication) context.getApplicationContext()).setScores(scores);
    }

    public static void saveAppData(Context context) {
        Scores scores = ((BatakApplication) context.getApplicationContext()).getScores();
        // apply() writes in the background; totalPlayedCount is left out because loadAppData
        // derives it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("score", scores.score)
                .putLong("win", scores.win)
                .putLong("lose", scores.lose)
                .apply();
    }
}
