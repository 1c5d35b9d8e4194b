/*
 * Holds two lists of names, daily and all-time. It has getters only, so the values come from
 * whatever builds the object.
 */
package com.priretia.play4win.model.leaderboard;

import java.util.List;

public class LeaderListPayload {
    private List<String> dailyList;
    private List<String> allTimeList;

    public List<String> getDailyList() {
        return dailyList;
    }

    public List<String> getAllTimeList() {
        return allTimeList;
    }
}
