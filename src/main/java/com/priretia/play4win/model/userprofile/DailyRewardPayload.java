/*
 * Holds the number of coins granted as a reward, read-only.
 */
package com.priretia.play4win.model.userprofile;

public class DailyRewardPayload {
    private int rewardedCoins;

    public int getRewardedCoins() {
        return rewardedCoins;
    }
}
