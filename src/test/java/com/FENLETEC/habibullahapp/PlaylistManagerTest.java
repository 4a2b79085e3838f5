/*
 * Tests the playlist manager service: loads of stale, missing, broken and unnamed files, expands
 * without a playlist or after a cancel, a save without a file name, and the status helpers. Each
 * test starts the manager through Host, or builds it directly, and collects its five broadcast
 * kinds in order. assertReport then checks that the action, the EXTRA_STATUS string and the status
 * kept in shared preferences agree. Before each test the static last playlist is cleared, so the
 * expand and save tests set their own.
 */
package com.FENLETEC.habibullahapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * A field, built before listen() runs, so the receiver registers with the fresh broadcast
     * manager that Host leaves.
     */
    private final Host host = new Host();
    private final List<Intent> broadcasts = new ArrayList<>();
    private Application app;

    @Before
    public void listen() {
        app = RuntimeEnvironment.getApplication();
        Audioplayer_1591587418_a008483ba4_PlaylistManager.setLastPlaylist(null);
        IntentFilter filter = new IntentFilter(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_ERROR);
        filter.addAction(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
        filter.addAction(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_PLAYLIST_LOADED);
        filter.addAction(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
        filter.addAction(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
        // Needed for broadcasts that carry CATEGORY_DEFAULT to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /**
     * Starts one load with the given max age and requires exactly one broadcast from it, which it
     * returns.
     */
    private Intent load(String fileName, long maxAgeMillis) {
        Intent intent = Audioplayer_1591587418_a008483ba4_PlaylistManager.createLoadIntent(app, fileName);
        intent.putExtra(Audioplayer_1591587418_a008483ba4_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, maxAgeMillis);
        host.start(intent);
        assertEquals(1, broadcasts.size());
        return broadcasts.get(0);
    }

    private void write(String fileName, String text) throws Exception {
        // Writes raw text into the app's private files, where the manager's load reads by file
        // name.
        try (FileOutputStream out = app.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /**
     * The broadcast's action and status must match, and so must the status readStatus finds
     * stored.
     */
    private static void assertReport(String action, PlaylistStatus status, Intent broadcast) {
        assertEquals(action, broadcast.getAction());
        assertEquals(status.name(), broadcast.getStringExtra(Audioplayer_1591587418_a008483ba4_PlaylistManager.EXTRA_STATUS));
        assertEquals(status, Audioplayer_1591587418_a008483ba4_PlaylistManager.readStatus(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void loadOfAnOldFileWithAMaxAgeIsStale() throws Exception {
        write("old.json", "{\"id\":\"old\",\"title\":\"Old\",\"tracks\":[],\"timestamp\":1000}");
        // With a 60000 ms max age, a timestamp of 1000 counts as too old: the result is STALE and
        // no playlist is kept.
        assertReport(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED, PlaylistStatus.STALE,
                load("old.json", 60000L));
        assertNull(Audioplayer_1591587418_a008483ba4_PlaylistManager.getLastPlaylist());
    }

    @Test
    public void loadOfAMissingFileIsNotFound() {
        assertReport(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED, PlaylistStatus.NOT_FOUND,
                load("missing.json", 0L));
    }

    @Test
    public void loadOfAnUnreadableFileIsAnError() throws Exception {
        write("broken.json", "not a playlist");
        // Text that is not a playlist still gives a NOT_LOADED broadcast, but with ERROR_LOADING.
        assertReport(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED, PlaylistStatus.ERROR_LOADING,
                load("broken.json", 0L));
    }

    @Test
    public void loadWithoutAFileNameIsAnError() {
        // An empty file name gives BROADCAST_ERROR rather than NOT_LOADED.
        assertReport(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_ERROR, PlaylistStatus.ERROR_LOADING, load("", 0L));
    }

    @Test
    public void expandWithoutAPlaylistIsAnError() {
        // listen() cleared the last playlist, so there is nothing to expand.
        host.start(new Intent(Audioplayer_1591587418_a008483ba4_PlaylistManager.ACTION_EXPAND, null, app,
                Audioplayer_1591587418_a008483ba4_PlaylistManager.class));
        assertReport(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_ERROR, PlaylistStatus.ERROR_EXPANDING, broadcasts.get(0));
    }

    @Test
    public void expandAfterCancelIsCancelled() {
        Playlist playlist = new Playlist();
        playlist.id = "album";
        Audioplayer_1591587418_a008483ba4_PlaylistManager.setLastPlaylist(playlist);
        // Built directly rather than through Host, so CANCEL and then EXPAND run in that order on
        // the test thread.
        Audioplayer_1591587418_a008483ba4_PlaylistManager manager =
                Robolectric.buildService(Audioplayer_1591587418_a008483ba4_PlaylistManager.class).create().get();

        manager.onStartCommand(new Intent(Audioplayer_1591587418_a008483ba4_PlaylistManager.ACTION_CANCEL), 0, 1);
        Intent expand = new Intent(Audioplayer_1591587418_a008483ba4_PlaylistManager.ACTION_EXPAND);
        expand.putExtra(Audioplayer_1591587418_a008483ba4_PlaylistManager.EXTRA_FILES_RES_ID, R.array.track_files);
        manager.onHandleIntent(expand);
        Host.idle();

        // The cancelled expand sends one error broadcast. It names the playlist id and leaves the
        // last playlist as it was.
        assertEquals(1, broadcasts.size());
        assertReport(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_ERROR, PlaylistStatus.CANCELLED_EXPANDING, broadcasts.get(0));
        assertEquals("album", broadcasts.get(0).getStringExtra(Audioplayer_1591587418_a008483ba4_PlaylistManager.EXTRA_PLAYLIST_ID));
        assertEquals(playlist, Audioplayer_1591587418_a008483ba4_PlaylistManager.getLastPlaylist());
    }

    @Test
    public void saveWithoutAFileNameIsAnError() {
        // A playlist is set, so the error can come only from the missing file name.
        Audioplayer_1591587418_a008483ba4_PlaylistManager.setLastPlaylist(new Playlist());
        host.start(new Intent(Audioplayer_1591587418_a008483ba4_PlaylistManager.ACTION_SAVE, null, app,
                Audioplayer_1591587418_a008483ba4_PlaylistManager.class));
        assertReport(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_ERROR, PlaylistStatus.ERROR_SAVING, broadcasts.get(0));
    }

    @Test
    public void statusHelpersReadTheStoredStatus() {
        PlaylistStatus[] statuses = {PlaylistStatus.LOADING, PlaylistStatus.EXPANDING, PlaylistStatus.SAVING, PlaylistStatus.SAVED};
        // One row per status, in the order isExpanding, isLoadingOrExpanding, isSavingOrExpanding;
        // e.g. SAVING gives {false, false, true}.
        boolean[][] expected = {{false, true, false}, {true, true, true}, {false, false, true}, {false, false, false}};
        for (int i = 0; i < statuses.length; i++) {
            // Writes the same preferences file that readStatus reads; commit() stores the status
            // before the next line reads it.
            app.getSharedPreferences("com.example.player.Audioplayer_1591587418_a008483ba4.PlaylistManager", Context.MODE_PRIVATE).edit()
                    .putString(Audioplayer_1591587418_a008483ba4_PlaylistManager.PREF_STATUS, statuses[i].name()).commit();
            assertEquals(statuses[i].name(), expected[i][0], Audioplayer_1591587418_a008483ba4_PlaylistManager.isExpanding(app));
            assertEquals(statuses[i].name(), expected[i][1], Audioplayer_1591587418_a008483ba4_PlaylistManager.isLoadingOrExpanding(app));
            assertEquals(statuses[i].name(), expected[i][2], Audioplayer_1591587418_a008483ba4_PlaylistManager.isSavingOrExpanding(app));
        }
        app.getSharedPreferences("com.example.player.Audioplayer_1591587418_a008483ba4.PlaylistManager", Context.MODE_PRIVATE).edit().clear().commit();
        assertFalse(Audioplayer_1591587418_a008483ba4_PlaylistManager.isLoadingOrExpanding(app));
        // With no stored status, readStatus gives UNKNOWN and the helpers give false.
        assertTrue(Audioplayer_1591587418_a008483ba4_PlaylistManager.readStatus(app) == PlaylistStatus.UNKNOWN);
    }
}
