/*
 * Builds a two-tab leaderboard dialog in which one click listener serves both tab buttons and
 * swaps the adapter and the rank text. The dialog is filled at creation by calling that listener
 * for the level tab. data must hold both lists, index 0 for level and index 1 for overall, because
 * the listener reads one or the other.
 */
package com.obrilio.batak.components;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.obrilio.batak.R;
import com.obrilio.batak.adapter.IlerlemeliLeaderboardsAdapter;
import com.obrilio.batak.model.User;

import java.util.ArrayList;

/**
 * The level mode leaderboards: "Seviye" lists data[0] (by level) with levelRank, "Başarı" lists
 * data[1] (by overall) with overallRank.
 */
public class IlerlemeliLeaderboardsDialog extends AppCompatDialog {
    private IlerlemeliLeaderboardsDialog(Activity activity) {
        super(activity);
    }

    public static IlerlemeliLeaderboardsDialog build(final Activity activity, String title, final long levelRank, final long overallRank, final ArrayList<ArrayList<User>> data, final IlerlemeliLeaderboardsAdapter.OnUserInfoListener listener) {
        IlerlemeliLeaderboardsDialog dialog = new IlerlemeliLeaderboardsDialog(activity);
        dialog.setTitle(title);
        dialog.setContentView(R.layout.dialog_leaderboards);
        // Set after setContentView so the dialog spans the full screen width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.tabsLL).setVisibility(View.VISIBLE);
        final TextView rankTV = dialog.findViewById(R.id.rankTV);
        final ListView listView = dialog.findViewById(R.id.listView);
        final View levelBtn = dialog.findViewById(R.id.levelBtn);
        final View overallBtn = dialog.findViewById(R.id.overallBtn);
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean overall = v == overallBtn;
                // The active tab's button is disabled and the other is enabled, so only a switch
                // to the other tab is clickable.
                levelBtn.setEnabled(overall);
                overallBtn.setEnabled(!overall);
                rankTV.setText("Sıralamanız: " + (overall ? overallRank : levelRank));
                // A new adapter is built on each switch; its overall flag tells it which list
                // layout is showing.
                listView.setAdapter(new IlerlemeliLeaderboardsAdapter(activity, data.get(overall ? 1 : 0), overall, listener));
            }
        };
        levelBtn.setOnClickListener(tabListener);
        overallBtn.setOnClickListener(tabListener);
        // Fills the dialog with the level tab before it is shown, so it never opens empty.
        tabListener.onClick(levelBtn);
        return dialog;
    }
}
