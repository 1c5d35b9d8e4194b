package com.priretia.play4win.model.profilegame;

import java.io.Serializable;
import java.util.List;

/**
 * A game and its default limits. gameTagID: 1 Scratch and Win, 2 Lucky Wheel, 3 Coin Toss,
 * 4 Roll the Dice. winFormula holds one %d for the game's outcome and is evaluated by
 * Utility.evaluate.
 */
public class Games implements Serializable {
    /**
     * Screens tell games apart by this tag, so the numbers in the class comment must keep their
     * meaning.
     */
    private int gameTagID;
    private int maxPlayChance;
    /**
     * These limits are the defaults a user mapping with mapping false takes over.
     */
    private int maxrefresh;
    private int waitTime;
    private int refreshRate;
    /**
     * Keep exactly one %d, because the game's single outcome is the only value put in.
     */
    private String winFormula;
    /**
     * Null when the server sends no extras for the game.
     */
    private List<GamesExtrasItem> gamesExtras;

    public int getGameTagID() {
        return gameTagID;
    }

    public int getMaxPlayChance() {
        return maxPlayChance;
    }

    public int getMaxrefresh() {
        return maxrefresh;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public int getRefreshRate() {
        return refreshRate;
    }

    public String getWinFormula() {
        return winFormula;
    }

    public List<GamesExtrasItem> getGamesExtras() {
        return gamesExtras;
    }
}
