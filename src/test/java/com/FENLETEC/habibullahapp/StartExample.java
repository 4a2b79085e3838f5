package com.FENLETEC.habibullahapp;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The start: runs the app in Robolectric, its host. It opens the player, does the host's part for
 * the services the app starts, prints the tracks the screen lists, taps the first one and prints
 * what plays. Not a test: `mvn exec:java` runs its main.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartExample.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Host host = new Host();
        Audioplayer_1591587418_a008483ba4 activity = host.openPlayer();

        Playlist album = Audioplayer_1591587418_a008483ba4_PlaylistManager.getLastPlaylist();
        System.out.println("Album: " + album.title);
        for (String title : PlayerActivityTest.shownTitles(activity)) {
            System.out.println("  " + title);
        }

        // As a device's media framework would, the host knows how long the tapped track plays.
        AudioItem first = album.tracks.get(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.location), new ShadowMediaPlayer.MediaInfo(180000, 0));
        RecyclerView tracks = activity.findViewById(R.id.tracks);
        tracks.getChildAt(0).performClick();
        host.runStartedServices();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println(((TextView) activity.findViewById(R.id.now_playing)).getText());
    }
}
