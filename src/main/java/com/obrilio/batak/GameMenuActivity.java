/*
 * Runs the main menu of a Batak card game. It shows the player's profile (name, avatar, score, win
 * and loss counts, rank, level bar, chapter badge) and routes taps to game-mode selection, level
 * play, leaderboards, achievements, name and avatar editing, friend invites and a rewarded video.
 * onCreate first wires the views in setViews and shows any push-notification popup.
 * setProfileInfos then draws locally stored data, while getLevelFirebaseValues and
 * getLevelAndOverallRanks fetch the remote level record. Google sign-in results reach
 * onActivityResult and pass through onConnected, which reloads score and win/loss counts from Play
 * Games into the application's shared Scores object before calculateLevel redraws the level bar.
 * Returning from a game with request code 9005 repeats these refreshes, and the rewarded-ad
 * callbacks on this activity add points and redraw the profile.
 */
package com.obrilio.batak;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obrilio.batak.adapter.IlerlemeliLeaderboardsAdapter;
import com.obrilio.batak.adapter.LeaderboardsAdapter;
import com.obrilio.batak.base.BaseActivity;
import com.obrilio.batak.components.AvatarSelectDialog;
import com.obrilio.batak.components.IlerlemeliLeaderboardsDialog;
import com.obrilio.batak.components.LeaderboardsDialog;
import com.obrilio.batak.components.LevelUserProfileDialog;
import com.obrilio.batak.components.RateMePopup;
import com.obrilio.batak.components.SelectGameDialog;
import com.obrilio.batak.components.SelectLeaderboardsDialog;
import com.obrilio.batak.components.UserProfileDialog;
import com.obrilio.batak.constants.ScoreConstants;
import com.obrilio.batak.model.GameTryCount;
import com.obrilio.batak.model.Scores;
import com.obrilio.batak.model.User;
import com.obrilio.batak.notification.MyFirebaseMessagingService;
import com.obrilio.batak.utils.OvalTransform;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;
import com.obrilio.batak.utils.ScreenUtils;
import com.obrilio.batak.utils.Utils;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.tooltip.TooltipManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The activity is the click listener for every menu button, and onClick tells them apart by
 * comparing view identity. It is also the listener for the rewarded ad, so the ad's load, reward
 * and hide events arrive as methods of this class.
 */
public class GameMenuActivity extends BaseActivity implements View.OnClickListener, MaxRewardedAdListener {
    public static final String TAG = "GameMenuActivity";
    private LinearLayout playWithCompiterButton, leaderBoardsButton, achivementsButton;
    private LinearLayout levelGamebutton;
    private SignInButton signinBtn;

    /**
     * onCreate sets this to the inverse of the stored "rejected sign-in" flag. onDisconnected uses
     * it to allow at most one automatic sign-in attempt, and onConnected clears it, so no
     * automatic attempt follows a successful connection.
     */
    private boolean canAutoSignIn = true;
    //a flag for signing in
    private boolean mSignInClicked = false;
    private LinearLayout statsLL;
    private TextView scoreTV, wonCountTV, loseTitleTV, loseCountTV, levelTV, percentTV, profileNameTV, wonTitleTV, scoreTitleTV, rankingTV, rankingTitleTV, questsCountTV;
    private ImageView profileImg, editNameImg, showRewardVideoButton, rewardVideoBadge;
    private LinearLayout percentLL, percentRootLL;
    private FrameLayout rootFL;
    private Toolbar toolbar;
    private boolean isAdmobRewardedVideoStarted = false;
    /**
     * Points granted by the ad currently on screen. onUserRewarded sets it to 5, and onAdHidden
     * reads it and resets it to 0, so the congratulation toast appears only for an ad that
     * actually paid a reward, and only once.
     */
    private int reward = 0;
    /**
     * Opens the profile dialog for a user tapped in the online leaderboard dialog. Any exception
     * thrown while building or showing the dialog is printed and otherwise ignored, so a failed
     * dialog leaves the leaderboard open.
     */
    LeaderboardsAdapter.OnUserInfoListener userInfoListener = new LeaderboardsAdapter.OnUserInfoListener() {
        @Override
        public void getUserInfo(User user) {
            try {
                UserProfileDialog.build(GameMenuActivity.this, user).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Created anew for each game request in showInviteFacebookPopup and in the invite menu item.
     * onActivityResult forwards every result to it while it is non-null, and the cancel and error
     * callbacks set it back to null so later results are not routed to a finished request.
     */
    private CallbackManager sCallbackManager;
    private ProgressDialog progressDialog;
    /**
     * Becomes true when the user cancels the "loading chapters" progress dialog. The level-node
     * transaction callback in onClick checks it after its error check and then stops before
     * reading data or opening the level screen. It is reset to false each time the level button
     * starts a new load.
     */
    private boolean isDialogCanceled = false;
    private GameRequestDialog gameRequestDialog;
    private MenuItem appInviteItem;
    private TextView finisGameCountTV;
    private TextView overallTV;
    private LinearLayout topLL;
    private LinearLayout levelLL;
    private ImageView badgeImg;
    private TextView badgeTV;


    /**
     * Looks up and wires every view this screen uses; setProfileInfos and the remote callbacks
     * depend on these fields, so onCreate calls this first. The first block shortens the header on
     * tall phones: when height divided by width exceeds 1.9, topLL gets a fixed height of 140dp.
     * For example, 1080x2280 gives 2.11, so the header becomes 140 times density pixels high.
     * Tablets, and phones at 1.9 or below, keep the layout's height, and any failure here leaves
     * the layout as inflated.
     */
    private void setViews() {
        try {
            topLL = findViewById(R.id.topLL);
            if (!ScreenUtils.isTablet(this)) {
                if (((float) ((BatakApplication) getApplication()).getHeight() / (float) ((BatakApplication) getApplication()).getWidth()) > 1.9f) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (BatakApplication.getMetrics(this).density * 140f));
                    topLL.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so onCreateOptionsMenu and onPrepareOptionsMenu
        // populate it. Its title is blanked through both the action bar and the toolbar, so no
        // text shows beside the menu items.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("");
        rootFL = findViewById(R.id.rootFL);
        topLL = findViewById(R.id.topLL);
        playWithCompiterButton = findViewById(R.id.playWithCompiterbutton);
        playWithCompiterButton.setOnClickListener(this);
        signinBtn = findViewById(R.id.signinBtn);
        signinBtn.setOnClickListener(this);
        // The sign-in button is drawn as a light, icon-only button. setProfileInfos and
        // onConnected hide it once the player is logged in.
        signinBtn.setSize(SignInButton.SIZE_ICON_ONLY);
        signinBtn.setColorScheme(SignInButton.COLOR_LIGHT);
        leaderBoardsButton = findViewById(R.id.leaderBoardsbutton);
        leaderBoardsButton.setOnClickListener(this);
        achivementsButton = findViewById(R.id.achivementsbutton);
        achivementsButton.setOnClickListener(this);
        levelGamebutton = findViewById(R.id.levelGamebutton);
        levelGamebutton.setOnClickListener(this);
        statsLL = findViewById(R.id.statsLL);
        scoreTV = findViewById(R.id.scoreTV);
        wonCountTV = findViewById(R.id.wonCountTV);
        loseCountTV = findViewById(R.id.lostCountTV);
        levelTV = findViewById(R.id.levelTV);
        percentLL = findViewById(R.id.percentLL);
        percentTV = findViewById(R.id.percentTV);
        profileNameTV = findViewById(R.id.profileNameTV);
        profileImg = findViewById(R.id.profileImg);
        profileImg.setOnClickListener(this);
        wonTitleTV = findViewById(R.id.wonTitleTV);
        loseTitleTV = findViewById(R.id.loseTitleTV);
        scoreTitleTV = findViewById(R.id.scoreTitleTV);
        rankingTV = findViewById(R.id.rankingTV);
        rankingTitleTV = findViewById(R.id.rankingTitleTV);
        percentRootLL = findViewById(R.id.percentRootLL);
        editNameImg = findViewById(R.id.editNameImg);
        editNameImg.setOnClickListener(this);

        try {
            // The reward button starts invisible and stays so until onAdLoaded reports a ready ad
            // while the stored display flag is non-zero. A failed lookup is only printed, and the
            // badge below is still hidden.
            showRewardVideoButton = findViewById(R.id.showRewardVideoButton);
            showRewardVideoButton.setOnClickListener(this);
            showRewardVideoButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rewardVideoBadge = findViewById(R.id.rewardVideoBadge);
        rewardVideoBadge.setVisibility(View.INVISIBLE);

        finisGameCountTV = findViewById(R.id.finisGameCountTV);
        overallTV = findViewById(R.id.overallTV);
        levelLL = findViewById(R.id.levelLL);
        badgeImg = findViewById(R.id.badgeImg);
        // The chapter badge image and count stay hidden until calculateBadge returns a count above
        // zero in setProfileInfos or getLevelFirebaseValues.
        badgeImg.setVisibility(View.GONE);
        badgeTV = findViewById(R.id.badgeTV);
        badgeTV.setVisibility(View.GONE);
    }

    /**
     * Shows two tutorial tooltips for guests, one for the name-edit icon and one for the avatar.
     * The preference flag is set before anything is shown, so the tips appear at most once even if
     * the activity closes early. The first tooltip is built after 1 second and the second 5
     * seconds after that. Because both run from delayed callbacks, the views' positions and sizes
     * are read after the layout has been measured.
     */
    private void showAvatarToolTips() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ProfileInfoSharedPreferences.setIsAvatarTipsShown(GameMenuActivity.this, true);
                Point point = new Point();
                // Anchor point: horizontally centred on the icon and 20 pixels below its bottom
                // edge. With the icon at x 300, width 40, y 100 and height 40, the anchor is (320,
                // 160), and the tooltip hangs below it.
                point.x = (int) editNameImg.getX() + (editNameImg.getWidth() / 2);
                point.y = (int) editNameImg.getY() + (editNameImg.getHeight()) + 20;
                addToolTip(point, TooltipManager.Gravity.BOTTOM, getString(R.string.tutorialMessage6), 3000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Point point = new Point();
                        point.x = (int) profileImg.getX() + (profileImg.getWidth() / 2);
                        point.y = (int) profileImg.getY() + (profileImg.getHeight()) + 20;
                        addToolTip(point, TooltipManager.Gravity.BOTTOM, getString(R.string.tutorialMessage5), 3000);
                    }
                }, 5000);
            }
        }, 1000);
    }


    /**
     * Every tooltip is created with id 1, so get(1) right after show() returns the tooltip just
     * built, and its text view is restyled to white, 17sp, Roboto Medium. It appears after the
     * given delay, closes on a touch outside with the 4000 passed to the close policy, and is at
     * most 250dp wide. Any exception, including a missing text view, is swallowed, so a failed
     * tooltip shows nothing and raises nothing.
     */
    private void addToolTip(Point point, TooltipManager.Gravity pGravity, String message, int time) {
        try {
            TooltipManager.getInstance()
                    .create(this, 1)
                    .anchor(point, pGravity)
                    .closePolicy(TooltipManager.ClosePolicy.TouchOutside, 4000)
                    .activateDelay(time)
                    .text(message)
                    .maxWidth((int) (BatakApplication.getMetrics(this).density * 250f))
                    .toggleArrow(true)
                    .withStyleId(R.style.ToolTipLayoutCustomStyle)
                    .show();
            TextView textView = TooltipManager.getInstance().get(1).findViewById(android.R.id.text1);
            textView.setTextColor(getResources().getColor(android.R.color.white));
            textView.setTextSize(17);
            textView.setTypeface(Typefaces.get(this, "fonts/Roboto-Medium.ttf"));
        } catch (Exception e) {
        }
    }


    /**
     * Asks a guest for a display name of at most 11 characters. On confirm the name is saved to
     * preferences and shown at once. If the application has a Firebase uid, a single read of that
     * user's node is then used to trigger writes of the name and a lastUpdateTime. Without a uid
     * the name stays local only. Cancel just closes the dialog.
     */
    private void showEditTextPopup() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final AppCompatEditText nameInput = new AppCompatEditText(this);
            nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            builder.setTitle("İsim Giriniz");
            builder.setView(nameInput);
            builder.setCancelable(true)
                    .setPositiveButton("Tamam",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ProfileInfoSharedPreferences.setProfileLocalName(GameMenuActivity.this, nameInput.getText().toString());
                                    profileNameTV.setText(ProfileInfoSharedPreferences.getProfileLocalName(GameMenuActivity.this));
                                    dialog.cancel();
                                    // Guests without a Firebase uid stop here, after the local
                                    // save, so no remote write is attempted with a null child key.
                                    if (((BatakApplication) getApplication()).getUid() == null)
                                        return;
                                    try {
                                        // The snapshot itself is never inspected; onDataChange
                                        // only serves to run the two writes once the node has been
                                        // read. Each write has its own try, so a failure writing
                                        // the name does not stop lastUpdateTime. If the read is
                                        // cancelled, nothing is written remotely.
                                        usersRef.child(((BatakApplication) getApplication()).getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                try {
                                                    usersRef.child(((BatakApplication) getApplication()).getUid()).child("name").setValue(ProfileInfoSharedPreferences.getProfileLocalName(GameMenuActivity.this));
                                                } catch (Exception e) {

                                                }
                                                try {
                                                    usersRef.child(((BatakApplication) getApplication()).getUid()).child("lastUpdateTime").setValue(System.currentTimeMillis());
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
                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        dialog.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a single game in the chosen mode. Width and height are swapped so that tablets always
     * send the longer side as width and phones the shorter, whatever the current orientation. A
     * phone reporting 1920x1080 sends width 1080 and height 1920, while a tablet reporting
     * 800x1280 sends 1280x800. Button ids 0 to 4 pass through as the same mode, and any other id
     * falls back to mode 0.
     */
    private SelectGameDialog.OnGameSelectDialogButtonClickListener onGameSelectDialogButtonClickListener = new SelectGameDialog.OnGameSelectDialogButtonClickListener() {
        @Override
        public void onClicked(int buttonId) {
            int w = rootFL.getWidth();
            int h = rootFL.getHeight();
            if (ScreenUtils.isTablet(GameMenuActivity.this)) {
                if (h > w) {
                    int tmp = w;
                    w = h;
                    h = tmp;
                }
            } else {
                if (w > h) {
                    int tmp = w;
                    w = h;
                    h = tmp;
                }
            }
            int mode = 0;
            switch (buttonId) {
                case 0:
                    mode = 0;
                    break;
                case 1:
                    mode = 1;
                    break;
                case 2:
                    mode = 2;
                    break;
                case 3:
                    mode = 3;
                    break;
                case 4:
                    mode = 4;
                    break;
            }
            // The game receives the current level, score, win and loss values held by this
            // activity. Request code 9005 makes onActivityResult reload level data, ranks and
            // scores when the game closes.
            Intent i = new Intent(GameMenuActivity.this, BatakActivity.class);
            i.putExtra("level", level);
            i.putExtra("score", score);
            i.putExtra("win", win);
            i.putExtra("lose", lose);
            i.putExtra("gameMode", mode);
            i.putExtra("width", w);
            i.putExtra("height", h);
            startActivityForResult(i, 9005);
        }
    };
    /**
     * Button 0 opens the online leaderboard and button 1 the level-based leaderboard with its
     * title. Any other id does nothing.
     */
    private SelectLeaderboardsDialog.OnLeaderbordsSelectDialogButtonClickListener onLeaderbordsSelectDialogButtonClickListener = new SelectLeaderboardsDialog.OnLeaderbordsSelectDialogButtonClickListener() {
        @Override
        public void onClicked(int buttonId) {
            switch (buttonId) {
                case 0:
                    //online
                    showLeaderboards();
                    break;
                case 1:
                    //ilerlemeli
                    showLevelLeaderboards("İlerlemeli");
                    break;
            }


        }
    };


    /**
     * Shows the online leaderboard from data cached in preferences, together with the uid and the
     * stored local rank. Nothing is fetched here. When no cached data exists, an error toast
     * appears only if the connection check passes, so offline players get only whatever the check
     * itself does.
     */
    protected void showLeaderboards(){
        try {
            if (ProfileInfoSharedPreferences.getLeaderboardsData(this) != null) {
                Log.d("Rank", "leaderboards show");
                LeaderboardsDialog.build(this, ((BatakApplication) getApplication()).getUid(), ProfileInfoSharedPreferences.getProfileLocalRank(this), ProfileInfoSharedPreferences.getLeaderboardsData(this), userInfoListener).show();
            } else {
                if (Utils.checkConnection(this, true))
                    showToast(this, "Hata Oluştu", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the level leaderboard dialog from two cached lists: index 0 is the level board and
     * index 1 the overall board. Each list is paired with its own stored rank. Tapping a row opens
     * LevelUserProfileDialog with that user and the level the adapter passes back. When the level
     * data is missing, the same connection-gated error toast as in showLeaderboards is shown.
     */
    protected void showLevelLeaderboards(String title) {
        try {
            if (ProfileInfoSharedPreferences.getLevelLeaderboardsData(this) != null) {
                Log.d("Rank", "ilerlemeli leaderboards show");
                ArrayList<ArrayList<User>> data = new ArrayList<ArrayList<User>>();
                data.add(ProfileInfoSharedPreferences.getLevelLeaderboardsData(this));
                data.add(ProfileInfoSharedPreferences.getOverallLeaderboardsData(this));
                IlerlemeliLeaderboardsDialog.build(this, title, ProfileInfoSharedPreferences.getProfileLevelRank(this), ProfileInfoSharedPreferences.getProfileOverallRank(this), data, new IlerlemeliLeaderboardsAdapter.OnUserInfoListener() {
                    @Override
                    public void getUserInfo(User user, int level) {
                        try {
                            LevelUserProfileDialog.build(GameMenuActivity.this, user, level).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
            } else {
                if (Utils.checkConnection(this, true))
                    showToast(this, "Hata Oluştu", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes score and rank from the Play Games leaderboard named by the score_leaderboard
     * resource, but only when signed in and the client exists. The success callback starts from
     * the cached Scores object and the stored rank, and replaces them with the leaderboard's raw
     * score and rank when a value came back. It then saves both, updates the score and rank views,
     * and recomputes the level. With no leaderboard entry, the cached values are written back
     * unchanged.
     */
    private void getScoreFromGamePlayServices() {
        try {
            if (isSignedIn()) {
                if (leaderboardsClient != null) {
                    leaderboardsClient.loadCurrentPlayerLeaderboardScore(getResources().getString(R.string.score_leaderboard), 2, 0)
                            .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                                @Override
                                public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                                    try {
                                        Scores scores = ((BatakApplication) getApplication()).getScores();
                                        score = scores.score;
                                        rank = ProfileInfoSharedPreferences.getProfileRank(GameMenuActivity.this);
                                        // Sign-in is checked again inside the callback because the
                                        // load runs asynchronously and the player may have signed
                                        // out in the meantime; in that case the cached values are
                                        // kept.
                                        if (isSignedIn()) {
                                            if (leaderboardScoreAnnotatedData != null) {
                                                try {
                                                    if (leaderboardScoreAnnotatedData.get() != null) {
                                                        score = leaderboardScoreAnnotatedData.get().getRawScore();
                                                        rank = leaderboardScoreAnnotatedData.get().getRank();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        rankingTV.setText(rank + "");
                                        ProfileInfoSharedPreferences.setProfileRank(GameMenuActivity.this, rank);
                                        // The Scores object is changed in place and then handed
                                        // back to the application, so every other screen reading
                                        // getScores sees the new score.
                                        scores.score = score;
                                        ((BatakApplication) getApplication()).setScores(scores);
                                        scoreTV.setText(score + "");

                                        // calculateLevel reads the score field set just above and
                                        // writes level and percent, which are then persisted for
                                        // setProfileInfos to reuse.
                                        calculateLevel();
                                        ProfileInfoSharedPreferences.setProfileLevelPercent(GameMenuActivity.this, percent);
                                        ProfileInfoSharedPreferences.setProfileLevel(GameMenuActivity.this, level);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads win and loss counts from Play Games events, forcing a fresh load, only while signed
     * in and with a client. Event index 0 is used as the win count and index 1 as the loss count.
     * Each is read in its own try, so a missing entry keeps the cached value. The total is their
     * sum; 12 wins and 8 losses store 20 played games.
     */
    private void getEventsFromGamePlayServices() {
        try {

            if (isSignedIn()) {
                if (eventsClient != null)
                    eventsClient.load(true)
                            .addOnSuccessListener(new OnSuccessListener<AnnotatedData<EventBuffer>>() {
                                @Override
                                public void onSuccess(AnnotatedData<EventBuffer> eventBufferAnnotatedData) {
                                    try {
                                        EventBuffer eventBuffer = eventBufferAnnotatedData.get();
                                        Scores scores = ((BatakApplication) getApplication()).getScores();
                                        long win = scores.win;
                                        long lose = scores.lose;
                                        if (isSignedIn()) {
                                            try {
                                                win = eventBuffer.get(0).getValue();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                lose = eventBuffer.get(1).getValue();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        scores.win = win;
                                        scores.lose = lose;
                                        scores.totalPlayedCount = win + lose;
                                        ((BatakApplication) getApplication()).setScores(scores);

                                        // The new counts go to the views, to this activity's win
                                        // and lose fields used when launching a game, and to
                                        // setPlayerWinCount and revealBonusAchievements. The event
                                        // buffer is released only after all values have been
                                        // copied out.
                                        wonCountTV.setText(win + "");
                                        GameMenuActivity.this.win = win;
                                        setPlayerWinCount(GameMenuActivity.this.win);
                                        loseCountTV.setText(lose + "");
                                        GameMenuActivity.this.lose = lose;
                                        revealBonusAchievements();
                                        if (eventBuffer != null)
                                            eventBuffer.release();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the rewarded ad for the ad-unit id resource and registers this activity for its events.
     * Loading is left to loadMaxRewardedVideoAd, which onCreate schedules after 3 seconds. Each
     * paid impression logs the same bundle twice to Firebase Analytics, as "ad_impression" and
     * "paid_ad_impression", with the network name, format, a fixed unit name, the revenue as value
     * and the currency fixed to USD. A null ad logs nothing.
     */
    private void createMaxRewardedVideoAd() {
        rewardedAd = MaxRewardedAd.getInstance(getString(R.string.applovin_rewarded_video_ad_id), this);
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (ad != null) {
                    try {
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(GameMenuActivity.this);
                        Bundle bundle = new Bundle();
                        bundle.putString("ad_platform", "MAX");
                        bundle.putString("ad_source", ad.getNetworkName());
                        bundle.putString("ad_format", ad.getFormat().getDisplayName());
                        bundle.putString("ad_unit_name", "Batak_Rewarded_Video_Ad");
                        bundle.putDouble("value", ad.getRevenue());


                        bundle.putString("currency", "USD");
                        mFirebaseAnalytics.logEvent("ad_impression", bundle);
                        mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * When no ad is ready, the reward button and its badge are hidden so the player cannot ask
     * again until onAdLoaded shows them; nothing is displayed. When an ad is ready it is shown,
     * and the outcome arrives through onUserRewarded and onAdHidden.
     */
    private void showMaxRewardedVideo() {
        if (!rewardedAd.isReady()){
            rewardVideoBadge.setVisibility(View.INVISIBLE);
            showRewardVideoButton.setVisibility(View.INVISIBLE);
        }
        if (rewardedAd != null) {
            if (rewardedAd.isReady()) {
                rewardedAd.showAd();
            }
        }
    }
    /**
     * Shows the single shared progress dialog with the given title. The dialog is created only on
     * the first call to either overload, and its cancel settings and cancel listener are fixed at
     * that moment. Later calls only change the title and show it again, so the overload that runs
     * first decides cancellability for the rest of the activity's life.
     */
    final void showProgress(final String title, final DialogInterface.OnCancelListener cancelListener) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this, 0);
                progressDialog.setMessage("");
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setCancelable(true);
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(cancelListener);
            }
            progressDialog.setTitle(title);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above, but a dialog created here cannot be cancelled by touch or back
     * and has no cancel listener. If the dialog already exists, its earlier settings remain.
     */
    private void showProgress(final String title) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this, 0);
                progressDialog.setMessage("");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }
            progressDialog.setTitle(title);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the shared dialog when one exists, and does nothing if neither showProgress overload
     * has run yet. The instance is kept for reuse.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads this player's record under "LevelUsers" once and caches the level count and overall
     * total in preferences. The key is the stored Play Games player id when non-empty, otherwise
     * the Firebase uid, otherwise an empty string. The level-row widgets are then redrawn from
     * preferences: the row is hidden at 0 levels, the finished count and overall score out of 100
     * are filled in, and the chapter badge is updated. levelRef is created here on first use, and
     * onClick's level button relies on that.
     */
    private void getLevelFirebaseValues() {
        String userID = "";
        if (!ProfileInfoSharedPreferences.getPlayerId(GameMenuActivity.this).equals("")) {
            userID = ProfileInfoSharedPreferences.getPlayerId(GameMenuActivity.this);
        } else {
            try {
                if (getApplication() != null && ((BatakApplication) getApplication()).getUid() != null)
                    userID = ((BatakApplication) getApplication()).getUid();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (levelRef == null) {
                levelRef = FirebaseDatabase.getInstance().getReference().child("LevelUsers");
            }
            final String finalUserID = userID;
            levelRef.child(finalUserID).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d("LEVEL SNAPSHOT1", "LEVEL SNAPSHOT1");

                    try {
                        if (dataSnapshot.child("level").exists()) {
                            // The Long is turned into text and parsed back into an int. A null
                            // value gives the text "null", which throws NumberFormatException;
                            // that is caught and the stored count stays unchanged. A stored 7
                            // becomes "7" and then 7.
                            String level = dataSnapshot.child("level").getValue(Long.class) + "";
                            int levelCount = Integer.parseInt(level);
                            ProfileInfoSharedPreferences.setLevelCount(GameMenuActivity.this, levelCount);
                            Log.d("Level Sanpshot", "level " + level);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (dataSnapshot.child("overall").exists()) {
                            // A null overall value is stored as 0. A missing child leaves the
                            // stored overall untouched.
                            Double d = dataSnapshot.child("overall").getValue(Double.class);
                            double overall = 0;
                            if (d != null)
                                overall = d;
                            ProfileInfoSharedPreferences.setOverall(GameMenuActivity.this, overall);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // These redraws read preferences rather than the snapshot, so they also
                        // refresh the row when the snapshot had no level or overall child.
                        if (ProfileInfoSharedPreferences.getLevelCount(GameMenuActivity.this) == 0) {
                            levelLL.setVisibility(View.GONE);
                        } else {
                            levelLL.setVisibility(View.VISIBLE);
                        }
                        finisGameCountTV.setText(ProfileInfoSharedPreferences.getLevelCount(GameMenuActivity.this) + "");
                        overallTV.setText(calcutaleOverall() + "/100");

                        int badgeCount = calculateBadge();
                        if (badgeCount == 0) {
                            badgeImg.setVisibility(View.GONE);
                            badgeTV.setVisibility(View.GONE);
                        } else {
                            badgeImg.setVisibility(View.VISIBLE);
                            badgeTV.setVisibility(View.VISIBLE);
                            badgeTV.setText(badgeCount + "");
                        }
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
     * Counts completed chapters: it returns the index of the first chapter whose lastGameIndex is
     * greater than the stored profile level, or the number of chapters if none is. With
     * lastGameIndex values 10, 20 and 30 and level 15, chapter 0 fails (15 < 10 is false) and
     * chapter 1 matches, so the result is 1. Level 30 returns 3. Chapters are initialised on first
     * use, and an empty list, a null application or any exception gives 0.
     */
    public int calculateBadge() {
        try {
            if (getApplication() == null)
                return 0;

            if (((BatakApplication) getApplication()).chapters == null) {
                ((BatakApplication) getApplication()).initializeChapters();
            }

            if (((BatakApplication) getApplication()).chapters.size() == 0)
                return 0;


            int level = ProfileInfoSharedPreferences.getProfileLevel(this);
            for (int i = 0; i < ((BatakApplication) getApplication()).chapters.size(); i++) {
                if (level < ((BatakApplication) getApplication()).chapters.get(i).lastGameIndex)
                    return i;
            }
            return ((BatakApplication) getApplication()).chapters.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Static form of the same chapter count for an explicit level. The context must be an Activity
     * whose application is a BatakApplication; any other context throws a cast exception, which is
     * caught and gives 0.
     */
    public static int calculateBadge(Context context, int level) {
        try {
            if (((Activity) context).getApplication() == null)
                return 0;

            if (((BatakApplication) ((Activity) context).getApplication()).chapters == null) {
                ((BatakApplication) ((Activity) context).getApplication()).initializeChapters();
            }

            if (((BatakApplication) ((Activity) context).getApplication()).chapters.size() == 0)
                return 0;

            for (int i = 0; i < ((BatakApplication) ((Activity) context).getApplication()).chapters.size(); i++) {
                if (level < ((BatakApplication) ((Activity) context).getApplication()).chapters.get(i).lastGameIndex)
                    return i;
            }
            return ((BatakApplication) ((Activity) context).getApplication()).chapters.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The superclass runs first, with its errors swallowed, and then any pending Facebook request
     * gets the result. After that the request code decides the handling: 9001 is the Google
     * sign-in screen, 9004 is settings, 9005 is the return from either game screen, 9003 is the
     * achievements screen, and 9002 is also handled. For 9003 and 9002 only result code 10001
     * leads to logout.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            super.onActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (sCallbackManager != null) {
            sCallbackManager.onActivityResult(requestCode, resultCode, intent);
        }


        if (requestCode == 9001) {
            if (resultCode == RESULT_OK) {
                // A successful sign-in hands the account to onConnected. An ApiException, or any
                // result other than OK, calls onDisconnected and stores the rejection. onCreate
                // reads that rejection on the next launch to disable automatic sign-in, and
                // setProfileInfos reads it to decide on the avatar tooltips.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    onConnected(account);
                } catch (ApiException apiException) {
                    onDisconnected();
                    ProfileInfoSharedPreferences.setRejectSignIn(GameMenuActivity.this, true);
                }
            } else {
                onDisconnected();
                ProfileInfoSharedPreferences.setRejectSignIn(GameMenuActivity.this, true);
            }
        } else if (requestCode == 9004) {
            // Settings reports a sign-out through the boolean "signOut" extra.
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    boolean isLogOut = intent.getBooleanExtra("signOut", false);
                    if (isLogOut)
                        logout();
                }
            }
        } else if (requestCode == 9005) {
            // After a game, level data and ranks are reloaded first. Signed-in players wait 5
            // seconds before score and events are re-read from Play Games. Guests instead re-run
            // initializeFireBaseStore and redraw at once from local data.
            getLevelFirebaseValues();
            getLevelAndOverallRanks();
            if (ProfileInfoSharedPreferences.isLogin(this)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getScoreFromGamePlayServices();
                        getEventsFromGamePlayServices();
                    }
                }, 5000);
            } else {
                initializeFireBaseStore();
                setProfileInfos();
            }
        } else if (requestCode == 9003) {
            if (resultCode == 10001) {
               logout();
            }
        } else if (requestCode == 9002) {
            if (resultCode == 10001) {
                logout();
            }
        }
    }

    /**
     * Signs out and wipes every stored user value. If the login flag reads false after the wipe,
     * the guest Firebase store is set up again. The profile is then redrawn and the level data and
     * ranks reloaded, now keyed by the uid because the player id is gone.
     */
    private void logout() {
        signOut();
        ProfileInfoSharedPreferences.clearAllUserData(GameMenuActivity.this);
        boolean isLogin = ProfileInfoSharedPreferences.isLogin(GameMenuActivity.this);
        if (!isLogin)
            initializeFireBaseStore();
        setProfileInfos();
        getLevelFirebaseValues();
        getLevelAndOverallRanks();
    }

    /**
     * Average overall score as a whole percentage: the stored overall total divided by the number
     * of finished levels, times 100, truncated. For example, 7.5 over 10 levels gives 0.75 and
     * then 75. Zero levels returns 0 before any division, and a stored value that does not parse
     * as a double also gives 0.
     */
    private int calcutaleOverall() {
        if (ProfileInfoSharedPreferences.getLevelCount(this) == 0)
            return 0;
        double overall = 0.0;
        try {
            overall = Double.parseDouble(ProfileInfoSharedPreferences.getOverall(this));
            int levelCount = ProfileInfoSharedPreferences.getLevelCount(this);
            overall = overall / levelCount;
            overall = overall * 100;
        } catch (Exception e) {
            e.printStackTrace();
            overall = 0;
        }
        return (int) overall;

    }

    /**
     * Same formula without truncation; overall 7.5 with 10 levels returns 75.0, and a level count
     * of 0 returns 0.
     */
    public static double calcutaleOverall(double overall, int levelCount) {
        if (levelCount == 0)
            return 0;
        return 100 * (overall / levelCount);
    }


    @Override
    public void onClick(View v) {
        // Sign-in is started only when the connection check passes; the result returns through
        // onActivityResult with request code 9001.
        if (v == signinBtn) {
            if (Utils.checkConnection(GameMenuActivity.this, true)) {
                mSignInClicked = true;
                startSignInIntent();
            }
        } else if (v == levelGamebutton) {
            // The level button initialises the game list, then, when online, shows a cancellable
            // "loading chapters" dialog and syncs the player's level node before opening the level
            // screen. The key is chosen as in getLevelFirebaseValues. The transaction handler
            // returns the data unchanged, so onComplete receives the node's current server value
            // and acts as a read that also allows the writes below.
            if (getApplication() == null)
                return;

            ((BatakApplication) getApplication()).initializeGames();

            if (Utils.checkConnection(GameMenuActivity.this, true)) {
                isDialogCanceled = false;
                showProgress("Bölümler Yükleniyor...", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isDialogCanceled = true;
                        dismissProgress();
                    }
                });
                String userID = "";
                if (!ProfileInfoSharedPreferences.getPlayerId(GameMenuActivity.this).equals("")) {
                    userID = ProfileInfoSharedPreferences.getPlayerId(GameMenuActivity.this);
                } else {
                    if (getApplication() != null && ((BatakApplication) getApplication()).getUid() != null)
                        userID = ((BatakApplication) getApplication()).getUid();
                }
                try {
                    final String finalUserID = userID;
                    levelRef.child(userID).runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(final MutableData currentData) {
                            return Transaction.success(currentData);
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                            // A failed commit or a missing snapshot
                            // closes the progress dialog and shows an error toast. This check runs
                            // before the cancel check, so the toast appears even after the user
                            // cancelled.
                            if (dataSnapshot == null || !committed) {
                                dismissProgress();
                                showToast(GameMenuActivity.this, "Bir sorun oluştu", Toast.LENGTH_LONG);
                                return;
                            }

                            if (isDialogCanceled) {
                                return;
                            }

                            // A player with no node yet gets one written with lastGameTry, level
                            // and overall all set to 0, and the local try and level counts are
                            // reset to 0 to match.
                            if (!dataSnapshot.exists()) {
                                Map map = new HashMap();
                                map.put("lastGameTry", 0);
                                map.put("level", 0);
                                map.put("overall", 0);
                                ProfileInfoSharedPreferences.setTryCount(GameMenuActivity.this, 0);
                                ProfileInfoSharedPreferences.setLevelCount(GameMenuActivity.this, 0);
                                levelRef.child(finalUserID).setValue(map);
                                Log.d("Level Sanpshot", "not exist");
                            } else {
                                Log.d("Level Sanpshot", "exist");
                                try {
                                    // For an existing node, lastGameTry and level are copied into
                                    // preferences when present. When one is absent, the current
                                    // local value is written to the server first and only then is
                                    // the local value reset to 0, so the write uses the value held
                                    // before the reset.
                                    if (dataSnapshot.child("lastGameTry").exists()) {
                                        String lastGameTry = dataSnapshot.child("lastGameTry").getValue(Long.class) + "";
                                        int tryCount = Integer.parseInt(lastGameTry);
                                        ProfileInfoSharedPreferences.setTryCount(GameMenuActivity.this, tryCount);
                                        Log.d("Level Sanpshot", "lastGameTry " + lastGameTry);
                                    } else {
                                        levelRef.child(finalUserID).child("lastGameTry").setValue(ProfileInfoSharedPreferences.getTryCount(GameMenuActivity.this));
                                        ProfileInfoSharedPreferences.setTryCount(GameMenuActivity.this, 0);
                                        Log.d("Level Sanpshot", "lastGameTry 0");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    if (dataSnapshot.child("level").exists()) {
                                        String level = dataSnapshot.child("level").getValue(Long.class) + "";
                                        int levelCount = Integer.parseInt(level);
                                        ProfileInfoSharedPreferences.setLevelCount(GameMenuActivity.this, levelCount);
                                        Log.d("Level Sanpshot", "level " + level);
                                    } else {
                                        levelRef.child(finalUserID).child("level").setValue(ProfileInfoSharedPreferences.getLevelCount(GameMenuActivity.this));
                                        ProfileInfoSharedPreferences.setLevelCount(GameMenuActivity.this, 0);
                                        Log.d("Level Sanpshot", "level 0");

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Overall is only read, never written back; a null value is stored
                                // as 0, and a missing child leaves the stored overall as it was.
                                try {
                                    if (dataSnapshot.child("overall").exists()) {
                                        Double d = dataSnapshot.child("overall").getValue(Double.class);
                                        double overall = 0;
                                        if (d != null)
                                            overall = d;
                                        ProfileInfoSharedPreferences.setOverall(GameMenuActivity.this, overall);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Keeps the node's display name in step with this device. Players
                                // with a stored player id use the Play Games profile name, and
                                // guests use the locally entered name. The name is written when
                                // the child is missing, or when it exists as a non-null string
                                // that differs.
                                try {
                                    if (!dataSnapshot.child("name").exists()) {
                                        if (!ProfileInfoSharedPreferences.getPlayerId(GameMenuActivity.this).equals("")) {
                                            levelRef.child(finalUserID).child("name").setValue(ProfileInfoSharedPreferences.getProfileName(GameMenuActivity.this));
                                        } else {
                                            levelRef.child(finalUserID).child("name").setValue(ProfileInfoSharedPreferences.getProfileLocalName(GameMenuActivity.this));
                                        }
                                    } else {
                                        if (!ProfileInfoSharedPreferences.getPlayerId(GameMenuActivity.this).equals("")) {
                                            String existName = dataSnapshot.child("name").getValue(String.class);
                                            if (existName != null) {
                                                if (!existName.equals(ProfileInfoSharedPreferences.getProfileName(GameMenuActivity.this))) {
                                                    levelRef.child(finalUserID).child("name").setValue(ProfileInfoSharedPreferences.getProfileName(GameMenuActivity.this));
                                                }
                                            }
                                        } else {
                                            String existName = dataSnapshot.child("name").getValue(String.class);
                                            if (existName != null) {
                                                if (!existName.equals(ProfileInfoSharedPreferences.getProfileLocalName(GameMenuActivity.this))) {
                                                    levelRef.child(finalUserID).child("name").setValue(ProfileInfoSharedPreferences.getProfileLocalName(GameMenuActivity.this));
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The image child follows the same rule: the Play Games image URL
                                // when one is stored, otherwise the avatar index as text. It is
                                // written when absent, or when it exists as a non-null string that
                                // differs.
                                try {
                                    if (!dataSnapshot.child("image").exists()) {
                                        if (!ProfileInfoSharedPreferences.getProfileImageUrl(GameMenuActivity.this).equals("")) {
                                            levelRef.child(finalUserID).child("image").setValue(ProfileInfoSharedPreferences.getProfileImageUrl(GameMenuActivity.this));
                                        } else {
                                            levelRef.child(finalUserID).child("image").setValue(ProfileInfoSharedPreferences.getAvatarIndex(GameMenuActivity.this) + "");
                                        }
                                    } else {
                                        if (!ProfileInfoSharedPreferences.getProfileImageUrl(GameMenuActivity.this).equals("")) {
                                            String existImage = dataSnapshot.child("image").getValue(String.class);
                                            if (existImage != null) {
                                                if (!existImage.equals(ProfileInfoSharedPreferences.getProfileImageUrl(GameMenuActivity.this))) {
                                                    levelRef.child(finalUserID).child("image").setValue(ProfileInfoSharedPreferences.getProfileImageUrl(GameMenuActivity.this));
                                                }
                                            }
                                        } else {
                                            String existImage = dataSnapshot.child("image").getValue(String.class);
                                            if (existImage != null) {
                                                if (!existImage.equals(ProfileInfoSharedPreferences.getAvatarIndex(GameMenuActivity.this) + "")) {
                                                    levelRef.child(finalUserID).child("image").setValue(ProfileInfoSharedPreferences.getAvatarIndex(GameMenuActivity.this) + "");
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The next game to play is level count + 1. With 4 finished levels,
                            // key 5 is looked up in the application's try-count map and node
                            // "Game5" is used. When that entry is not cached yet, a second
                            // unchanged-data transaction fetches it before the level screen opens;
                            // otherwise the screen opens straight away in the else branch.
                            if (((BatakApplication) getApplication()).gameTryCounts.get(ProfileInfoSharedPreferences.getLevelCount(GameMenuActivity.this) + 1) == null) {
                                gameTryRef.child("Game" + (ProfileInfoSharedPreferences.getLevelCount(GameMenuActivity.this) + 1)).runTransaction(new Transaction.Handler() {
                                    @Override
                                    public Transaction.Result doTransaction(final MutableData currentData) {
                                        return Transaction.success(currentData);
                                    }

                                    @Override
                                    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                                        if (!committed || dataSnapshot == null) {
                                            dismissProgress();
                                            showToast(GameMenuActivity.this, "Bir sorun oluştu", Toast.LENGTH_LONG);
                                            return;
                                        }

                                        try {
                                            // When the stored index is 0, the key is derived from
                                            // the node name by dropping its first four characters,
                                            // so "Game5" becomes 5. Otherwise the record's own
                                            // index field is the key. A name that does not parse
                                            // leaves the map unchanged, and the level screen still
                                            // opens.
                                            GameTryCount gameTryCount = dataSnapshot.getValue(GameTryCount.class);
                                            if (gameTryCount != null) {
                                                if (gameTryCount.index == 0) {
                                                    String key = dataSnapshot.getKey().substring(4);
                                                    try {
                                                        int keyInt = Integer.parseInt(key);
                                                        ((BatakApplication) getApplication()).gameTryCounts.put(keyInt, gameTryCount);
                                                    } catch (NumberFormatException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    try {
                                                        ((BatakApplication) getApplication()).gameTryCounts.put((int) gameTryCount.index, gameTryCount);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // This launch happens whatever the try-count parse gave,
                                        // with the same orientation rule as the game-mode
                                        // listener: on a phone reporting 1920x1080,
                                        // BatakLevelActivity gets width 1080 and height 1920.
                                        // Request code 9005 brings the level refresh in
                                        // onActivityResult.
                                        dismissProgress();
                                        int w = rootFL.getWidth();
                                        int h = rootFL.getHeight();
                                        if (ScreenUtils.isTablet(GameMenuActivity.this)) {
                                            if (h > w) {
                                                int tmp = w;
                                                w = h;
                                                h = tmp;
                                            }
                                        } else {
                                            if (w > h) {
                                                int tmp = w;
                                                w = h;
                                                h = tmp;
                                            }
                                        }
                                        Intent i = new Intent(GameMenuActivity.this, BatakLevelActivity.class);
                                        i.putExtra("width", w);
                                        i.putExtra("height", h);
                                        startActivityForResult(i, 9005);
                                    }
                                });
                            } else {
                                // The try count for the next game was already cached, so the
                                // dialog closes and the level screen opens at once with the same
                                // width and height rule.
                                dismissProgress();
                                int w = rootFL.getWidth();
                                int h = rootFL.getHeight();
                                if (ScreenUtils.isTablet(GameMenuActivity.this)) {
                                    if (h > w) {
                                        int tmp = w;
                                        w = h;
                                        h = tmp;
                                    }
                                } else {
                                    if (w > h) {
                                        int tmp = w;
                                        w = h;
                                        h = tmp;
                                    }
                                }
                                Intent i = new Intent(GameMenuActivity.this, BatakLevelActivity.class);
                                i.putExtra("width", w);
                                i.putExtra("height", h);
                                startActivityForResult(i, 9005);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (v == editNameImg) {
            showEditTextPopup();
        } else if (v == leaderBoardsButton) {
            try {
                SelectLeaderboardsDialog.build(this, onLeaderbordsSelectDialogButtonClickListener).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == achivementsButton) {
            // Signed-in players with an achievements client get the Play Games achievements
            // screen, started with request code 9003. A null intent opens nothing. Without a
            // client, or when not signed in, a sign-in is started instead.
            if (isSignedIn()) {
                if (achievementsClient != null) {
                    achievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            try {
                                if (intent != null) {
                                    startActivityForResult(intent, 9003);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    mSignInClicked = true;
                    startSignInIntent();
                }
            } else {
                mSignInClicked = true;
                startSignInIntent();
            }
        } else if (v == playWithCompiterButton) {
            // The play button shows the Facebook invite offer instead of the game-mode dialog only
            // when all of these hold: a game request can be shown, the stored next-invite time has
            // passed, the app has been started more than 4 times, and a silent connection check
            // passes. The next offer is pushed 72 hours ahead: 1000*60*60*72 = 259,200,000 ms,
            // which still fits in an int.
            if (GameRequestDialog.canShow() && ProfileInfoSharedPreferences.getInviteMilles(this) < System.currentTimeMillis() && ProfileInfoSharedPreferences.getAppStartCount(this) > 4 && Utils.checkConnection(this, false)) {
                ProfileInfoSharedPreferences.setInviteMilles(this, System.currentTimeMillis() + (1000 * 60 * 60 * 72));
                showInviteFacebookPopup();
            } else {
                try {
                    SelectGameDialog.build(this, onGameSelectDialogButtonClickListener).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v == profileImg) {
            try {
                // Only guests reach this branch, since setProfileInfos and onConnected remove the
                // avatar's click listener for signed-in players. A null uid makes the two writes
                // throw, which is caught, but the avatar is still redrawn locally.
                AvatarSelectDialog.build(this, new AvatarSelectDialog.OnSelectListener() {
                    @Override
                    public void onSelected() {
                        // The new avatar index and an update time are written under the Firebase
                        // uid, when there is one, then the profile is redrawn with the new avatar.
                        try {
                            usersRef.child(((BatakApplication) getApplication()).getUid()).child("avatarIndex").setValue(ProfileInfoSharedPreferences.getAvatarIndex(GameMenuActivity.this));
                            usersRef.child(((BatakApplication) getApplication()).getUid()).child("lastUpdateTime").setValue(System.currentTimeMillis());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setProfileInfos();
                    }
                }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == showRewardVideoButton) {
            // Asks for confirmation before showing the rewarded video. The dialog cannot be
            // cancelled, so the player must choose either to watch or to close.
            try {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Ekstra Puan Kazan");
                builder.setMessage("Ödüllü video seyret, 5 ekstra puan kazan!")
                        .setCancelable(false)
                        .setPositiveButton("Video Seyret",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        showMaxRewardedVideo();
                                    }
                                })
                        .setNegativeButton("Kapat",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets percent to the share of the current level already earned and sizes the progress bar to
     * match. The bar's width is that share of the level_bar_width dimension, and its height is
     * 6dp. For gamePoint 250 and totalPoint 1000, the share is 0.25: the bar is a quarter wide and
     * percent becomes 25. With both values 0 the float division gives NaN, which casts to a width
     * of 0.
     */
    private void setLevelPercent(long gamePoint, long totalPoint) {
        percent = (float) gamePoint / (float) totalPoint;
        int w = (int) (percent * getResources().getDimension(R.dimen.level_bar_width));
        percent *= 100;
        try {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, (int) (BatakApplication.getMetrics(this).density * 6f));
            if (percentLL != null)
                percentLL.setLayoutParams(p);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setLevelToTextView();
        revealLevelAchievements();
    }

    /**
     * Progress through the current level on a 0 to 100 scale. setLevelPercent writes it,
     * setLevelToTextView reads it, and setProfileInfos persists it and reads it back.
     */
    private float percent;
    /**
     * Higher levels show more decimals: none below level 5, one for levels 5 to 7, and two from
     * level 8 up. Progress 37.456 shows as "%37" at level 3 and "%37.46" at level 9. When the text
     * view is absent, nothing is shown.
     */
    private void setLevelToTextView() {
        String format = "%.0f";
        if (level < 5) {
            format = "%.0f";
        } else if (level < 8) {
            format = "%.1f";
        } else {
            format = "%.2f";
        }
        if (percentTV != null)
            percentTV.setText("%" + String.format(format, percent));
    }

    /**
     * Maps the score field to a level and its progress. A negative score gives level 1 with an
     * empty bar, and a score above 1000069 gives level 12 with a full bar. Otherwise the first row
     * of levelPoints whose inclusive range contains the score gives level i + 1, with progress
     * measured from the row's lower bound. A score that falls in no row leaves level at 0 and
     * leaves the level views untouched.
     */
    private void calculateLevel() {
        level = 0;
        if (score < 0) {
            level = 1;
            levelTV.setText(setLevel(this, level));
            setLevelPercent(0, 1);
        } else if (score > 1000069) {
            level = 12;
            levelTV.setText(setLevel(this, level));
            setLevelPercent(1, 1);
        } else {
            for (int i = 0; i < ScoreConstants.levelPoints.length; i++) {
                if ((ScoreConstants.levelPoints[i][0] <= score) && (ScoreConstants.levelPoints[i][1] >= score)) {
                    level = i + 1;
                    levelTV.setText(setLevel(this, level));
                    setLevelPercent(score - ScoreConstants.levelPoints[i][0], ScoreConstants.levelPoints[i][1] - ScoreConstants.levelPoints[i][0]);
                    return;
                }
            }
        }
    }

    /**
     * The reward button and badge are shown only when the stored flag is non-zero. With the flag
     * at 0, a loaded ad stays hidden but can still be shown if showMaxRewardedVideo is called.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        if (ProfileInfoSharedPreferences.getShowRewardedVideoButton(this) == 0){
            showRewardVideoButton.setVisibility(View.INVISIBLE);
            rewardVideoBadge.setVisibility(View.INVISIBLE);
        }else{
            showRewardVideoButton.setVisibility(View.VISIBLE);
            rewardVideoBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts loading the next ad; onAdLoaded reports when it is ready. onCreate calls this after a
     * 3-second delay, and onAdHidden calls it after each ad.
     */
    private void loadMaxRewardedVideoAd() {
        rewardedAd.loadAd();
    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    /**
     * After the ad closes, the toast appears only if onUserRewarded ran for it, and the reward is
     * then cleared. The next ad is requested so the button can come back. The profile is redrawn 1
     * second later so it shows the score after addPlayerPoint.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        if (reward>0){
            showToast(this,"Tebrikler, "+reward + " puan kazandınız!", Toast.LENGTH_SHORT);
        }
        reward = 0;
        loadMaxRewardedVideoAd();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setProfileInfos();
            }
        }, 1000);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {

    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {

    }

    /**
     * The reward amount and type from the ad network are ignored; every reward is a fixed 5
     * points, and the same 5 is kept for the toast in onAdHidden.
     */
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        this.reward = 5;
        addPlayerPoint(5);
    }

    /**
     * Redraws the whole profile from the application's Scores object and from preferences;
     * onCreate, logout, avatar changes, invites and ads all call it. Game-count milestones are
     * logged to analytics once each, guarded by stored flags, and only when the total is exactly
     * 10, 50 or 100. A player already at 11 games therefore logs nothing even if the 10-game event
     * was never sent. A null Scores skips the milestones and keeps the old count views.
     */
    public void setProfileInfos() {
        Scores scores = null;
        long totalPlayedCount = 0;
        try {
            scores = ((BatakApplication) getApplication()).getScores();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (scores != null) {
            totalPlayedCount = scores.win + scores.lose;
            if (totalPlayedCount == 10) {
                if (!ProfileInfoSharedPreferences.isPlayed10Games(this)) {
                    Bundle params = new Bundle();
                    params.putString("play10Game", "ten_game_count");
                    FirebaseAnalytics.getInstance(this).logEvent("play_10_game", params);
                    ProfileInfoSharedPreferences.setIsPlayed10Games(this, true);
                }

            } else if (totalPlayedCount == 50) {

                if (!ProfileInfoSharedPreferences.isPlayed50Games(this)) {
                    Bundle params = new Bundle();
                    params.putString("play50Game", "fifty_game_count");
                    FirebaseAnalytics.getInstance(this).logEvent("play_50_game", params);
                    ProfileInfoSharedPreferences.setIsPlayed50Games(this, true);
                }

            } else if (totalPlayedCount == 100) {
                if (!ProfileInfoSharedPreferences.isPlayed100Games(this)) {
                    Bundle params = new Bundle();
                    params.putString("play100Game", "hundred_game_count");
                    FirebaseAnalytics.getInstance(this).logEvent("play_100_game", params);
                    ProfileInfoSharedPreferences.setIsPlayed100Games(this, true);
                }
            }

        }
        // Requests a menu rebuild, so onPrepareOptionsMenu decides again whether the invite item
        // is shown.
        invalidateOptionsMenu();

        statsLL.setVisibility(View.VISIBLE);
        // The level row is hidden until at least one level is finished, and the badge appears only
        // when at least one chapter is complete.
        if (ProfileInfoSharedPreferences.getLevelCount(this) == 0) {
            levelLL.setVisibility(View.GONE);
        } else {
            levelLL.setVisibility(View.VISIBLE);
        }
        finisGameCountTV.setText(ProfileInfoSharedPreferences.getLevelCount(GameMenuActivity.this) + "");
        overallTV.setText(calcutaleOverall() + "/100");

        int badgeCount = calculateBadge();
        if (badgeCount == 0) {
            badgeImg.setVisibility(View.GONE);
            badgeTV.setVisibility(View.GONE);
        } else {
            badgeImg.setVisibility(View.VISIBLE);
            badgeTV.setVisibility(View.VISIBLE);
            badgeTV.setText(badgeCount + "");
        }

        // Signed-in branch: the name-edit icon and sign-in button are hidden, avatar taps are
        // disabled, and the Play Games photo and name are shown when stored. The level is
        // recomputed from the score field just set, persisted, and then read back from preferences
        // to fill the level label and percentage.
        if (ProfileInfoSharedPreferences.isLogin(this)) {
            editNameImg.setVisibility(View.GONE);
            signinBtn.setVisibility(View.GONE);
            profileImg.setOnClickListener(null);
            try {
                String url = ProfileInfoSharedPreferences.getProfileImageUrl(this);
                if (url != null && !url.equals("")) {
                    Picasso.get().load(url).transform(new OvalTransform()).into(profileImg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                String name = ProfileInfoSharedPreferences.getProfileName(this);
                if (name != null && !name.equals("")) {
                    profileNameTV.setText(name);
                    profileNameTV.setVisibility(View.VISIBLE);
                } else {
                    profileNameTV.setVisibility(View.INVISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (scores != null) {
                long win = scores.win;
                wonCountTV.setText(win + "");
                this.win = win;
                long lose = scores.lose;
                loseCountTV.setText(lose + "");
                this.lose = lose;
                long score = scores.score;
                scoreTV.setText(score + "");
                this.score = score;
            }
            // Signed-in players show the Play Games rank stored by getScoreFromGamePlayServices,
            // and guests show the separate local rank.
            long rank = ProfileInfoSharedPreferences.getProfileRank(this);
            rankingTV.setText(rank + "");
            this.rank = rank;
            calculateLevel();
            ProfileInfoSharedPreferences.setProfileLevelPercent(this, percent);
            ProfileInfoSharedPreferences.setProfileLevel(this, level);
            level = ProfileInfoSharedPreferences.getProfileLevel(this);
            levelTV.setText(BaseActivity.setLevel(this, level));
            percent = ProfileInfoSharedPreferences.getProfileLevelPercent(this);
            setLevelToTextView();

        } else {
            // Guest branch. The avatar tooltips run once, only after the player has turned down
            // sign-in. An empty local name shows the "enter name" prompt instead.
            if (ProfileInfoSharedPreferences.getRejectSignIn(this) && !ProfileInfoSharedPreferences.isAvatarTipsShown(this)) {
                showAvatarToolTips();
            }
            editNameImg.setVisibility(View.VISIBLE);
            signinBtn.setVisibility(View.VISIBLE);
            if (ProfileInfoSharedPreferences.getProfileLocalName(this).equals("")) {
                profileNameTV.setText("İsim Giriniz");
            } else {
                profileNameTV.setText(ProfileInfoSharedPreferences.getProfileLocalName(this));
            }
            profileNameTV.setTextSize(16);
            rankingTitleTV.setVisibility(View.VISIBLE);
            rankingTV.setVisibility(View.VISIBLE);
            profileImg.setVisibility(View.VISIBLE);
            profileImg.setOnClickListener(this);
            try {
                // The stored avatar index picks an entry from avatarIds. An index outside the
                // array throws, which is caught, and the previous image stays.
                Picasso.get().load(BaseActivity.avatarIds[ProfileInfoSharedPreferences.getAvatarIndex(this)]).transform(new OvalTransform()).into(profileImg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (scores != null) {
                long win = scores.win;
                wonCountTV.setText(win + "");
                this.win = win;
                long lose = scores.lose;
                loseCountTV.setText(lose + "");
                this.lose = lose;
                long score = scores.score;
                scoreTV.setText(score + "");
                this.score = score;
            }
            rankingTV.setText(ProfileInfoSharedPreferences.getProfileLocalRank(this) + "");
            calculateLevel();
            levelTV.setText(setLevel(this, level));
            setLevelToTextView();
        }
    }

    /**
     * Called after sign-in succeeds. The UI switches to the signed-in layout at once, and score
     * and events loads start. Separately, the current player is fetched asynchronously. When that
     * fetch succeeds, the login flag and player id are stored, and the id then becomes the key for
     * the level data and rank loads started here. The display name and high-resolution photo are
     * saved and shown when non-empty. A failed fetch leaves the login flag and player id
     * unchanged.
     */
    @Override
    public void onConnected(GoogleSignInAccount account) {
        Log.d(TAG, "onConnected(): Connection successful");
        if (playersClient != null)
            playersClient.getCurrentPlayer()
                    .addOnCompleteListener(new OnCompleteListener<Player>() {
                        @Override
                        public void onComplete(@NonNull Task<Player> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                ProfileInfoSharedPreferences.setIsLogin(GameMenuActivity.this, true);
                                String playerId = task.getResult().getPlayerId();
                                ProfileInfoSharedPreferences.setPlayerId(GameMenuActivity.this, playerId);
                                getLevelFirebaseValues();
                                getLevelAndOverallRanks();
                                try {
                                    String profileName = task.getResult().getDisplayName();
                                    if (profileName != null && !profileName.equals("")) {
                                        ProfileInfoSharedPreferences.setProfileName(GameMenuActivity.this, profileName);
                                        profileNameTV.setText(profileName);
                                        profileNameTV.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    String imageUrl = "";
                                    imageUrl = task.getResult().getHiResImageUrl();
                                    // A null image URL makes equals throw, and the catch skips the
                                    // image; an empty URL leaves the current picture in place.
                                    if (!imageUrl.equals("")) {
                                        ProfileInfoSharedPreferences.setProfileImageUrl(GameMenuActivity.this, imageUrl);
                                        Picasso.get().load(imageUrl).transform(new OvalTransform()).into(profileImg);
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
        mSignInClicked = false;
        canAutoSignIn = false;
        editNameImg.setVisibility(View.GONE);
        signinBtn.setVisibility(View.GONE);
        rankingTitleTV.setVisibility(View.VISIBLE);
        rankingTV.setVisibility(View.VISIBLE);
        profileImg.setVisibility(View.VISIBLE);
        profileImg.setOnClickListener(null);
        getScoreFromGamePlayServices();
        getEventsFromGamePlayServices();
    }

    /**
     * Every disconnect first clears all stored user data through logout. Then, only if automatic
     * sign-in is still allowed, one sign-in attempt is started; the flag is cleared first, so a
     * second failure cannot start another.
     */
    @Override
    public void onDisconnected() {
        logout();
        Log.d(TAG, "onDisconnected(): attempting to resolve");
        mSignInClicked = false;
        if (canAutoSignIn) {
            canAutoSignIn = false;
            startSignInIntent();
        }
    }

    /**
     * Startup order: subscribe to the "allDevices" topic, handle any notification popup, read the
     * sign-in rejection, and load app data. The views are then wired before setProfileInfos, which
     * needs them. Guests get the Firebase store initialised before the first draw. The rating
     * popup, AppsFlyer tracking and ad setup follow, and the remote level data and ranks are
     * requested last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity);

        try {
            FirebaseMessaging.getInstance().subscribeToTopic("allDevices");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Push payload rules: type "0" shows nothing. Type "2" shows an action popup, but only
        // with a non-empty actionLink and a button text. Any other type, or none, shows a plain info
        // popup.
        // body and title are removed afterwards, so onResume's null checks fail for the same
        // payload and it is not shown twice.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("body") != null && extras.getString("title") != null) {
                if (!MyFirebaseMessagingService.STANDARD_TYPE.equals(extras.getString("type"))) {
                    String messageType = extras.getString("type");
                    String title = extras.getString("title");
                    String message = extras.getString("body");
                    if (MyFirebaseMessagingService.INFO_ACTION_POPUP_TYPE.equals(messageType)) {
                        String actionLink = extras.getString("actionLink");
                        String positiveButton = extras.getString("positiveButtonText");
                        if (actionLink != null && !actionLink.equals("") && positiveButton != null) {
                            showActionPopup(GameMenuActivity.this, title, message, actionLink, positiveButton);
                        }
                    } else {
                        BaseActivity.showInfoPopup(GameMenuActivity.this, title, message);
                    }
                }
            }
            try {
                getIntent().removeExtra("body");
                getIntent().removeExtra("title");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A stored sign-in rejection turns off the automatic attempt that onDisconnected would
        // otherwise make.
        canAutoSignIn = !ProfileInfoSharedPreferences.getRejectSignIn(this);
        AppData.loadAppData(this);
        setViews();
        boolean isLogin = ProfileInfoSharedPreferences.isLogin(this);
        if (!isLogin)
            initializeFireBaseStore();
        setProfileInfos();
        RateMePopup.show(this);
        try {
            // AppsFlyer is given the Firebase uid as Android id data and told not to collect the
            // IMEI before tracking starts. The push data of the launch intent is then sent. A
            // failure in any step skips the rest of this block only.
            AppsFlyerLib.getInstance().setAndroidIdData(((BatakApplication) getApplication()).getUid());
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().startTracking(this.getApplication(), getString(R.string.appsflyer_id));
            AppsFlyerLib.getInstance().sendPushNotificationData(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Ad setup is wrapped to catch Error, and loading waits 3 seconds after creation.
            createMaxRewardedVideoAd();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMaxRewardedVideoAd();
                }
            }, 3000);
        } catch (Error error) {
            error.printStackTrace();
        }
        getLevelFirebaseValues();
        getLevelAndOverallRanks();
    }

    /**
     * On Android P and later (SDK above O_MR1), the top safe inset of a display cutout is stored
     * as the application's notch height, and the display sizes are recomputed. Without a cutout
     * nothing changes, and a null root insets object throws, which is caught.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (displayCutout != null) {
                    ((BatakApplication) getApplication()).notchHeight = displayCutout.getSafeInsetTop();
                    ((BatakApplication) getApplication()).setDisplaySizes();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The download item appears only when the stored flag equals exactly 1. The invite item is
        // kept in a field so that onPrepareOptionsMenu can toggle it later.
        getMenuInflater().inflate(R.menu.batak_menu, menu);
        MenuItem download = menu.findItem(R.id.action_batak_online_download);
        appInviteItem = menu.findItem(R.id.action_invite);
        if (ProfileInfoSharedPreferences.getShowDownloadButton(this) == 1) {
            download.setVisible(true);
        } else {
            download.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_info:
                // The info screen is opened with type 0, and settings with request code 9004,
                // whose "signOut" extra onActivityResult turns into a logout.
                Intent i = new Intent(this, InfoActivity.class);
                i.putExtra("type", 0);
                startActivity(i);
                return true;
            case R.id.action_setting:
                startActivityForResult(new Intent(this, SettingsActivity.class), 9004);
                return true;
            case R.id.action_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                return true;
            // The invite from the menu needs a connection and a fresh callback manager for each
            // request. A successful invite here only shows a toast; unlike
            // showInviteFacebookPopup, it adds no points. If a request cannot be shown, the dialog
            // and callback manager are created but nothing opens.
            case R.id.action_invite:

                if (!Utils.checkConnection(this, true))
                    return true;
                sCallbackManager = CallbackManager.Factory.create();
                gameRequestDialog = new GameRequestDialog(this);
                gameRequestDialog.registerCallback(sCallbackManager,
                        new FacebookCallback<GameRequestDialog.Result>() {
                            @Override
                            public void onCancel() {
                                sCallbackManager = null;
                            }

                            @Override
                            public void onError(FacebookException error) {
                                sCallbackManager = null;
                                showToast(GameMenuActivity.this, "Davet gönderilirken sorun oluştu", Toast.LENGTH_LONG);
                                Log.d("Invitation", "Error Occured");
                            }

                            @Override
                            public void onSuccess(GameRequestDialog.Result result) {
                                Log.d("Invitation", "Invitation Sent Successfully");
                                showToast(GameMenuActivity.this, "Davet İsteğiniz başarıyla gönderilmiştir.", Toast.LENGTH_SHORT);
                                sCallbackManager = null;
                            }
                        });
                GameRequestContent content = new GameRequestContent.Builder()
                        .setMessage("Hadi gel beraber Batak Oynayalım!")
                        .setTitle("Batak")
                        .build();


                if (GameRequestDialog.canShow()) {
                    gameRequestDialog.show(content);
                }
                return true;
            case R.id.action_batak_online_download:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.batakonline")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves app data on every resume, then handles notification extras only when the intent's
     * action is "NOTIFICATION_ACTION", using the same type rules as onCreate, and removes body and
     * title afterwards.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppData.saveAppData(this);
        if (getIntent() != null) {
            String notificationAction = getIntent().getAction();
            if (notificationAction != null && notificationAction.equals("NOTIFICATION_ACTION")) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    if (extras.getString("body") != null && extras.getString("title") != null) {
                        if (!MyFirebaseMessagingService.STANDARD_TYPE.equals(extras.getString("type"))) {
                            String messageType = extras.getString("type");
                            String title = extras.getString("title");
                            String message = extras.getString("body");
                            if (MyFirebaseMessagingService.INFO_ACTION_POPUP_TYPE.equals(messageType)) {
                                String actionLink = extras.getString("actionLink");
                                String positiveButton = extras.getString("positiveButtonText");
                                if (actionLink != null && !actionLink.equals("") && positiveButton != null) {
                                    BaseActivity.showActionPopup(GameMenuActivity.this, title, message, actionLink, positiveButton);
                                }
                            } else {
                                BaseActivity.showInfoPopup(GameMenuActivity.this, title, message);
                            }
                        }
                    }

                    try {
                        getIntent().removeExtra("body");
                        getIntent().removeExtra("title");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * The rewarded ad is destroyed before the superclass teardown, so no more ad callbacks are
     * delivered to this activity.
     */
    @Override
    protected void onDestroy() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }

        super.onDestroy();
    }


    /**
     * The invite item is shown only when a game request can be shown and the SDK is above Ice
     * Cream Sandwich. If the item has not been found yet because the menu is not inflated, the
     * null access throws, is caught, and the menu is still reported as ready.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try{
        if (GameRequestDialog.canShow()) {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                appInviteItem.setVisible(true);
            else
                appInviteItem.setVisible(false);
        } else {
            appInviteItem.setVisible(false);
        }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Offers 50 points for inviting Facebook friends. Sending builds a new request with its own
     * callback manager; a successful send adds 50 points and redraws the profile, while cancel and
     * error only clear the manager. The negative button opens the game-mode dialog, so the play
     * button always leads on to a game. With no connection the offer is not shown at all.
     */
    private void showInviteFacebookPopup() {

        if (!Utils.checkConnection(this, true))
            return;
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set title
            alertDialogBuilder.setTitle("Facebook Arkadaş Daveti");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Arkadaşlarınıza davet gönderin tam 50 puan kazanın!")
                    .setCancelable(false)
                    .setPositiveButton("Davet Gönder", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            sCallbackManager = CallbackManager.Factory.create();
                            gameRequestDialog = new GameRequestDialog(GameMenuActivity.this);
                            gameRequestDialog.registerCallback(sCallbackManager,
                                    new FacebookCallback<GameRequestDialog.Result>() {
                                        @Override
                                        public void onCancel() {
                                            sCallbackManager = null;
                                        }

                                        @Override
                                        public void onError(FacebookException error) {
                                            sCallbackManager = null;
                                            showToast(GameMenuActivity.this, "Davet gönderilirken sorun oluştu", Toast.LENGTH_LONG);
                                            Log.d("Invitation", "Error Occured");
                                        }

                                        @Override
                                        public void onSuccess(GameRequestDialog.Result result) {
                                            showToast(GameMenuActivity.this, "Davet İsteğiniz başarıyla gönderilmiştir.", Toast.LENGTH_SHORT);
                                            addPlayerPoint(50);
                                            setProfileInfos();
                                        }
                                    });
                            GameRequestContent content = new GameRequestContent.Builder()
                                    .setMessage("Come play this level with me")
                                    .build();
                            gameRequestDialog.show(content);

                        }
                    })
                    .setNegativeButton("Oyuna Dön", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                SelectGameDialog.build(GameMenuActivity.this, onGameSelectDialogButtonClickListener).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Caches typefaces by asset path so each font file is loaded once. Access to the table is
     * synchronized. A font that fails to load returns null and is not cached, so the next call for
     * that path tries again.
     */
    public static class Typefaces {

        private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

        public static Typeface get(Context c, String assetPath) {
            synchronized (cache) {
                if (!cache.containsKey(assetPath)) {
                    try {
                        Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
                        cache.put(assetPath, t);
                    } catch (Exception e) {
                        return null;
                    }
                }
                return cache.get(assetPath);
            }
        }
    }

}
