package com.obrilio.batak.components;

import android.app.Activity;

import com.obrilio.batak.GameMenuActivity;
import com.obrilio.batak.model.User;

/**
 * A user of the level mode leaderboards: image, name, finished levels, overall out of 100 and
 * badge count.
 */
public class LevelUserProfileDialog extends UserProfileDialog {
    private LevelUserProfileDialog(Activity activity, User user, String info) {
        super(activity, user, info);
    }

    public static LevelUserProfileDialog build(Activity activity, User user, int level) {
        return new LevelUserProfileDialog(activity, user, "Bitirilen Bölüm: " + level
                + "\nBaşarı: " + (int) GameMenuActivity.calcutaleOverall(user.overall, level) + "/100"
                + "\nRozet: " + GameMenuActivity.calculateBadge(activity, level));
    }
}
