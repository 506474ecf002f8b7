/*
 * Plays a whole game against the computer, starting from the menu, and checks that its result
 * reaches the menu's win, loss and score fields. setUp prepares Picasso, the device id and an
 * empty database. playToEnd advances the clock in steps, answering dialogs and tapping the
 * player's cards until the game activity finishes. The winner is worked out from the seats' shown
 * points and compared with the counts the menu shows after receiving RESULT_OK.
 */
package com.obrilio.batak.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.FirebaseDatabase;
import com.obrilio.batak.BatakActivity;
import com.obrilio.batak.GameMenuActivity;
import com.obrilio.batak.R;
import com.obrilio.batak.components.IskambilView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class BatakGameTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-uid");
        FirebaseDatabase.getInstance().getReference().setValue(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the number after "Puan: " in a seat's point label. Any other text would make parseInt
     * throw.
     */
    private static int points(Activity game, int seatId) {
        TextView pointTV = game.findViewById(seatId).findViewById(R.id.pointTV);
        return Integer.parseInt(pointTV.getText().toString().replace("Puan: ", ""));
    }

    /** Answers every bid and trump dialog with its second item and taps the user's cards until the game ends. */
    static void playToEnd(Activity game) {
        ViewGroup board = game.findViewById(R.id.boardFL);
        // At most 400 rounds, ending early once the game finishes. Each round advances the clock
        // by 700 ms so that timed moves can run.
        for (int i = 0; i < 400 && !game.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing bid or trump dialog gets its item at position 1 picked, and the round ends
            // there.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ListView items = ((AlertDialog) dialog).getListView();
                items.performItemClick(null, 1, 1);
                continue;
            }
            // Clickable cards are gathered before any are clicked, so clicks that change the
            // board's children cannot shift the loop index.
            ArrayList<View> cards = new ArrayList<View>();
            for (int c = 0; c < board.getChildCount(); c++)
                if (board.getChildAt(c) instanceof IskambilView && board.getChildAt(c).isClickable())
                    cards.add(board.getChildAt(c));
            for (View card : cards)
                card.performClick();
        }
    }

    @Test
    public void aGameFromTheMenuEndsWithItsResultInTheMenu() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("finish_game_point_setting", "1").commit();
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewById(R.id.playWithCompiterbutton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mode0Btn).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
        // The mode0Btn choice must reach the game as gameMode 0.
        assertEquals(0, intent.getIntExtra("gameMode", -1));

        BatakActivity game = Robolectric.buildActivity(BatakActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup board = game.findViewById(R.id.boardFL);
        // The 13 clickable cards of the player's hand must each sit at a different left position.
        HashSet<Integer> handXs = new HashSet<Integer>();
        for (int c = 0; c < board.getChildCount(); c++)
            if (board.getChildAt(c) instanceof IskambilView && board.getChildAt(c).isClickable())
                handXs.add(board.getChildAt(c).getLeft());
        assertEquals(13, handXs.size());
        playToEnd(game);
        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        int user = points(game, R.id.seat0);
        // The player counts as winning with at least as many points as each other seat, so a tie
        // for first counts as a win.
        boolean won = user >= Math.max(points(game, R.id.seat1), Math.max(points(game, R.id.seat2), points(game, R.id.seat3)));

        // The game's result is handed to the menu, which must then show one win or one loss and
        // the player's final points as its score.
        shadowOf(menu).receiveResult(intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(won ? "1" : "0", ((TextView) menu.findViewById(R.id.wonCountTV)).getText().toString());
        assertEquals(won ? "0" : "1", ((TextView) menu.findViewById(R.id.lostCountTV)).getText().toString());
        assertEquals(String.valueOf(user), ((TextView) menu.findViewById(R.id.scoreTV)).getText().toString());
    }
}
