/*
 * Pairs one game with this user's own limits and counters. Only the four limits have setters, so
 * they can be overwritten in place, while id, the counters and lastRefreshed keep the values they
 * arrived with. waitTime can be written but not read back through this class.
 */
package com.priretia.play4win.model.profilegame;

import java.io.Serializable;

/**
 * The user's state in one game. Without a mapping of its own (mapping false) the limits come
 * from the game. lastRefreshed reads as yyyy-MM-dd'T'HH:mm:ss.
 */
public class UserGameMappingsItem implements Serializable {
    /**
     * A long, the same type as GameRequestDTO.userGameMappingId.
     */
    private long id;
    private Games games;
    private boolean mapping;
    private int maxPlayChance;
    private int maxrefresh;
    private int waitTime;
    private int refreshRate;
    private int totalPlayedChances;
    private int totalRefresh;
    /**
     * Kept as text rather than a date. Comparing it with a time means parsing it with the pattern
     * in the class comment first, and a null or ill-formed value has to be handled there.
     */
    private String lastRefreshed;

    public long getId() {
        return id;
    }

    public Games getGames() {
        return games;
    }

    public boolean isMapping() {
        return mapping;
    }

    public int getMaxPlayChance() {
        return maxPlayChance;
    }

    public void setMaxPlayChance(int maxPlayChance) {
        this.maxPlayChance = maxPlayChance;
    }

    public int getMaxrefresh() {
        return maxrefresh;
    }

    public void setMaxrefresh(int maxrefresh) {
        this.maxrefresh = maxrefresh;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public int getRefreshRate() {
        return refreshRate;
    }

    public void setRefreshRate(int refreshRate) {
        this.refreshRate = refreshRate;
    }

    public int getTotalPlayedChances() {
        return totalPlayedChances;
    }

    public int getTotalRefresh() {
        return totalRefresh;
    }

    public String getLastRefreshed() {
        return lastRefreshed;
    }
}
