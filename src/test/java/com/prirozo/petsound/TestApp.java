/*
 * Drives MainActivity through Robolectric and logs the sounds it plays. start must run first in
 * each test: it empties the shared static played list and makes ShadowMediaPlayer log every source
 * it is asked about. Each sound is described as 500 ms long with no preparation delay, so it
 * completes once idle has moved the main looper 500 ms.
 */
package com.prirozo.petsound;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app from MainActivity as a user would; every sound lasts 500 ms. */
final class TestApp {

    /** The sounds that were played, in order. */
    static final List<DataSource> played = new ArrayList<>();

    static MainActivity start() {
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a tab button and returns the one fragment that is shown. */
    static Fragment tab(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Zero millis runs what the click posted, such as a fragment transaction, without moving
        // the clock.
        idle(0);
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                // A second visible fragment fails the test; with none visible the result is null.
                assertNull(shown);
                shown = fragment;
            }
        }
        return shown;
    }

    static DataSource lastPlayed() {
        // Throws if nothing has been played yet.
        return played.get(played.size() - 1);
    }

    static DataSource raw(int id) {
        return DataSource.toDataSource("android.resource://com.prirozo.petsound/" + id);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
