/*
 * onCreate sets gameIndex and target before super.onCreate, because the parent builds the game and
 * starts the hand right away, with this class fixing mode 0 and a single hand. After that hand,
 * this class's onGameEnd replaces the parent's win, loss and score handling. It adds a try to the
 * shared counter through a database transaction, then updates the local and remote level state
 * depending on the tricks the user took.
 */
package com.obrilio.batak;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.obrilio.batak.model.Chapter;
import com.obrilio.batak.model.GameTryCount;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

/**
 * Level mode: plays level game levelCount + 1, one İhaleli hand in which the user has to take at
 * least the game's target of tricks. Every try is counted; a success moves the level on, adds
 * 1 / tries to the overall and starts the try count again.
 */
public class BatakLevelActivity extends BatakActivity {

    /**
     * gameIndex starts at 1; target is read from application.games at gameIndex - 1.
     */
    private int gameIndex, target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BatakApplication application = (BatakApplication) getApplication();
        // initializeChapters also fills games, so both lists exist before they are read.
        application.initializeChapters();
        gameIndex = ProfileInfoSharedPreferences.getLevelCount(this) + 1;
        // Example: a saved level count of 12 gives game 13 and target min(13, 5 + 12 / 10) = 6.
        target = application.games.get(gameIndex - 1);
        super.onCreate(savedInstanceState);
        String chapterName = "";
        for (Chapter chapter : application.chapters) {
            // Chapters end at 10, 20, and so on, so game 13 takes the name of the chapter ending
            // at 20.
            if (gameIndex <= chapter.lastGameIndex) {
                chapterName = chapter.name;
                break;
            }
        }
        // The count shown comes from an earlier committed transaction cached in the application, 0
        // when none is cached.
        GameTryCount gameTryCount = application.gameTryCounts.get(gameIndex);
        TextView levelInfoTV = findViewById(R.id.levelInfoTV);
        levelInfoTV.setText(chapterName + " - Oyun " + gameIndex + "\nHedef: en az " + target + " el  Deneme: " + (gameTryCount == null ? 0 : gameTryCount.tryCount));
        levelInfoTV.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getGameMode() {
        return 0;
    }

    @Override
    protected int getHandCount() {
        return 1;
    }

    /**
     * Counts the try here and in GameTry/Game{n}; a success saves the new level and overall.
     */
    @Override
    protected void onGameEnd() {
        String userID = ProfileInfoSharedPreferences.getPlayerId(this);
        // Without a stored Play Games id, the device uid keys LevelUsers, matching the choice
        // getLevelAndOverallRanks makes.
        if (userID.equals(""))
            userID = ((BatakApplication) getApplication()).getUid();
        // The local try count includes this try, so a first attempt gives 1.
        int tryCount = ProfileInfoSharedPreferences.getTryCount(this) + 1;
        try {
            // The database may run doTransaction more than once on concurrent changes, so each
            // increment is applied to current data; a missing node gives null and a new
            // GameTryCount.
            gameTryRef.child("Game" + gameIndex).runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData currentData) {
                    GameTryCount gameTryCount = currentData.getValue(GameTryCount.class);
                    if (gameTryCount == null)
                        gameTryCount = new GameTryCount();
                    gameTryCount.index = gameIndex;
                    gameTryCount.tryCount++;
                    currentData.setValue(gameTryCount);
                    return Transaction.success(currentData);
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                    // Only a committed result is cached, for the next screen's try display.
                    if (committed && dataSnapshot != null)
                        ((BatakApplication) getApplication()).gameTryCounts.put(gameIndex, dataSnapshot.getValue(GameTryCount.class));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success means the tricks of seat 0 reach the target.
        if (game.players[0].tricks >= target) {
            // Passing on the first try adds 1.0 to overall, passing on the fourth adds 0.25.
            double overall = Double.parseDouble(ProfileInfoSharedPreferences.getOverall(this)) + 1.0 / tryCount;
            ProfileInfoSharedPreferences.setLevelCount(this, gameIndex);
            ProfileInfoSharedPreferences.setOverall(this, overall);
            ProfileInfoSharedPreferences.setTryCount(this, 0);
            try {
                levelRef.child(userID).child("level").setValue(gameIndex);
                levelRef.child(userID).child("overall").setValue(overall);
                levelRef.child(userID).child("lastGameTry").setValue(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showToast(this, "Tebrikler, bölümü geçtiniz!", Toast.LENGTH_LONG);
        } else {
            ProfileInfoSharedPreferences.setTryCount(this, tryCount);
            try {
                levelRef.child(userID).child("lastGameTry").setValue(tryCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showToast(this, "Bölüm geçilemedi, tekrar deneyin.", Toast.LENGTH_LONG);
        }
        setResult(RESULT_OK);
        finish();
    }
}
