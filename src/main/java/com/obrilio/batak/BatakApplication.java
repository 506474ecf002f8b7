package com.obrilio.batak;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obrilio.batak.model.Chapter;
import com.obrilio.batak.model.GameTryCount;
import com.obrilio.batak.model.Scores;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds what the screens share: the display size, the player's Scores, the level games with their
 * chapters and the cached try counts of the level games.
 */
public class BatakApplication extends Application {

    public static boolean isSmallWidth = false;
    public int notchHeight = 0;
    public ArrayList<Chapter> chapters;
    /**
     * Target trick count of each level game; game n is at index n - 1.
     */
    public ArrayList<Integer> games;
    public HashMap<Integer, GameTryCount> gameTryCounts = new HashMap<Integer, GameTryCount>();
    private int width, height;
    private Scores scores = new Scores();

    @Override
    public void onCreate() {
        super.onCreate();
        setDisplaySizes();
    }

    public static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static void infoLog(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * The notch height is taken off the screen height; a screen narrower than 360dp counts as
     * small.
     */
    public void setDisplaySizes() {
        DisplayMetrics metrics = getMetrics(this);
        width = metrics.widthPixels;
        height = metrics.heightPixels - notchHeight;
        isSmallWidth = Math.min(width, height) / metrics.density < 360;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUid() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public Scores getScores() {
        return scores;
    }

    public void setScores(Scores scores) {
        this.scores = scores;
    }

    /**
     * Level game n is one İhaleli hand in which the user has to take at least the target number
     * of tricks: 5 for the first 10 games, then one more every 10 games up to 13.
     */
    public void initializeGames() {
        if (games != null)
            return;
        games = new ArrayList<Integer>();
        for (int n = 1; n <= 90; n++) {
            games.add(Math.min(13, 5 + (n - 1) / 10));
        }
    }

    /**
     * Every chapter holds ten level games and is named after its target.
     */
    public void initializeChapters() {
        initializeGames();
        chapters = new ArrayList<Chapter>();
        for (int i = 10; i <= games.size(); i += 10) {
            chapters.add(new Chapter(games.get(i - 1) + " El Bölümü", i));
        }
    }
}
