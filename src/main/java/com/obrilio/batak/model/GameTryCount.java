package com.obrilio.batak.model;

/**
 * The node GameTry/Game{n}: the game number and how often all players have tried it.
 */
public class GameTryCount {
    public long index;
    public long tryCount;
}
