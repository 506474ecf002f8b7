/*
 * Draws and drives a game against three computer seats. onCreate sizes the board, builds an
 * anonymous BaseBatakGame whose callbacks redraw hands, ask for bid and trump through dialogs,
 * grey out cards the rules forbid and clear finished tricks, then fills each seat's name, avatar
 * and labels and starts the first hand. cardViews, which maps each card model on the board to its
 * view, is the state those callbacks keep in step with the engine; trickViews holds the current
 * trick until it is taken. Subclasses change the mode, hand count and end handling by overriding
 * getGameMode, getHandCount and onGameEnd.
 */
package com.obrilio.batak;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.base.BaseGameActivity;
import com.obrilio.batak.components.CompetitorOpenIskambilView;
import com.obrilio.batak.components.IskambilView;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.model.Scores;
import com.obrilio.batak.utils.PreferencesUtils;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;
import com.obrilio.batak.utils.ScreenUtils;
import com.obrilio.batak.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The game against three computer seats: a board of the size GameMenuActivity passed, each seat's
 * name, avatar, bid and points, the trump, and the cards. The engine (game) runs the rules and
 * calls back here to draw.
 */
public class BatakActivity extends BaseGameActivity {
    /**
     * Layout ids of the four seat panels, indexed by seat number; seat 0 gets the profile's name
     * and avatar.
     */
    private static final int[] SEAT_IDS = {R.id.seat0, R.id.seat1, R.id.seat2, R.id.seat3};
    protected BaseBatakGame game;
    private FrameLayout boardFL;
    /**
     * Per-seat labels, indexed 0 to 3 like game.players; they are filled in onCreate before the
     * first hand starts, so the engine's callbacks can write to them.
     */
    private TextView[] bidTVs = new TextView[4], pointTVs = new TextView[4], previousPointTVs = new TextView[4];
    private ImageView trumpImg;
    private TextView trumpTV;
    private String[] suits;
    /**
     * Every card view on the board, keyed by its model; each removal of a view also removes its
     * entry here so the map and the board match.
     */
    private HashMap<IskambilModel, IskambilView> cardViews = new HashMap<IskambilModel, IskambilView>();
    /**
     * Views of the cards played into the current trick, in play order.
     */
    private ArrayList<IskambilView> trickViews = new ArrayList<IskambilView>();
    private MaxInterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets are locked to landscape before the layout is set.
        if (ScreenUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.game_activity);
        boardFL = findViewById(R.id.boardFL);
        // gameWidth and gameHeight are inherited fields; the board gets exactly that size.
        boardFL.getLayoutParams().width = gameWidth;
        boardFL.getLayoutParams().height = gameHeight;
        trumpImg = findViewById(R.id.trumpImg);
        trumpTV = findViewById(R.id.trumpTV);
        // Suit names indexed by the suit number the engine uses, shared by the trump dialog and
        // the trump label.
        suits = getResources().getStringArray(R.array.suits);
        // The game is built before the seat loop below, which writes the player names into
        // game.players.
        game = new BaseBatakGame(this, getGameMode(), getHandCount()) {
            @Override
            protected void onHandsChanged() {
                // Every card view goes, including trick and buried cards, before the four hands
                // are drawn again from the engine's state.
                for (IskambilView view : cardViews.values())
                    boardFL.removeView(view);
                cardViews.clear();
                for (int s = 0; s < 4; s++)
                    showHand(s);
            }

            @Override
            protected void askBid(int min, int max) {
                showBidDialog(min, max);
            }

            @Override
            protected void askTrump() {
                showTrumpDialog();
            }

            @Override
            protected void onUserTurn() {
                // Allowed cards are shown in colour and the rest in black and white; the lookup
                // expects every card in the hand to have a view, which showHand provides.
                Player player = players[turn];
                for (IskambilModel card : player.hand) {
                    if (isLegal(player, card))
                        cardViews.get(card).clearWhiteAndBlackSaturation();
                    else
                        cardViews.get(card).setWhiteAndBlackSaturation();
                }
            }

            @Override
            protected void onCardPlayed(int seat, IskambilModel card) {
                // The played view stays on the board, moved to the table, and is kept in
                // trickViews until the trick is taken; the seat's hand is then laid out again from
                // player.hand.
                IskambilView view = cardViews.get(card);
                view.drop();
                trickViews.add(view);
                showHand(seat);
            }

            @Override
            protected void onTrickTaken(int seat) {
                // View and map entry are removed together, so later redraws never see a card of a
                // finished trick.
                for (IskambilView view : trickViews) {
                    boardFL.removeView(view);
                    cardViews.remove(view.getIskambilModel());
                }
                trickViews.clear();
                // The winner's label is redrawn to show its new trick count next to the bid.
                setBid(seat, players[seat].bid);
            }

            @Override
            protected void onHandEnd(boolean userSideDown) {
                // Vibrates only when the user's side went down and vibration is on in the
                // settings.
                if (userSideDown && PreferencesUtils.getPreferredVibration(BatakActivity.this))
                    Utils.vibrate(BatakActivity.this);
                // Buried cards are shown only in the GOMMELI mode and only with the show-buried
                // setting on; every other case returns here.
                if (mode != GOMMELI || !PreferencesUtils.getPreferredShowGomulu(BatakActivity.this))
                    return;
                for (int i = 0; i < buried.size(); i++) {
                    // Each buried card gets a face-up view at position i of seat slot 4, one past
                    // the real seats, with no player; these views stay until the next
                    // onHandsChanged clears the board.
                    IskambilView view = new IskambilView(BatakActivity.this, this, buried.get(i), null, i, 4, true);
                    boardFL.addView(view);
                    cardViews.put(buried.get(i), view);
                }
            }

            @Override
            protected void onGameEnd() {
                // The qualifier sends the call to the activity's overridable onGameEnd;
                // unqualified, it would resolve to this callback and call itself.
                BatakActivity.this.onGameEnd();
            }
        };
        // Rule options are copied from the settings before the first hand starts.
        game.kozKesilmeli = PreferencesUtils.getPreferredKozOption(this);
        game.autoDrop = PreferencesUtils.getPreferredAutoDrop(this);
        game.esEliOyna = PreferencesUtils.getPreferredEsEliOyna(this);
        String userName = ProfileInfoSharedPreferences.getProfileLocalName(this);
        // An empty profile name falls back to the localized "you" string for seat 0.
        String[] names = {userName.isEmpty() ? getString(R.string.you) : userName, PreferencesUtils.getPreferredFirstCompName(this),
                PreferencesUtils.getPreferredSecondCompName(this), PreferencesUtils.getPreferredThirdCompName(this)};
        int[] avatars = {ProfileInfoSharedPreferences.getAvatarIndex(this), PreferencesUtils.getPreferredFirstCompAvatar(this),
                PreferencesUtils.getPreferredSecondCompAvatar(this), PreferencesUtils.getPreferredThirdCompAvatar(this)};
        for (int s = 0; s < 4; s++) {
            View seatView = findViewById(SEAT_IDS[s]);
            game.players[s].name = names[s];
            ((TextView) seatView.findViewById(R.id.nameTV)).setText(names[s]);
            // An avatar index outside avatarIds throws here and is only logged, leaving the
            // layout's image.
            try {
                ((ImageView) seatView.findViewById(R.id.avatarImg)).setImageResource(avatarIds[avatars[s]]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bidTVs[s] = seatView.findViewById(R.id.bidTV);
            pointTVs[s] = seatView.findViewById(R.id.pointTV);
            previousPointTVs[s] = seatView.findViewById(R.id.previousPointTV);
            // Every seat starts by showing 0 points.
            setPoint(s, 0);
        }
        // The interstitial starts loading before play, so showMaxAd can find it ready later.
        loadAds();
        // startHand runs last, once names, labels and options are in place.
        game.startHand();
    }

    @Override
    protected void onDestroy() {
        // The null check covers onCreate stopping before game was built.
        if (game != null)
            game.stop();
        super.onDestroy();
    }

    protected int getGameMode() {
        // The gameMode intent extra, 0 when absent.
        return getIntent().getIntExtra("gameMode", 0);
    }

    protected int getHandCount() {
        // The hand count setting is stored as text; a value that is not a number throws
        // NumberFormatException here.
        return Integer.parseInt(PreferencesUtils.getPreferredHandCount(this));
    }

    /**
     * Counts the win or loss, adds the user's total to the score, reports the events when signed in
     * and goes back to the menu.
     */
    protected void onGameEnd() {
        boolean won = game.isUserWinner();
        // The shared Scores is changed in place; addPlayerPoint below saves it, so the win or loss
        // is stored together with the points.
        Scores scores = ((BatakApplication) getApplication()).getScores();
        if (won)
            scores.win++;
        else
            scores.lose++;
        addPlayerPoint(game.players[0].points);
        try {
            // Per game, exactly one of the two events gets 1 and the other 0.
            if (isSignedIn() && eventsClient != null) {
                eventsClient.increment(getString(R.string.event_win), won ? 1 : 0);
                eventsClient.increment(getString(R.string.event_lose), won ? 0 : 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showToast(this, getString(won ? R.string.game_won : R.string.game_lost), Toast.LENGTH_LONG);
        // RESULT_OK tells the caller that a game finished.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Lays out a seat's hand again: face up and sorted for the seats the user plays, closed otherwise.
     */
    private void showHand(int seat) {
        Player player = game.players[seat];
        boolean open = game.isUserSeat(seat);
        // A copy is sorted, so the engine's own hand order stays as it is.
        ArrayList<IskambilModel> cards = new ArrayList<IskambilModel>(player.hand);
        // Old views of these cards are removed first, so each card has only one view.
        for (IskambilModel card : cards) {
            IskambilView view = cardViews.remove(card);
            if (view != null)
                boardFL.removeView(view);
        }
        if (open) {
            // Cards are sorted by suit and reversed when the sort setting is 1; seat 2 is reversed
            // again when the direction setting is 1, so with both settings at 1 that seat shows
            // the plain suit order.
            Collections.sort(cards, BaseBatakGame.BY_SUIT);
            if (PreferencesUtils.getPreferredCardSortValue(this) == 1)
                Collections.reverse(cards);
            if (seat == 2 && PreferencesUtils.getPreferredCardDirectionValue(this) == 1)
                Collections.reverse(cards);
        }
        for (int i = 0; i < cards.size(); i++) {
            // An open seat 2 uses CompetitorOpenIskambilView; index i is the card's place in the
            // row.
            IskambilView view = seat == 2 && open ? new CompetitorOpenIskambilView(this, game, cards.get(i), player, i, seat)
                    : new IskambilView(this, game, cards.get(i), player, i, seat, open);
            boardFL.addView(view);
            cardViews.put(cards.get(i), view);
        }
    }

    private void showBidDialog(final int min, int max) {
        // One pass item plus every value from min to max: min 5 and max 8 give Pass, 5, 6, 7, 8,
        // six items.
        String[] items = new String[max - min + 2];
        items[0] = getString(R.string.pass);
        for (int i = 1; i < items.length; i++)
            items[i] = String.valueOf(min + i - 1);
        try {
            // The dialog cannot be cancelled, so the user has to pick; a dialog that fails to show
            // is only logged.
            new AlertDialog.Builder(this).setTitle(R.string.bid_title).setCancelable(false)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 is bid 0 (pass) and item k is min + k - 1, so item 2 with min
                            // 5 bids 6; the user always bids as seat 0.
                            game.bid(0, which == 0 ? 0 : min + which - 1);
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTrumpDialog() {
        try {
            new AlertDialog.Builder(this).setTitle(R.string.trump_title).setCancelable(false)
                    .setItems(suits, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index into suits; if the engine is now in the burying
                            // phase, the user is told to bury cards.
                            game.setTrump(which);
                            if (game.phase == BaseBatakGame.BURYING)
                                showToast(BatakActivity.this, getString(R.string.bury_message), Toast.LENGTH_LONG);
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBid(int seat, int value) {
        // A bid of 0 reads as pass; the tricks taken so far follow, e.g. bid 6 with 2 tricks shows
        // the bid title, 6 and "El: 2".
        bidTVs[seat].setText((value == 0 ? getString(R.string.pass) : getString(R.string.bid_title) + ": " + value) + "  El: " + game.players[seat].tricks);
    }

    @Override
    public void setPoint(int seat, int value) {
        pointTVs[seat].setText("Puan: " + value);
    }

    @Override
    public void setPreviousPoint(int seat, int value) {
        // Positive values get a plus sign, so 5 shows as +5, while -3 and 0 stay as they are.
        previousPointTVs[seat].setText(value > 0 ? "+" + value : String.valueOf(value));
    }

    @Override
    public void clearPointsAndBids() {
        // The total point labels are kept; only the bid and last-change labels are emptied.
        for (int s = 0; s < 4; s++) {
            bidTVs[s].setText("");
            previousPointTVs[s].setText("");
        }
    }

    @Override
    public void setTrumpImage(int suit) {
        // The drawable named card_{suit}_14 is looked up by name at run time, e.g. card_2_14 for
        // suit 2; getIdentifier returns 0 when no such drawable exists.
        trumpImg.setImageResource(getResources().getIdentifier("card_" + suit + "_14", "drawable", getPackageName()));
        trumpTV.setText("Koz: " + suits[suit]);
    }

    @Override
    public void clearTrumpImage() {
        trumpImg.setImageDrawable(null);
        trumpTV.setText("");
    }

    @Override
    public void loadAds() {
        try {
            // The ad is loaded right away and again after each hide or failed display, so a fresh
            // one is ready for the next showMaxAd.
            interstitialAd = new MaxInterstitialAd(getString(R.string.applovin_interstitial_ad_id), this);
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    interstitialAd.loadAd();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    interstitialAd.loadAd();
                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMaxAd() {
        try {
            // Nothing is shown, and nothing waits, when the ad has not finished loading.
            if (interstitialAd != null && interstitialAd.isReady())
                interstitialAd.showAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
