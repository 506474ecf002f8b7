/*
 * Subclasses get the database references after super.onCreate, and get the Play Games clients only
 * after a sign-in succeeds, so each use here checks isSignedIn and the client for null. Points go
 * into the application's shared Scores through addPlayerPoint, which saves them and submits the
 * total. The ranking methods read a whole database node once, order it with rankOf and cache the
 * lists and the player's places in the profile preferences.
 */
package com.obrilio.batak.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.achievement.AchievementsClient;
import com.google.android.gms.games.event.EventsClient;
import com.google.android.gms.games.leaderboard.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obrilio.batak.AppData;
import com.obrilio.batak.BatakApplication;
import com.obrilio.batak.GameMenuActivity;
import com.obrilio.batak.R;
import com.obrilio.batak.model.Scores;
import com.obrilio.batak.model.User;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * What every screen shares: the database references, Play Games sign-in with its clients, the
 * player's counters and the popups. A silent sign-in runs on each resume and ends in onConnected
 * or onDisconnected.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Avatar drawables indexed by avatar number; the six entries bound the avatar indexes that
     * profiles and users can use.
     */
    public static int[] avatarIds = {R.drawable.avatar0, R.drawable.avatar1, R.drawable.avatar2, R.drawable.avatar3, R.drawable.avatar4, R.drawable.avatar5};
    /**
     * Win counts that have achievements, ascending; revealBonusAchievements depends on this order.
     */
    public static final int[] WIN_ACHIEVEMENTS = {10, 50, 100, 500};
    /**
     * Highest level that has an achievement; level achievements run from 2 up to this.
     */
    public static final int MAX_LEVEL = 12;

    public DatabaseReference usersRef, levelRef, gameTryRef;
    public LeaderboardsClient leaderboardsClient;
    public EventsClient eventsClient;
    public AchievementsClient achievementsClient;
    public PlayersClient playersClient;
    public MaxRewardedAd rewardedAd;
    /**
     * Cached player counters; addPlayerPoint keeps score current, setPlayerWinCount sets win, and
     * revealBonusAchievements reads win.
     */
    public long score, rank, win, lose;
    public int level;
    private GoogleSignInClient googleSignInClient;

    public static void showToast(Context context, String message, int duration) {
        try {
            Toast.makeText(context, message, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showInfoPopup(Activity activity, String title, String body) {
        try {
            new AlertDialog.Builder(activity).setTitle(title).setMessage(body)
                    .setPositiveButton("Tamam", null).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The positive button opens actionLink.
     */
    public static void showActionPopup(final Activity activity, String title, String body, final String actionLink, String positiveButtonText) {
        try {
            new AlertDialog.Builder(activity).setTitle(title).setMessage(body)
                    .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actionLink)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("Kapat", null).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * context is not used; level 3 gives "Seviye 3".
     */
    public static String setLevel(Context context, int level) {
        return "Seviye " + level;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DEFAULT_GAMES_SIGN_IN requests the Play Games scope that the Games clients need.
        googleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        try {
            // If this throws, the references stay null; the ranking methods check their reference
            // before use.
            DatabaseReference root = FirebaseDatabase.getInstance().getReference();
            usersRef = root.child("Users");
            levelRef = root.child("LevelUsers");
            gameTryRef = root.child("GameTry");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so a sign-in made or lost elsewhere is noticed; binding the
        // listener to this activity drops it when the activity stops.
        googleSignInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    // The clients are set first, so an onConnected override can use them.
                    setClients(task.getResult());
                    onConnected(task.getResult());
                } else {
                    onDisconnected();
                }
            }
        });
    }

    /**
     * An interactive sign-in (request 9001) that came back with an account sets the clients
     * before the screen's own handling calls onConnected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9001 is the request code that startSignInIntent uses.
        if (requestCode == 9001 && resultCode == RESULT_OK && GoogleSignIn.getLastSignedInAccount(this) != null) {
            setClients(GoogleSignIn.getLastSignedInAccount(this));
        }
    }

    private void setClients(GoogleSignInAccount account) {
        leaderboardsClient = Games.getLeaderboardsClient(this, account);
        eventsClient = Games.getEventsClient(this, account);
        achievementsClient = Games.getAchievementsClient(this, account);
        playersClient = Games.getPlayersClient(this, account);
    }

    public void onConnected(GoogleSignInAccount account) {
    }

    public void onDisconnected() {
    }

    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    public void startSignInIntent() {
        startActivityForResult(googleSignInClient.getSignInIntent(), 9001);
    }

    public void signOut() {
        try {
            googleSignInClient.signOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The clients are cleared even when signOut throws, so null-checked calls stop using the
        // old account.
        leaderboardsClient = null;
        eventsClient = null;
        achievementsClient = null;
        playersClient = null;
    }

    /**
     * Adds points to the player's score, saves it and, signed in, sends it to the leaderboard.
     */
    public void addPlayerPoint(int point) {
        Scores scores = ((BatakApplication) getApplication()).getScores();
        // A negative point lowers the total.
        scores.score += point;
        score = scores.score;
        // saveAppData also stores the win and lose counters, so changes to them made before this
        // call are saved too.
        AppData.saveAppData(this);
        if (isSignedIn() && leaderboardsClient != null) {
            // The leaderboard receives the whole total, not the change.
            leaderboardsClient.submitScore(getString(R.string.score_leaderboard), scores.score);
        }
    }

    /**
     * Unlocks the win achievements that the win count has reached.
     */
    public void setPlayerWinCount(long win) {
        this.win = win;
        if (!isSignedIn() || achievementsClient == null)
            return;
        // Every threshold reached is unlocked on each call: 120 wins unlock the 10, 50 and 100
        // achievements.
        for (int count : WIN_ACHIEVEMENTS) {
            if (win >= count)
                achievementsClient.unlock("achievement_win_" + count);
        }
    }

    /**
     * Reveals the next win achievement that is still locked.
     */
    public void revealBonusAchievements() {
        if (!isSignedIn() || achievementsClient == null)
            return;
        // With ascending thresholds, the first one above win is the next one: 60 wins reveal the
        // 100 achievement, and 500 or more reveal nothing.
        for (int count : WIN_ACHIEVEMENTS) {
            if (win < count) {
                achievementsClient.reveal("achievement_win_" + count);
                return;
            }
        }
    }

    /**
     * Unlocks the achievements of levels 2 up to the current level and reveals the next one.
     */
    public void revealLevelAchievements() {
        if (!isSignedIn() || achievementsClient == null)
            return;
        // Level 5 unlocks 2 to 5 and reveals 6; level 12 or above unlocks 2 to 12 and reveals
        // nothing; level 1 only reveals 2.
        for (int i = 2; i <= Math.min(level, MAX_LEVEL); i++) {
            achievementsClient.unlock("achievement_level_" + i);
        }
        if (level < MAX_LEVEL)
            achievementsClient.reveal("achievement_level_" + (level + 1));
    }

    /**
     * Writes the local player to Users/{uid}, then reads all users once and caches them by score
     * with the player's place.
     */
    public void initializeFireBaseStore() {
        final String uid = ((BatakApplication) getApplication()).getUid();
        // Without a uid or a Users reference, nothing is written or read.
        if (uid == null || usersRef == null)
            return;
        try {
            Scores scores = ((BatakApplication) getApplication()).getScores();
            // setValue replaces the whole Users/{uid} node, so it holds exactly these fields
            // afterwards.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", ProfileInfoSharedPreferences.getProfileLocalName(this));
            map.put("score", scores.score);
            map.put("avatarIndex", ProfileInfoSharedPreferences.getAvatarIndex(this));
            map.put("win", scores.win);
            map.put("lose", scores.lose);
            map.put("lastUpdateTime", System.currentTimeMillis());
            usersRef.child(uid).setValue(map);
            // The single read starts right after the write is issued, without waiting for it to
            // finish.
            usersRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        ArrayList<User> users = readUsers(dataSnapshot);
                        Comparator<User> byScore = new Comparator<User>() {
                            @Override
                            public int compare(User a, User b) {
                                // Highest score first.
                                return Long.compare(b.score, a.score);
                            }
                        };
                        // rankOf sorts users in place, so the cached list is stored in score
                        // order.
                        ProfileInfoSharedPreferences.setProfileLocalRank(BaseActivity.this, rankOf(users, uid, byScore));
                        ProfileInfoSharedPreferences.setLeaderboardsData(BaseActivity.this, users);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A cancelled read leaves the cached places and lists as they were.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads LevelUsers once and caches the list by level and the list by overall average, with the
     * player's places. The player's key is the Play Games id when one is stored, else the uid.
     */
    public void getLevelAndOverallRanks() {
        String id = ProfileInfoSharedPreferences.getPlayerId(this);
        if (id.equals(""))
            id = ((BatakApplication) getApplication()).getUid();
        final String playerId = id;
        if (levelRef == null)
            return;
        try {
            levelRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        ArrayList<User> byLevel = readUsers(dataSnapshot);
                        // A separate copy is needed because rankOf sorts each list in place and
                        // the two orders differ.
                        ArrayList<User> byOverall = new ArrayList<User>(byLevel);
                        Comparator<User> levelOrder = new Comparator<User>() {
                            @Override
                            public int compare(User a, User b) {
                                // Highest level first.
                                return Integer.compare(b.level, a.level);
                            }
                        };
                        Comparator<User> overallOrder = new Comparator<User>() {
                            @Override
                            public int compare(User a, User b) {
                                // Highest computed overall first, using the same calcutaleOverall
                                // as the leaderboard text.
                                return Double.compare(GameMenuActivity.calcutaleOverall(b.overall, b.level), GameMenuActivity.calcutaleOverall(a.overall, a.level));
                            }
                        };
                        ProfileInfoSharedPreferences.setProfileLevelRank(BaseActivity.this, rankOf(byLevel, playerId, levelOrder));
                        ProfileInfoSharedPreferences.setProfileOverallRank(BaseActivity.this, rankOf(byOverall, playerId, overallOrder));
                        ProfileInfoSharedPreferences.setLevelLeaderboardsData(BaseActivity.this, byLevel);
                        ProfileInfoSharedPreferences.setOverallLeaderboardsData(BaseActivity.this, byOverall);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Children that do not map to a User are skipped; each node key becomes the id that rankOf
     * matches against.
     */
    private static ArrayList<User> readUsers(DataSnapshot dataSnapshot) {
        ArrayList<User> users = new ArrayList<User>();
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            User user = child.getValue(User.class);
            if (user == null)
                continue;
            user.id = child.getKey();
            users.add(user);
        }
        return users;
    }

    /**
     * Sorts users in the given order and returns the player's place: one more than the number of
     * users ahead, so equal values share a place. A player missing from the list has place 0.
     */
    public static long rankOf(ArrayList<User> users, String id, Comparator<User> order) {
        // The caller's list is left in this sorted order.
        Collections.sort(users, order);
        for (User user : users) {
            // Every user here needs an id, which readUsers sets from the node key.
            if (user.id.equals(id)) {
                long place = 1;
                // Counts the users strictly ahead: scores 90, 80, 80, 70 give places 1, 2, 2, 4.
                for (User other : users) {
                    if (order.compare(other, user) < 0)
                        place++;
                }
                return place;
            }
        }
        return 0;
    }
}
