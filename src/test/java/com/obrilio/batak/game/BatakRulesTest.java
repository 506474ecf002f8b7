/*
 * Checks BaseBatakGame's rules by setting its public fields directly: deal readies a trick with
 * seat 0 to move, score sets bid and tricks before scoreHand, and each test asserts on the
 * results.
 */
package com.obrilio.batak.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.model.IskambilModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BatakRulesTest {
    private static final int MACA = 0, KUPA = 1, KARO = 2;
    private BaseBatakGame game = new BaseBatakGame(null, 0, 1);

    private static IskambilModel card(int suit, int value) {
        return new IskambilModel(suit, value, 0);
    }

    /** Trump is Kupa, the trick holds the given cards and seat 0 the given hand. */
    private void deal(IskambilModel[] trick, IskambilModel... hand) {
        game.trump = KUPA;
        game.phase = BaseBatakGame.PLAYING;
        game.trick.addAll(Arrays.asList(trick));
        // Leader plus cards already played is a multiple of 4, so seat 0 moves next: one card
        // gives leader 3, none gives 0.
        game.trickLeader = (4 - trick.length) % 4;
        game.turn = 0;
        // Copied because Arrays.asList is fixed-size and the tests remove cards from the hand.
        game.players[0].hand = new ArrayList<IskambilModel>(Arrays.asList(hand));
    }

    @Test
    public void followsSuitAndBeatsUnlessTrumpedAlready() {
        IskambilModel low = card(KARO, 5), high = card(KARO, 12), ace = card(MACA, 14);
        deal(new IskambilModel[]{card(KARO, 10)}, low, high, ace);
        // Karo 10 was led, so seat 0 must follow and beat it, which leaves only Karo 12.
        assertEquals(Arrays.asList(high), game.legalCards(game.players[0]));
        assertFalse(game.play(0, ace));
        assertTrue(game.players[0].hand.contains(ace));
        // With a Kupa trump on the trick, a Karo no longer has to beat, so both Karo cards become
        // legal.
        game.trick.add(card(KUPA, 2));
        assertEquals(Arrays.asList(low, high), game.legalCards(game.players[0]));
    }

    @Test
    public void voidSeatMustTrumpAndOverTrumpOnlyWithKozKesilmeli() {
        IskambilModel small = card(KUPA, 3), big = card(KUPA, 12), ace = card(MACA, 14);
        deal(new IskambilModel[]{card(KARO, 10), card(KUPA, 9)}, small, big, ace);
        // Seat 0 holds no Karo, so it must trump above Kupa 9; with kozKesilmeli off, any card may
        // be played.
        assertEquals(Arrays.asList(big), game.legalCards(game.players[0]));
        game.kozKesilmeli = false;
        assertEquals(3, game.legalCards(game.players[0]).size());
    }

    @Test
    public void trumpIsNotLedBeforeItIsBroken() {
        IskambilModel trump = card(KUPA, 5), spade = card(MACA, 3);
        deal(new IskambilModel[0], trump, spade);
        // Kupa may not lead while Maca remains, but it becomes legal once it is all that is left.
        assertEquals(Arrays.asList(spade), game.legalCards(game.players[0]));
        game.players[0].hand.remove(spade);
        assertEquals(Arrays.asList(trump), game.legalCards(game.players[0]));
    }

    @Test
    public void highestTrumpElseHighestOfLedSuitWins() {
        deal(new IskambilModel[]{card(KARO, 10), card(KARO, 14), card(KUPA, 2), card(KARO, 13)});
        // Trick card i comes from seat (2 + i) % 4, so Kupa 2 gives seat 0 the trick; once it is
        // replaced by Maca 14, seat 3's Karo ace wins.
        game.trickLeader = 2;
        assertEquals(0, game.trickWinner());
        game.trick.set(2, card(MACA, 14));
        assertEquals(3, game.trickWinner());
    }

    private int[] score(int bidWinner, int bid, int... tricks) {
        game.bidWinner = bidWinner;
        game.highestBid = bid;
        for (int s = 0; s < 4; s++)
            game.players[s].tricks = tricks[s];
        return game.scoreHand();
    }

    @Test
    public void bidSideGetsItsTricksWhenMadeElseLosesTheBid() {
        // Seat 1 bid 7 and took 7, so each seat scores its own tricks; taking 6 scores -7, and the
        // points add up to 0 for seat 1.
        assertArrayEquals(new int[]{3, 7, 2, 1}, score(1, 7, 3, 7, 2, 1));
        assertArrayEquals(new int[]{4, -7, 2, 1}, score(1, 7, 4, 6, 2, 1));
        assertEquals(0, game.players[1].points);
        assertTrue(game.isUserWinner());
    }

    @Test
    public void esliPartnersScoreTheirTricksTogether() {
        game = new BaseBatakGame(null, 2, 1);
        // Seats 0+2 and 1+3 pool their tricks: 7 misses the bid of 8, giving -8 each, and 6 gives
        // 6 each; next hand 8 makes it, for totals of 0 and 6 + 5 = 11.
        assertArrayEquals(new int[]{-8, 6, -8, 6}, score(0, 8, 4, 3, 3, 3));
        assertArrayEquals(new int[]{8, 5, 8, 5}, score(2, 8, 4, 3, 4, 2));
        assertEquals(0, game.players[0].points);
        assertEquals(11, game.players[3].points);
    }

    @Test
    public void gommeliBidWinnerBuriesFourOfSixteenThenLeads() {
        game = new BaseBatakGame(null, BaseBatakGame.GOMMELI, 1);
        game.phase = BaseBatakGame.BURYING;
        for (int i = 0; i < 16; i++)
            game.players[0].hand.add(card(i % 4, 2 + i / 4));
        IskambilModel other = card(KARO, 14);
        game.players[1].hand.add(other);
        assertFalse(game.bury(1, other));
        for (int i = 0; i < 4; i++)
            assertTrue(game.bury(0, game.players[0].hand.get(0)));
        assertEquals(12, game.players[0].hand.size());
        assertEquals(4, game.buried.size());
        assertEquals(BaseBatakGame.PLAYING, game.phase);
        assertEquals(0, game.turn);
        assertFalse(game.bury(0, game.players[0].hand.get(0)));
    }
}
