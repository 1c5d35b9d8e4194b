/*
 * Write-only: every field has a setter and none has a getter, so the values leave only when the
 * whole object is serialized. userGameMappingId is a long, the same type as
 * UserGameMappingsItem.id.
 */
package com.priretia.play4win.model.request;

/**
 * The result of one play, posted to the server.
 */
public class GameRequestDTO {
    private boolean won;
    private double winCoin;
    private double bonusCoin;
    private double lossCoin;
    private long userGameMappingId;

    public void setWon(boolean won) {
        this.won = won;
    }

    public void setWinCoin(double winCoin) {
        this.winCoin = winCoin;
    }

    public void setBonusCoin(double bonusCoin) {
        this.bonusCoin = bonusCoin;
    }

    public void setLossCoin(double lossCoin) {
        this.lossCoin = lossCoin;
    }

    public void setUserGameMappingId(long userGameMappingId) {
        this.userGameMappingId = userGameMappingId;
    }
}
