/*
 * Checks what a long press on a listed track does, against two tracks served over a local HTTP
 * server. Before each test the served album is saved as playlist.json and the player is opened
 * through the host. Each test long-presses a row, lets the host run the services the activity
 * started, and then reads dialog 3 (progress), dialog 2 (details), the latest toast and the
 * activity's flags. The last test swaps in an offline network and expects no service to be
 * started.
 */
package com.FENLETEC.habibullahapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TrackDetailsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh host.
     */
    private final Host host = new Host();
    private HttpServer server;
    private String taggedUri;
    private Audioplayer_1591587418_a008483ba4 activity;

    /**
     * The host's part for a device without a network.
     */
    @Implements(NetworkUtils.class)
    public static class ShadowOfflineNetwork {
        @Implementation
        protected static boolean isAvailable() {
            return false;
        }
    }

    @Before
    public void openPlayerWithServedTracks() throws Exception {
        // The counter is fresh and is not read by these tests.
        server = AudioCacheServiceTest.serve(new AtomicInteger());
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        taggedUri = base + "/track.mp3";
        // The four arrays are parallel: index 0 of each gives the tagged track's URI, title,
        // description and MIME type, and index 1 gives the missing track's.
        Playlist album = new Playlist.PlaylistExpander("served", "Served").addTracks(
                new String[] {taggedUri, base + "/missing.mp3"}, new String[] {"Tagged", "Missing"},
                new String[] {"The first one", "Not there"}, new String[] {"audio/mpeg", "audio/mpeg"}).build();
        // Written before openPlayer so the file is in place when the activity starts.
        new Playlist.PlaylistLoader(album).save(RuntimeEnvironment.getApplication(), "playlist.json");
        activity = host.openPlayer();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private void longPress(int row) {
        // The returned titles are discarded; the call is made only for its effect on the list
        // before a row is read.
        PlayerActivityTest.shownTitles(activity);
        View view = ((RecyclerView) activity.findViewById(R.id.tracks)).getChildAt(row);
        view.performLongClick();
    }

    /**
     * Dialog 2's title and text.
     */
    private String details() {
        // Fails unless dialog 2 is showing; the result reads "title|message".
        AlertDialog dialog = (AlertDialog) shadowOf(activity).getDialogById(2);
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
    }

    @Test
    public void taggedFileShowsProgressThenItsArtistAlbumAndGenre() {
        // The metadata is keyed by the path the download would be cached under, so it is found
        // when the cached file is read.
        String path = AudioCacheMap.EMPTY_CACHE.createPath(taggedUri);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Artist");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, "The Album");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_GENRE, "Folk");

        longPress(0);
        assertTrue(shadowOf(activity).getDialogById(3) instanceof ProgressDialog);
        host.runStartedServices();

        assertNull(shadowOf(activity).getDialogById(3));
        // Artist, album, genre and an empty comment, then a blank line, then the item's
        // description.
        assertEquals("Tagged|Artist: The Artist\nAlbum: The Album\nGenre: Folk\nComment: \n\nThe first one", details());
    }

    @Test
    public void fileWithoutTagsShowsTheItemAlone() {
        longPress(0);
        host.runStartedServices();

        // With no metadata registered, each of the four fields is empty.
        assertEquals("Tagged|Artist: \nAlbum: \nGenre: \nComment: \n\nThe first one",
                details());
        assertTrue(activity.trackInfoShown);
    }

    @Test
    public void failedDownloadSaysSoAndShowsNoDetails() {
        // Row 1 is the missing.mp3 track, which these tests expect to fail to download.
        longPress(1);
        host.runStartedServices();

        assertNull(shadowOf(activity).getDialogById(3));
        assertNull(shadowOf(activity).getDialogById(2));
        assertEquals("Unable to get the track info", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.trackInfoShown);
        assertNotNull(activity.downloadErrorMessage);
    }

    @Test
    public void tapOfACachedTrackPlaysTheCachedFile() {
        longPress(0);
        host.runStartedServices();
        String cached = AudioCacheMap.EMPTY_CACHE.createPath(taggedUri);
        // Gives the cached file a 1000 ms duration so the shadow player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(1000, 0));

        PlayerActivityTest.shownTitles(activity);
        ((RecyclerView) activity.findViewById(R.id.tracks)).getChildAt(0).performClick();
        AudioService service = (AudioService) host.start(shadowOf(activity).getNextStartedService());

        // The player was handed the cached path, not the HTTP URI.
        assertEquals(DataSource.toDataSource(cached), shadowOf(service.player).getDataSource());
    }

    @Test
    @Config(shadows = ShadowOfflineNetwork.class, instrumentedPackages = "com.FENLETEC.habibullahapp.NetworkUtils")
    public void offlineAndNotCachedShowsTheItemWithoutDownloading() {
        longPress(0);
        Host.idle();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("Tagged|Artist: \nAlbum: \nGenre: \nComment: \n\nThe first one",
                details());
    }
}
