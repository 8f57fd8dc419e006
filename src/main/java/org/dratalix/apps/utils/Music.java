/*
 * Keeps one shared MediaPlayer in a static field. play() replaces the current track and stop()
 * releases it, unless setMusicContinue(true) tells both to keep the running player.
 */
package org.dratalix.apps.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class Music {

    private static MediaPlayer mp = null;
    // While set, stop() leaves the current player running and play() keeps it
    private static boolean MusicContinue;

    public static void play(Context context, int resource, boolean blLoop) {
        if (!MusicContinue) {
            stop(context);
            mp = MediaPlayer.create(context, resource);
        }
        // Reached when the continue flag is set but no player exists yet, so a first call still
        // creates one.
        if (mp == null) {
            mp = MediaPlayer.create(context, resource);
        }
        // A kept player that is already playing is left alone, so a continued track does not
        // restart.
        if (!mp.isPlaying()) {
            mp.setLooping(blLoop);
            mp.start();
        }
    }

    public static void stop(Context context) {
        if (mp != null) {
            if (!MusicContinue) {
                mp.stop();
                mp.release();
                mp = null;
            }
        }
    }

    public static void setMusicContinue(boolean parCont) {
        MusicContinue = parCont;
    }
}
