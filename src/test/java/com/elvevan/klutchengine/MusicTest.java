/*
 * Checks that KEMusicMgr plays bytes 100 to 2099 of the APK through MediaPlayer. Playback starts
 * only once the asynchronous prepare finishes, and it loops at the set volume. Stopping before
 * prepare finishes keeps the player silent.
 */
package com.elvevan.klutchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Looping music from a byte range of the app's APK. */
public class MusicTest extends GameTestCase {
    private KEMusicMgr music;
    private MediaPlayer player;

    private void load() {
        music = new KEMusicMgr();
        // ShadowMediaPlayer needs media info for this exact descriptor, offset and length before
        // setDataSource. Here that is a duration of 5000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.mAPKFD, 100, 2000), new ShadowMediaPlayer.MediaInfo(5000, 0));
        music.load(100, 2000);
        player = ReflectionHelpers.getField(music, "mPlayer");
    }

    private static void prepareEnds() {
        // Running the main looper delivers the pending prepare completion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsApkRangeLoopingAtVolumeAfterPrepare() {
        load();
        assertEquals(DataSource.toDataSource(music.mAPKFD, 100, 2000), shadowOf(player).getDataSource());
        music.setVolume(0.5f);
        music.play();
        // Play before prepare has finished does not start the player yet.
        assertFalse(player.isPlaying());
        prepareEnds();
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);
        music.pause();
        assertFalse(player.isPlaying());
    }

    @Test
    public void stopBeforePrepareEndsKeepsSilentUntilNextPlay() {
        load();
        music.play();
        music.stop();
        prepareEnds();
        assertFalse(player.isPlaying());
        // The player is already prepared, so this play starts at once with no looper run.
        music.play();
        assertTrue(player.isPlaying());
    }
}
