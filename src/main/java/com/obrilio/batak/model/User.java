package com.obrilio.batak.model;

/**
 * A player of the leaderboards: the fields of Users/{id} and of LevelUsers/{id}.
 */
public class User {
    public String id, name, image;
    public long score, win, lose, lastUpdateTime, lastGameTry;
    public int avatarIndex, level;
    public double overall;
}
