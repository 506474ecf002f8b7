/*
 * Reuses the parent's row layout and click wiring, passing no highlight id and no parent listener,
 * and changes only the value text and the click callback, which also passes the user's level.
 */
package com.obrilio.batak.adapter;

import android.content.Context;

import com.obrilio.batak.GameMenuActivity;
import com.obrilio.batak.model.User;

import java.util.ArrayList;

/**
 * Rows of the level mode leaderboards: the finished level count, or the overall average out of
 * 100.
 */
public class IlerlemeliLeaderboardsAdapter extends LeaderboardsAdapter {
    public interface OnUserInfoListener {
        void getUserInfo(User user, int level);
    }

    private boolean overall;
    private OnUserInfoListener levelListener;

    public IlerlemeliLeaderboardsAdapter(Context context, ArrayList<User> users, boolean overall, OnUserInfoListener listener) {
        super(context, null, users, null);
        this.overall = overall;
        this.levelListener = listener;
    }

    @Override
    protected String getValue(User user) {
        // The computed overall is cut to an int toward zero, so 87.9 shows as 87/100.
        if (overall)
            return (int) GameMenuActivity.calcutaleOverall(user.overall, user.level) + "/100";
        return user.level + " Bölüm";
    }

    @Override
    protected void onUserClicked(User user) {
        if (levelListener != null)
            levelListener.getUserInfo(user, user.level);
    }
}
