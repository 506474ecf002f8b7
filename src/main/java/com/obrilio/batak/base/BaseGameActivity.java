/*
 * Base screen for a game: onCreate reads the board height and width from the launching intent's
 * extras, and the getters expose them. Subclasses must supply the bid, point, trump-image and ad
 * display.
 */
package com.obrilio.batak.base;

import android.os.Bundle;

public abstract class BaseGameActivity extends BaseActivity {

    public int gameHeight, gameWidth;


    public int getGameHeight() {
        return gameHeight;
    }

    public int getGameWidth() {
        return gameWidth;
    }

    public abstract void setBid(int seat, int value);

    public abstract void setPoint(int seat, int value);

    public abstract void setPreviousPoint(int seat, int value);

    public abstract void clearPointsAndBids();

    public abstract void loadAds();

    public abstract void showMaxAd();

    public abstract void setTrumpImage(int suit);

    public abstract void clearTrumpImage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras, both sizes stay at their default of 0. Bundle.getInt also returns 0 for
        // a missing key.
        if (extras != null) {
            gameHeight = extras.getInt("height");
            gameWidth = extras.getInt("width");
        }
    }
}
