/*
 * Holds a chapter's name and the index of its last game.
 */
package com.obrilio.batak.model;

public class Chapter {
    public String name;
    public int lastGameIndex;

    public Chapter(String name, int lastGameIndex) {
        this.name = name;
        this.lastGameIndex = lastGameIndex;
    }
}
