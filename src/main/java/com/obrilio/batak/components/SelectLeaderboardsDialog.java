/*
 * Offers two leaderboards in a dialog. Both buttons share one listener, which closes the dialog
 * and reports 0 for the score button and 1 for any other view it is attached to.
 */
package com.obrilio.batak.components;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.obrilio.batak.R;

/**
 * Picks a leaderboard: button 0 the score leaderboard, button 1 the level mode leaderboards.
 */
public class SelectLeaderboardsDialog extends AppCompatDialog {
    public interface OnLeaderbordsSelectDialogButtonClickListener {
        void onClicked(int buttonId);
    }

    private SelectLeaderboardsDialog(Activity activity) {
        super(activity);
    }

    public static SelectLeaderboardsDialog build(Activity activity, final OnLeaderbordsSelectDialogButtonClickListener listener) {
        final SelectLeaderboardsDialog dialog = new SelectLeaderboardsDialog(activity);
        dialog.setTitle("Liderlik Tablosu");
        dialog.setContentView(R.layout.dialog_select_leaderboards);
        final View scoreBtn = dialog.findViewById(R.id.scoreBtn);
        // The listener tells the buttons apart by comparing the clicked view with scoreBtn, so the
        // level button gives 1.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A null listener is allowed: the dialog still closes and nothing is reported.
                if (listener != null)
                    listener.onClicked(v == scoreBtn ? 0 : 1);
            }
        };
        scoreBtn.setOnClickListener(clickListener);
        dialog.findViewById(R.id.levelBtn).setOnClickListener(clickListener);
        return dialog;
    }
}
