/*
 * Builds the score leaderboard dialog in one static call. It sets the layout and widens the window
 * to the screen width. It then writes the caller's rank into the header text and gives the users,
 * the caller's id and the click listener to a LeaderboardsAdapter for the list.
 */
package com.obrilio.batak.components;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.obrilio.batak.R;
import com.obrilio.batak.adapter.LeaderboardsAdapter;
import com.obrilio.batak.model.User;

import java.util.ArrayList;

/**
 * The score leaderboard with the player's place above it.
 */
public class LeaderboardsDialog extends AppCompatDialog {
    /**
     * Private, so build is the only way to get a dialog with its content set.
     */
    private LeaderboardsDialog(Activity activity) {
        super(activity);
    }

    public static LeaderboardsDialog build(Activity activity, String uid, long localRank, ArrayList<User> users, LeaderboardsAdapter.OnUserInfoListener listener) {
        LeaderboardsDialog dialog = new LeaderboardsDialog(activity);
        dialog.setTitle("Skor Tablosu");
        dialog.setContentView(R.layout.dialog_leaderboards);
        // Runs after setContentView: the width matches the parent while the height follows the
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) dialog.findViewById(R.id.rankTV)).setText("Sıralamanız: " + localRank);
        ((ListView) dialog.findViewById(R.id.listView)).setAdapter(new LeaderboardsAdapter(activity, uid, users, listener));
        return dialog;
    }
}
