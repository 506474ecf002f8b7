/*
 * A dialog with no title and one button per game mode. A press closes the dialog and passes the
 * button's position in BUTTON_IDS to the listener as the mode number.
 */
package com.obrilio.batak.components;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import com.obrilio.batak.R;

/**
 * Five buttons, one for each game mode: 0 İhaleli, 1 Koz Maça, 2 Eşli, 3 Gömmeli, 4 Eşli Koz Maça.
 */
public class SelectGameDialog extends AppCompatDialog {
    /**
     * The array order is the mode number: index i is reported as mode i, so reordering it changes
     * which mode each button starts.
     */
    private static final int[] BUTTON_IDS = {R.id.mode0Btn, R.id.mode1Btn, R.id.mode2Btn, R.id.mode3Btn, R.id.mode4Btn};

    public interface OnGameSelectDialogButtonClickListener {
        void onClicked(int buttonId);
    }

    private SelectGameDialog(Activity activity, final OnGameSelectDialogButtonClickListener listener) {
        super(activity);
        // The no-title feature has to be requested before setContentView installs the layout.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_game_dialog);
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            // A final copy of i for the click listener to capture, so each button keeps its own
            // index.
            final int mode = i;
            findViewById(BUTTON_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    try {
                        listener.onClicked(mode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static SelectGameDialog build(Activity activity, OnGameSelectDialogButtonClickListener listener) {
        return new SelectGameDialog(activity, listener);
    }
}
