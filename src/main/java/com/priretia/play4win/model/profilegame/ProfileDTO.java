/*
 * Has getters and no setters, so its values come only from whatever builds it. Serializable lets
 * it travel as an Intent extra, which is how ReferAndEarn receives it.
 */
package com.priretia.play4win.model.profilegame;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user's profile: wallet, game chances and referral code.
 */
public class ProfileDTO implements Serializable {
    private String referralCode;
    private Wallet wallet;
    private List<UserGameMappingsItem> userGameMappings;

    public String getReferralCode() {
        return referralCode;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public List<UserGameMappingsItem> getUserGameMappings() {
        return userGameMappings;
    }
}
