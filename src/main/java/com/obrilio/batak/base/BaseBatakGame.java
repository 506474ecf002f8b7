/*
 * Runs one Batak game as a chain of calls in which each step starts the next: startHand deals and
 * opens bidding, then bid, endBidding, setTrump, bury (Gömmeli only), startPlay, play,
 * collectTrick and endHand, which starts the next hand or ends the game. Computer seats act
 * through postDelayed callbacks on the main looper, so every state change happens on the UI
 * thread. The phase and turn fields gate each public entry point, and calls that arrive out of
 * step are ignored. For user seats the engine stops at a hook, and the screen must call bid,
 * setTrump, bury or play back to continue.
 */
package com.obrilio.batak.base;

import android.os.Handler;
import android.os.Looper;

import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The Batak engine: deal, bidding, trump, legal cards, tricks and scoring for four seats. Seat 0 is
 * the user; the others play by themselves through delayed posts on the main looper. The screen
 * overrides the empty hooks (onHandsChanged … onGameEnd) to draw what happens.
 * Modes: 0 İhaleli, 1 Koz Maça, 2 Eşli, 3 Gömmeli, 4 Eşli Koz Maça.
 */
public class BaseBatakGame {
    public static final int BIDDING = 0, BURYING = 1, PLAYING = 2, HAND_OVER = 3;
    public static final int GOMMELI = 3;
    /**
     * Milliseconds, as Handler.postDelayed reads it; a computer move waits this long, trick
     * collection waits twice as long and the next hand waits four times as long.
     */
    public static final int DELAY = 700;

    public Player[] players = new Player[4];
    public ArrayList<IskambilModel> trick = new ArrayList<IskambilModel>();
    public ArrayList<IskambilModel> buried = new ArrayList<IskambilModel>();
    /**
     * trickLeader is the seat that played trick.get(0), so the card at index i was played by seat
     * (trickLeader + i) % 4; bidWinner starts each hand as the dealer, so if every seat passes the
     * dealer holds the bid.
     */
    public int mode, handCount, handNo, dealer, turn, trump = -1, highestBid, bidWinner, trickLeader, phase, bidCount;
    /**
     * kozKesilmeli makes a player with no card of the led suit play trump if they hold one;
     * autoDrop lets a user seat with exactly one legal card play it without a tap.
     */
    public boolean trumpBroken, kozKesilmeli = true, autoDrop, esEliOyna;
    protected BaseGameActivity activity;
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The cards left after the deal: four in Gömmeli (52 − 4×12), none in the other modes.
     */
    private ArrayList<IskambilModel> kitty = new ArrayList<IskambilModel>();

    /**
     * Sorts by suit, then by value within the suit, so each hand is shown grouped by suit.
     */
    public static final Comparator<IskambilModel> BY_SUIT = new Comparator<IskambilModel>() {
        @Override
        public int compare(IskambilModel a, IskambilModel b) {
            return a.suit != b.suit ? a.suit - b.suit : a.value - b.value;
        }
    };

    public BaseBatakGame(BaseGameActivity activity, int mode, int handCount) {
        this.activity = activity;
        this.mode = mode;
        this.handCount = handCount;
        for (int i = 0; i < 4; i++)
            players[i] = new Player(i);
    }

    public boolean isEsli() {
        return mode == 2 || mode == 4;
    }

    public int tricksPerHand() {
        return mode == GOMMELI ? 12 : 13;
    }

    /**
     * The user plays seat 0, and seat 2 too when es_eli_oyna is on in Eşli and seat 2 won the bid.
     */
    public boolean isUserSeat(int seat) {
        // bidCount == 4 limits this to play after bidding, so seat 2 is never the user's during
        // bidding.
        return seat == 0 || (seat == 2 && isEsli() && esEliOyna && bidCount == 4 && bidWinner == 2);
    }

    // ---- flow ----

    public void startHand() {
        handNo++;
        // Hand 1 gives dealer 3, so the user (seat (3+1)%4 = 0) bids first; each later hand moves
        // the dealer one seat on.
        dealer = (handNo + 2) % 4;
        ArrayList<IskambilModel> deck = new ArrayList<IskambilModel>();
        for (int s = 0; s < 4; s++)
            for (int v = 2; v <= 14; v++)
                deck.add(new IskambilModel(s, v, activity.getResources().getIdentifier("card_" + s + "_" + v, "drawable", activity.getPackageName())));
        Collections.shuffle(deck);
        int n = tricksPerHand();
        for (Player p : players) {
            // Seat s gets deck positions s*n to s*n+n−1, for example seat 2 with n=12 gets cards
            // 24–35.
            p.hand = new ArrayList<IskambilModel>(deck.subList(p.seat * n, p.seat * n + n));
            Collections.sort(p.hand, BY_SUIT);
            p.tricks = 0;
            p.bid = -1;
        }
        kitty = new ArrayList<IskambilModel>(deck.subList(4 * n, 52));
        trick.clear();
        buried.clear();
        trump = -1;
        trumpBroken = false;
        highestBid = 0;
        bidWinner = dealer;
        bidCount = 0;
        phase = BIDDING;
        activity.clearPointsAndBids();
        activity.clearTrumpImage();
        onHandsChanged();
        nextBid();
    }

    private void nextBid() {
        // Each seat bids exactly once, starting left of the dealer, and there is no second round.
        if (bidCount == 4) {
            endBidding();
            return;
        }
        turn = (dealer + 1 + bidCount) % 4;
        if (turn == 0) {
            // The screen receives the lowest bid the user may make (at least 5) and the trick
            // count as the highest, and must answer with bid(0, value).
            askBid(Math.max(5, highestBid + 1), tricksPerHand());
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads turn when the callback runs; this is still the same seat because bid()
                    // rejects every other seat until this one answers.
                    bid(turn, computerBid(players[turn]));
                }
            }, DELAY);
        }
    }

    /**
     * value 0 is a pass; any other value must be above the highest bid so far.
     */
    public void bid(int seat, int value) {
        // A pass (0) is always accepted in turn; bid() itself does not enforce the minimum of 5,
        // which comes only from askBid's range and computerBid.
        if (phase != BIDDING || seat != turn || (value != 0 && value <= highestBid))
            return;
        players[seat].bid = value;
        if (value > highestBid) {
            highestBid = value;
            bidWinner = seat;
        }
        activity.setBid(seat, value);
        bidCount++;
        nextBid();
    }

    private void endBidding() {
        // If all four seats passed, the dealer, who is already bidWinner, is forced to a bid of 5.
        if (highestBid == 0) {
            highestBid = 5;
            players[dealer].bid = 5;
            activity.setBid(dealer, 5);
        }
        if (mode == GOMMELI) {
            // Gömmeli: the bid winner takes the 4 kitty cards and holds 16 until it buries 4.
            players[bidWinner].hand.addAll(kitty);
            Collections.sort(players[bidWinner].hand, BY_SUIT);
        }
        onHandsChanged();
        // Koz Maça modes fix trump to suit 0 without asking; otherwise the bid winner chooses, by
        // the screen through askTrump for a user seat.
        if (mode == 1 || mode == 4)
            setTrump(0);
        else if (isUserSeat(bidWinner))
            askTrump();
        else
            setTrump(computerTrump(players[bidWinner]));
    }

    public void setTrump(int suit) {
        // trump is reset to -1 only in startHand, so a second call in the same hand, for example a
        // repeated tap, does nothing.
        if (trump != -1)
            return;
        trump = suit;
        activity.setTrumpImage(suit);
        if (mode != GOMMELI) {
            startPlay();
            return;
        }
        phase = BURYING;
        if (!isUserSeat(bidWinner)) {
            // Each bury() lowers the hand by one; the fourth calls startPlay, which sets phase to
            // PLAYING and ends this loop.
            while (phase == BURYING)
                bury(bidWinner, lowest(players[bidWinner].hand));
        }
    }

    /**
     * Gömmeli: the bid winner lays 4 of its 16 cards aside; play starts after the fourth.
     */
    public boolean bury(int seat, IskambilModel card) {
        // The remove call also checks that the card is in the hand; a card the seat does not hold
        // returns false and changes nothing.
        if (phase != BURYING || seat != bidWinner || !players[seat].hand.remove(card))
            return false;
        buried.add(card);
        if (buried.size() == 4)
            startPlay();
        else
            onHandsChanged();
        return true;
    }

    private void startPlay() {
        phase = PLAYING;
        // The bid winner leads the first trick.
        trickLeader = turn = bidWinner;
        onHandsChanged();
        nextTurn();
    }

    private void nextTurn() {
        // A full trick is left on the table for 1400 ms so it stays visible before collectTrick
        // clears it.
        if (trick.size() == 4) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    collectTrick();
                }
            }, DELAY * 2);
            return;
        }
        final int seat = turn;
        final IskambilModel card;
        if (isUserSeat(seat)) {
            onUserTurn();
            ArrayList<IskambilModel> legal = legalCards(players[seat]);
            // The user seat waits here for a tap unless autoDrop applies and exactly one card is
            // legal, in which case that card is played after the usual delay.
            if (!autoDrop || legal.size() != 1)
                return;
            card = legal.get(0);
        } else {
            // The computer card is chosen now, against the trick as it stands, and played when the
            // delay ends.
            card = computerCard(players[seat]);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                play(seat, card);
            }
        }, DELAY);
    }

    /**
     * Plays a card for the seat whose turn it is; false when it is not that seat's turn or the card
     * breaks a rule.
     */
    public boolean play(int seat, IskambilModel card) {
        // trick.size() == 4 rejects a play in the pause between the fourth card and collectTrick.
        if (phase != PLAYING || seat != turn || trick.size() == 4 || !players[seat].hand.contains(card) || !isLegal(players[seat], card))
            return false;
        players[seat].hand.remove(card);
        trick.add(card);
        if (card.suit == trump)
            trumpBroken = true;
        onCardPlayed(seat, card);
        turn = (turn + 1) % 4;
        nextTurn();
        return true;
    }

    private void collectTrick() {
        // The winner must be computed before trick.clear(), because trickWinner reads both the
        // trick and trickLeader.
        int winner = trickWinner();
        players[winner].tricks++;
        trick.clear();
        onTrickTaken(winner);
        // Every seat plays one card per trick, so all hands empty together and checking the
        // winner's hand is enough.
        if (players[winner].hand.isEmpty()) {
            endHand();
            return;
        }
        trickLeader = turn = winner;
        nextTurn();
    }

    private void endHand() {
        phase = HAND_OVER;
        int[] change = scoreHand();
        for (int s = 0; s < 4; s++) {
            activity.setPreviousPoint(s, change[s]);
            activity.setPoint(s, players[s].points);
        }
        // Only the bid side can lose points, so a negative change for seat 0 means the user's side
        // failed its bid.
        onHandEnd(change[0] < 0);
        int adHands = ProfileInfoSharedPreferences.getAdShowHandCount(activity);
        // For example, with adHands 3 an ad shows after hands 3, 6, 9…; a value of 0 or less turns
        // ads off.
        if (adHands > 0 && handNo % adHands == 0)
            activity.showMaxAd();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (handNo >= handCount)
                    onGameEnd();
                else
                    startHand();
            }
        }, DELAY * 4);
    }

    public void stop() {
        // Cancels every pending computer move, trick collection and next-hand post, so none of
        // them runs after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    // ---- rules ----

    public ArrayList<IskambilModel> legalCards(Player player) {
        ArrayList<IskambilModel> legal = new ArrayList<IskambilModel>();
        for (IskambilModel card : player.hand)
            if (isLegal(player, card))
                legal.add(card);
        return legal;
    }

    public boolean isLegal(Player player, IskambilModel card) {
        // Leading: trump may be led only after it has been played in this hand, unless the hand
        // holds nothing but trump.
        if (trick.isEmpty())
            return card.suit != trump || trumpBroken || !hasAbove(player, -1, 0);
        int led = trick.get(0).suit;
        IskambilModel top = highest(led), topTrump = highest(trump);
        // Value 0 matches every card of the suit, since values run 2–14, so this asks whether the
        // player can follow suit.
        if (hasAbove(player, led, 0)) {
            if (card.suit != led)
                return false;
            // Once someone has trumped a non-trump lead, no follower can win with the led suit, so
            // any card of it is allowed.
            if (led != trump && topTrump != null)
                return true;
            // Otherwise the player must beat the highest card of the led suit when able; for
            // example, with a top heart of 10, a holder of hearts 4 and Q may play only the Q.
            return card.value > top.value || !hasAbove(player, led, top.value);
        }
        if (!kozKesilmeli || !hasAbove(player, trump, 0))
            return true;
        // Void in the led suit with trump in hand: the player must play trump, and must beat the
        // highest trump already in the trick when able.
        return card.suit == trump && (topTrump == null || card.value > topTrump.value || !hasAbove(player, trump, topTrump.value));
    }

    /**
     * Whether the hand holds a card of the suit above value; suit -1 asks for any non-trump card.
     */
    private boolean hasAbove(Player player, int suit, int value) {
        for (IskambilModel card : player.hand)
            if (suit == -1 ? card.suit != trump : card.suit == suit && card.value > value)
                return true;
        return false;
    }

    private IskambilModel highest(int suit) {
        IskambilModel top = null;
        for (IskambilModel card : trick)
            if (card.suit == suit && (top == null || card.value > top.value))
                top = card;
        return top;
    }

    private boolean beats(IskambilModel a, IskambilModel b) {
        // A card of another suit wins only if it is trump, so an off-suit discard never takes the
        // trick.
        return a.suit == b.suit ? a.value > b.value : a.suit == trump;
    }

    private int winningIndex() {
        // Starts from the led card and keeps whichever card beats the current best, so a later
        // card wins only if it is strictly stronger.
        int w = 0;
        for (int i = 1; i < trick.size(); i++)
            if (beats(trick.get(i), trick.get(w)))
                w = i;
        return w;
    }

    public int trickWinner() {
        // For example, leader 3 with the winning card at index 2 gives seat (3+2)%4 = 1.
        return (trickLeader + winningIndex()) % 4;
    }

    /**
     * Adds this hand's result to every seat's points and returns the changes: the bid side gets its
     * tricks when it made the bid, else minus the bid; the others get their tricks. In Eşli partners
     * count their tricks together and get the same change.
     */
    public int[] scoreHand() {
        int[] change = new int[4];
        for (int s = 0; s < 4; s++) {
            int tricks = players[s].tricks + (isEsli() ? players[(s + 2) % 4].tricks : 0);
            boolean bidSide = s == bidWinner || (isEsli() && s == (bidWinner + 2) % 4);
            // For example, in Eşli with seat 1 bidding 7, seats 1 and 3 taking 4+2=6 tricks both
            // get −7, and seats 0 and 2 each get their combined tricks; a made bid scores all
            // tricks taken, not just the bid.
            change[s] = bidSide && tricks < highestBid ? -highestBid : tricks;
            players[s].points += change[s];
        }
        return change;
    }

    /**
     * The highest total wins; in Eşli the user's side against the other side.
     */
    public boolean isUserWinner() {
        for (int s = 1; s < 4; s++)
            if ((s != 2 || !isEsli()) && players[s].points > players[0].points)
                return false;
        return true;
    }

    // ---- computer seats ----

    private int rank(IskambilModel card) {
        // Adding 13 puts every trump (at least 15) above every non-trump ace (14).
        return card.value + (card.suit == trump ? 13 : 0);
    }

    private IskambilModel lowest(ArrayList<IskambilModel> cards) {
        // Takes the first card with the lowest rank; cards must not be empty, or get(0) throws.
        IskambilModel low = cards.get(0);
        for (IskambilModel card : cards)
            if (rank(card) < rank(low))
                low = card;
        return low;
    }

    /**
     * The lowest legal card that wins the trick, else the lowest legal card.
     */
    public IskambilModel computerCard(Player player) {
        ArrayList<IskambilModel> legal = legalCards(player), winning = new ArrayList<IskambilModel>();
        for (IskambilModel card : legal)
            if (trick.isEmpty() || beats(card, trick.get(winningIndex())))
                winning.add(card);
        return lowest(winning.isEmpty() ? legal : winning);
    }

    /**
     * Counts aces, kings and queens and the length of the longest (or spade) suit; bids the lowest
     * bid allowed when that estimate reaches it, else passes.
     */
    public int computerBid(Player player) {
        // In Eşli each seat assumes 3 tricks from the partner.
        float strength = isEsli() ? 3 : 0;
        int[] length = new int[4];
        for (IskambilModel card : player.hand) {
            length[card.suit]++;
            strength += card.value == 14 ? 1 : card.value == 13 ? 0.7f : card.value == 12 ? 0.3f : 0;
        }
        int longest = mode == 1 || mode == 4 ? length[0] : Math.max(Math.max(length[0], length[1]), Math.max(length[2], length[3]));
        // For example, 2 aces, 1 king, 2 queens and a longest suit of 6 give 2 + 0.7 + 0.6 + 3 =
        // 6.3, enough for a minimum bid of 5 or 6 but a pass at 7.
        strength += Math.max(0, longest - 3);
        int min = Math.max(5, highestBid + 1);
        // The computer only ever bids the current minimum, never more.
        return min <= tricksPerHand() && strength >= min ? min : 0;
    }

    public int computerTrump(Player player) {
        int[] length = new int[4];
        int best = 0;
        for (IskambilModel card : player.hand)
            length[card.suit]++;
        // Longest suit wins, and a tie goes to the lower suit index because only a strictly longer
        // suit replaces best.
        for (int s = 1; s < 4; s++)
            if (length[s] > length[best])
                best = s;
        return best;
    }

    // ---- hooks the screen overrides ----

    protected void onHandsChanged() {
    }

    /**
     * The screen must answer with bid(0, value), using a value from min to max or 0 to pass.
     */
    protected void askBid(int min, int max) {
    }

    /**
     * The screen must answer with setTrump for the user's chosen suit; play does not start until
     * it does.
     */
    protected void askTrump() {
    }

    /**
     * Called before the autoDrop check, so the screen is told of the turn even when the card is
     * then played automatically.
     */
    protected void onUserTurn() {
    }

    protected void onCardPlayed(int seat, IskambilModel card) {
    }

    protected void onTrickTaken(int seat) {
    }

    protected void onHandEnd(boolean userSideDown) {
    }

    protected void onGameEnd() {
    }
}
