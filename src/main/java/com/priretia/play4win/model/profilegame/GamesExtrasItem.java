package com.priretia.play4win.model.profilegame;

import java.io.Serializable;

/**
 * A named setting of a game, such as betting_option: comma-separated whole numbers.
 */
public class GamesExtrasItem implements Serializable {
    private String keyName;
    /**
     * Always text, even for numbers: split "10,20,50" on commas and parse each part.
     */
    private String keyValue;

    public String getKeyName() {
        return keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }
}
