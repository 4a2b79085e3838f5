/*
 * Tests the player activity as Host.openPlayer opens it: the cache service is bindable and the
 * services the activity starts run. The tests cover the path with no saved playlist, where the
 * default album is expanded, saved and listed, and the path that loads a saved playlist. They also
 * cover a tap that starts AudioService playing a track and the now-playing line, and an error
 * broadcast that shows a toast. Before each test the manager's static last playlist is cleared, so
 * no playlist carries over from an earlier test.
 */
package com.FENLETEC.habibullahapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Built per test, which also gives each test a fresh broadcast manager.
     */
    private final Host host = new Host();

    @Before
    public void forgetLastPlaylist() {
        // The last playlist is static, so it would otherwise survive into the next test in the
        // same process.
        Audioplayer_1591587418_a008483ba4_PlaylistManager.setLastPlaylist(null);
    }

    /**
     * Measures and lays out the recycler at 1080×1920 so it creates its rows, then reads each
     * row's text. Only rows that were laid out are read.
     */
    static List<String> shownTitles(Audioplayer_1591587418_a008483ba4 activity) {
        RecyclerView recycler = activity.findViewById(R.id.tracks);
        recycler.measure(1080, 1920);
        recycler.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            titles.add(((TextView) recycler.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void startWithoutSavedPlaylistExpandsTheAlbumSavesAndListsIt() throws Exception {
        Audioplayer_1591587418_a008483ba4 activity = host.openPlayer();

        assertEquals(Arrays.asList("Opening", "Interlude", "Closing"), shownTitles(activity));
        // Expanding also writes playlist.json, which a fresh loader reads back.
        assertTrue(new File(activity.getFilesDir(), "playlist.json").exists());
        Playlist.PlaylistLoader loader = new Playlist.PlaylistLoader();
        loader.load(activity, "playlist.json");
        Playlist saved = loader.buildPlaylist(activity);
        assertEquals("Default Album", saved.title);
        assertEquals("https://audio.example.org/default_album/03.mp3", saved.tracks.get(2).location);
        // After expand and save, the stored status is SAVED.
        assertEquals(PlaylistStatus.SAVED, Audioplayer_1591587418_a008483ba4_PlaylistManager.readStatus(activity));
    }

    @Test
    public void startWithSavedPlaylistLoadsAndListsIt() throws Exception {
        Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander("mine", "My Album");
        // Saved as playlist.json before the activity opens, so the activity loads it instead of
        // expanding the default album.
        Playlist mine = expander.addTracks(new String[] {"/music/a.mp3"}, new String[] {"Saved track"},
                new String[] {"kept"}, new String[] {"audio/mpeg"}).build();
        new Playlist.PlaylistLoader(mine).save(RuntimeEnvironment.getApplication(), "playlist.json");

        Audioplayer_1591587418_a008483ba4 activity = host.openPlayer();

        assertEquals(Arrays.asList("Saved track"), shownTitles(activity));
        assertEquals(PlaylistStatus.FRESH, Audioplayer_1591587418_a008483ba4_PlaylistManager.readStatus(activity));
    }

    @Test
    public void tapPlaysTheTrackAndTheNowPlayingLineShowsIt() {
        String location = "https://audio.example.org/default_album/02.mp3";
        // The shadow player needs media info for a data source before it can prepare it; this sets
        // a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(location), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Audioplayer_1591587418_a008483ba4 activity = host.openPlayer();

        RecyclerView recycler = activity.findViewById(R.id.tracks);
        // Lays out the rows so that child 1 exists to be clicked.
        shownTitles(activity);
        recycler.getChildAt(1).performClick();
        // The click starts a service; Host delivers that start and lets the service work.
        Intent play = shadowOf(activity).getNextStartedService();
        AudioService service = (AudioService) host.start(play);

        MediaPlayer player = service.player;
        assertEquals(DataSource.toDataSource(location), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Advances the main looper by one second so the delayed updates of the now-playing line
        // run.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Default Album: Interlude", ((TextView) activity.findViewById(R.id.now_playing)).getText().toString());
    }

    @Test
    public void playlistErrorShowsAToast() {
        host.openPlayer();
        // The test sends the manager's error broadcast itself; the activity has to turn it into
        // the toast.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_ERROR).addCategory(Intent.CATEGORY_DEFAULT));
        Host.idle();
        assertEquals("The playlist could not be loaded", ShadowToast.getTextOfLatestToast());
    }
}
