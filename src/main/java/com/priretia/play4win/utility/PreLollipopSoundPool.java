/*
 * Makes a SoundPool through the old constructor, playing one stream at a time on STREAM_MUSIC.
 */
package com.priretia.play4win.utility;

import android.media.AudioManager;
import android.media.SoundPool;

final public class PreLollipopSoundPool {
    public static SoundPool NewSoundPool() {
        return new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    }
}
