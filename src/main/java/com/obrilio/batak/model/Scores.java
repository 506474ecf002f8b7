/*
 * Holds a player's score, won, lost and total played game counts.
 */
package com.obrilio.batak.model;

public class Scores {
    public long score, win, lose, totalPlayedCount;
}
