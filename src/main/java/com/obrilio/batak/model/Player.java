package com.obrilio.batak.model;

import java.util.ArrayList;

/**
 * A seat at the table: 0 the user at the bottom, then clockwise. bid is -1 before bidding, 0 for a
 * pass; tricks are this hand's, points the game total.
 */
public class Player {
    public int seat;
    public String name;
    public ArrayList<IskambilModel> hand = new ArrayList<IskambilModel>();
    public int tricks, bid = -1, points;

    public Player(int seat) {
        this.seat = seat;
    }
}
