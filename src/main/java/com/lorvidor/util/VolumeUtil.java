/*
 * Reads the music stream's current and maximum volume through a fresh AudioManager lookup on each
 * call. StaticVarUtil.appContext must be set.
 */
package com.lorvidor.util;

import android.content.Context;
import android.media.AudioManager;

// media stream volume
public class VolumeUtil {

    static AudioManager audio() {
        return (AudioManager) StaticVarUtil.appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getCurrentVolume() {
        return audio().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMaxVolume() {
        return audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
