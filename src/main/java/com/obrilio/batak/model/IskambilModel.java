package com.obrilio.batak.model;

/**
 * A playing card: suit 0 Maça, 1 Kupa, 2 Karo, 3 Sinek; value 2 to 14 (ace); image is its drawable.
 */
public class IskambilModel {
    public int suit, value;
    public int image;

    public IskambilModel(int suit, int value, int image) {
        this.suit = suit;
        this.value = value;
        this.image = image;
    }
}
