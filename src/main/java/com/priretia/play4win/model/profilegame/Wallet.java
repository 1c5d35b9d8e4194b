/*
 * Coins and cash balance inside ProfileDTO. Only cash has a setter, so only cash can be updated in
 * place.
 */
package com.priretia.play4win.model.profilegame;

import java.io.Serializable;

public class Wallet implements Serializable {
    private int coins;
    private double cash;

    public int getCoins() {
        return coins;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }
}
