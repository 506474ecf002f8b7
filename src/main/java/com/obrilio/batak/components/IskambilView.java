/*
 * Positions and moves one card view, and turns a tap or an upward drag into a call to the game
 * engine. initializeLayoutParams computes margins from the card's state and its index in the hand
 * (or in buried for seat 4) and is called again by drop when the card moves to the middle. tryPlay
 * sends the card to bury during burying and to play otherwise, and the engine decides whether the
 * move counts. drop keeps the card on screen where it is, then animates it to its middle position.
 */
package com.obrilio.batak.components;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obrilio.batak.R;
import com.obrilio.batak.SettingsActivity;
import com.obrilio.batak.base.BaseActivity;
import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.base.BaseIskambilView;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;

/**
 * A card on the board: in a seat's hand (face up for the user, closed and small for the computer
 * seats), played in the middle (DROPPED_CARD), or, as seat 4, one of the buried cards shown after a
 * Gömmeli hand. Face-up hand cards are played by a tap or by dragging them up, per card_moving.
 */
public class IskambilView extends BaseIskambilView implements View.OnClickListener, View.OnTouchListener {
    /**
     * Per-seat direction of a played card from the centre: seat 0 below, 1 left, 2 above, 3 right.
     */
    private static final int[] DX = {0, -1, 0, 1}, DY = {1, 0, -1, 0};
    private float downX, downY;

    public IskambilView(Context context, BaseBatakGame game, IskambilModel iskambilModel, Player player, int cardIndex, int seat, boolean faceUp) {
        super(context, game, iskambilModel, player, cardIndex, seat, 1, faceUp);
        init(context);
        if (!faceUp) {
            setImageResource(R.drawable.card_back);
        } else if (seat != 4) {
            // The first card_moving option selects dragging; any other value selects tapping.
            if (PreferencesUtils.getPreferredCardMoving(context).equals(SettingsActivity.cardMovingArray[0].toString()))
                setOnTouchListener(this);
            else
                setOnClickListener(this);
        }
    }

    @Override
    public void initializeLayoutParams() {
        // Closed cards are drawn small only while in a hand; once played in the middle they use
        // full size.
        boolean small = !faceUp && cardType != DROPPED_CARD;
        int w = small ? SMALL_CARD_WIDTH : CARD_WIDTH;
        int h = small ? SMALL_CARD_HEIGHT : CARD_HEIGHT;
        // Seat 4 lays out by the buried pile's size, since it holds no hand.
        int n = seat == 4 ? game.buried.size() : player.hand.size();
        int x, y;
        if (cardType == DROPPED_CARD) {
            x = (boardWidth - w) / 2 + DX[seat] * w * 2 / 3;
            y = (boardHeight - h) / 2 + DY[seat] * h / 2;
        } else if (small && seat != 2) {
            x = seat == 1 ? 0 : boardWidth - w;
            y = (boardHeight - h - (n - 1) * pileOffset) / 2 + cardIndex * pileOffset;
        } else {
            int offset = small ? pileOffset : sequenceOffset;
            if (n > 1)
                offset = Math.min(offset, (boardWidth - w) / (n - 1));
            x = (boardWidth - w - (n - 1) * offset) / 2 + cardIndex * offset;
            y = seat == 0 ? boardHeight - h : seat == 4 ? (boardHeight - h) / 2 : (int) getResources().getDimension(R.dimen.game_top_space);
        }
        layoutParams = new FrameLayout.LayoutParams(w, h);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        setLayoutParams(layoutParams);
    }

    /**
     * Turns the card up and moves it from where it is to its seat's place in the middle.
     */
    public void drop() {
        // Records the on-screen position, including any drag translation, before the layout
        // changes.
        int fromX = layoutParams.leftMargin + (int) getTranslationX(), fromY = layoutParams.topMargin + (int) getTranslationY();
        cardType = DROPPED_CARD;
        setOnClickListener(null);
        setOnTouchListener(null);
        setClickable(false);
        clearWhiteAndBlackSaturation();
        setImageResource(iskambilModel.image);
        initializeLayoutParams();
        // Translating by the old-minus-new offset keeps the card where it was, and the animation
        // then slides it to its middle place.
        setTranslationX(fromX - layoutParams.leftMargin);
        setTranslationY(fromY - layoutParams.topMargin);
        bringToFront();
        animate().translationX(0).translationY(0).setDuration(TRANSITION_DURATION);
        if (PreferencesUtils.getPreferredSoundEffect(context))
            playSoundEffect(SoundEffectConstants.CLICK);
    }

    private boolean tryPlay() {
        // During burying a tap buries the card instead of playing it.
        if (game.phase == BaseBatakGame.BURYING)
            return game.bury(seat, iskambilModel);
        if (game.play(seat, iskambilModel))
            return true;
        // The illegal-card toast shows only when it is this seat's turn, so taps out of turn or
        // during the trick pause stay silent.
        if (game.phase == BaseBatakGame.PLAYING && game.turn == seat && !game.isLegal(player, iskambilModel))
            BaseActivity.showToast(context, context.getString(R.string.illegal_card), Toast.LENGTH_SHORT);
        return false;
    }

    @Override
    public void onClick(View v) {
        tryPlay();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                cardType = SELECTED_CARD;
                bringToFront();
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cardType = WILL_DROP_CARD;
                // A drag ends in a play only when the card was lifted more than half a card height
                // (negative Y is up) and the engine accepted it; otherwise it snaps back to its
                // place in the hand.
                if (getTranslationY() < -CARD_HEIGHT / 2 && tryPlay())
                    break;
                animate().translationX(0).translationY(0).setDuration(SELECTION_ANIMATION_DURATION);
                break;
        }
        return true;
    }
}
