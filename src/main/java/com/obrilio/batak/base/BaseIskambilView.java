/*
 * Base image view for one playing card. The constructor computes card sizes, pile and sequence
 * offsets, and animation durations from user preferences, screen width and layout mode, and reads
 * the board size from the hosting activity. After construction, init sets the card image and then
 * hands layout-parameter setup to the subclass. Offsets and durations are static, so every new
 * card recomputes them for all cards.
 */
package com.obrilio.batak.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.obrilio.batak.BatakApplication;
import com.obrilio.batak.R;
import com.obrilio.batak.components.CompetitorOpenIskambilView;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;

public abstract class BaseIskambilView extends AppCompatImageView {
    /**
     * Shrink factor. It sets scale on narrow screens in layout mode 1 and always applies to the
     * small-card sizes.
     */
    private static float CARD_SCALE = 0.85f;
    public static final int SELECTED_CARD = -1;
    public static final int SELECTION_ANIMATION_DURATION = 200;
    public static final int WILL_SELECTION_CARD = -2;
    public static final int DROPPED_CARD = 1;
    public static final int WILL_DROP_CARD = 0;
    public static final int REMOVED_CARD = 2;
    /**
     * Not final: each constructor overwrites this from the game velocity preference.
     */
    public static int TRANSITION_DURATION = 500;
    public static int SCALE_DURATION = 500;
    public static final int ROTATE_DURATION = 250;
    /**
     * Pixel sizes held per instance and set once in the constructor.
     */
    public int CARD_HEIGHT, CARD_WIDTH, SMALL_CARD_HEIGHT, SMALL_CARD_WIDTH;
    protected int boardWidth, boardHeight;
    protected int layoutMode;
    protected BaseBatakGame game;
    protected FrameLayout.LayoutParams layoutParams;
    protected boolean faceUp;
    protected Player player;
    protected int seat;
    protected Context context;
    protected IskambilModel iskambilModel;
    /**
     * Clears no paint flags and turns on bitmap filtering, so the scaled card bitmap is smoothed
     * when drawn.
     */
    private PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
    protected static int pileOffset;
    protected static int sequenceOffset;
    protected int cardIndex;
    protected int cardType = 0;

    public void clearWhiteAndBlackSaturation() {
        clearColorFilter();
    }

    public int getCardType() {
        return cardType;
    }

    public IskambilModel getIskambilModel() {
        return iskambilModel;
    }

    /**
     * The model must already be non-null, because its image is read here. Layout parameters are
     * built last, after the image is set.
     */
    public void init(Context context) {
        setScaleType(ImageView.ScaleType.FIT_XY);
        setImageResource(iskambilModel.image);
        initializeLayoutParams();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paintFlagsDrawFilter != null) {
            canvas.setDrawFilter(paintFlagsDrawFilter);
        }
        super.onDraw(canvas);
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setIskambilModel(IskambilModel iskambilModel) {
        this.iskambilModel = iskambilModel;
        setImageResource(iskambilModel.image);
    }

    public void setWhiteAndBlackSaturation() {
        // Multiplying by this light grey scales each colour channel by 0xBB/0xFF (about 0.73) and
        // leaves alpha full, which dims the card.
        setColorFilter(Color.parseColor("#FFBBBBBB"), PorterDuff.Mode.MULTIPLY);
    }

    public abstract void initializeLayoutParams();

    public BaseIskambilView(Context context, BaseBatakGame game, IskambilModel iskambilModel, Player player, int cardIndex, int seat, int layoutMode, boolean faceUp) {
        super(context);
        this.context = context;
        this.game = game;
        this.seat = seat;
        this.cardIndex = cardIndex;
        this.iskambilModel = iskambilModel;
        this.player = player;
        this.layoutMode = layoutMode;
        this.faceUp = faceUp;
        // A velocity value of 0.5 gives 250 ms. A value of 1 keeps 500 ms.
        SCALE_DURATION = (int) (500 * PreferencesUtils.getPreferredGameVelocityValue(context));
        TRANSITION_DURATION = (int) (500 * PreferencesUtils.getPreferredGameVelocityValue(context));
        // Cards are shrunk on narrow screens in layout mode 1
        float scale = 1;
        if (BatakApplication.isSmallWidth && layoutMode == 1) {
            scale = CARD_SCALE;
        }
        // The dp-to-pixel result is truncated before scaling. At density 2 in narrow mode 1 this
        // gives 20, then 20 × 0.85 = 17 pixels.
        pileOffset = (int) ((int) (10 * BatakApplication.getMetrics(context).density) * scale);
        if (BatakApplication.isSmallWidth) {
            // On narrow screens, preference 0 spaces cards 40 dp apart and any other value spaces
            // them 30 dp apart.
            if (PreferencesUtils.getPreferredCardSequenceValue(context) == 0)
                sequenceOffset = (int) (40 * BatakApplication.getMetrics(context).density);
            else
                sequenceOffset = (int) (30 * BatakApplication.getMetrics(context).density);
        } else {
            // Wider screens use 45 dp or 35 dp for the same two preference cases.
            if (PreferencesUtils.getPreferredCardSequenceValue(context) == 0)
                sequenceOffset = (int) (45 * BatakApplication.getMetrics(context).density);
            else
                sequenceOffset = (int) (35 * BatakApplication.getMetrics(context).density);
        }
        // Open competitor cards ignore the card-size preference and use a fixed 0.9 factor.
        if (!(this instanceof CompetitorOpenIskambilView)) {
            CARD_HEIGHT = (int) (context.getResources().getDimension(R.dimen.card_height) * PreferencesUtils.getPreferredCardSizeValue(context) * scale);
            CARD_WIDTH = (int) (context.getResources().getDimension(R.dimen.card_width) * PreferencesUtils.getPreferredCardSizeValue(context) * scale);
        } else {
            CARD_HEIGHT = (int) (context.getResources().getDimension(R.dimen.card_height) * 0.9f * scale);
            CARD_WIDTH = (int) (context.getResources().getDimension(R.dimen.card_width) * 0.9f * scale);
        }
        // Scale is applied twice here. In narrow mode 1 the dimension is multiplied by 0.85 × 0.85
        // × 0.85 ≈ 0.614 and by the size preference.
        SMALL_CARD_HEIGHT = (int) (context.getResources().getDimension(R.dimen.card_height) * CARD_SCALE * PreferencesUtils.getPreferredCardSizeValue(context) * scale * scale);
        SMALL_CARD_WIDTH = (int) (context.getResources().getDimension(R.dimen.card_width) * CARD_SCALE * PreferencesUtils.getPreferredCardSizeValue(context) * scale * scale);
        // The context must be a BaseGameActivity, otherwise the cast throws. The board sizes are 0
        // if that activity received no extras.
        BaseGameActivity activity = (BaseGameActivity) context;
        boardWidth = activity.getGameWidth();
        boardHeight = activity.getGameHeight();
    }

}
