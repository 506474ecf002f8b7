package com.obrilio.batak.constants;

public class ScoreConstants {
    /**
     * Score bands of levels 1 to 12 as {min, max}; neighbouring bands share their bound.
     */
    public static final long[][] levelPoints = {
            {0, 100}, {100, 500}, {500, 1000}, {1000, 2000}, {2000, 5000}, {5000, 10000},
            {10000, 25000}, {25000, 50000}, {50000, 100000}, {100000, 250000}, {250000, 500000},
            {500000, 1000069}
    };
}
