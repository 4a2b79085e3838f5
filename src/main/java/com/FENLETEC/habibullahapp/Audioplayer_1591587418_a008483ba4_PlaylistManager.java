/*
 * Runs playlist load, expand and save jobs on the IntentService worker thread, one intent at a
 * time, and reports each outcome through local broadcasts that carry the EXTRA_* keys. Every step
 * goes through updateStatus, which keeps the status field and a SharedPreferences copy in step so
 * that the static readStatus helpers can check progress from outside the service. The latest
 * loaded or expanded playlist is held in the static lastPlaylist, which EXPAND and SAVE take as
 * their input, so a LOAD or a setLastPlaylist call must come first. CANCEL is acted on at once on
 * the main thread by flagging the loader and expander the worker is using.
 */
package com.FENLETEC.habibullahapp;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1591587418_a008483ba4_PlaylistManager extends IntentService {
    private static final String ACTION_BASE = "com.example.player.Audioplayer_1591587418_a008483ba4.PlaylistManager.";
    public static final String ACTION_CANCEL = "com.example.player.Audioplayer_1591587418_a008483ba4.PlaylistManager.action.CANCEL";
    public static final String ACTION_EXPAND = "com.example.player.Audioplayer_1591587418_a008483ba4.PlaylistManager.action.EXPAND";
    public static final String ACTION_LOAD = "com.example.player.Audioplayer_1591587418_a008483ba4.PlaylistManager.action.LOAD";
    public static final String ACTION_SAVE = "com.example.player.Audioplayer_1591587418_a008483ba4.PlaylistManager.action.SAVE";
    public static final String BROADCAST_ERROR = "com.example.player.Audioplayer_1591587418_a008483ba4.PlaylistManager.broadcast.ERROR";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.example.player.Audioplayer_1591587418_a008483ba4.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_LOADED = "com.example.player.Audioplayer_1591587418_a008483ba4.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.example.player.Audioplayer_1591587418_a008483ba4.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.example.player.Audioplayer_1591587418_a008483ba4.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.example.player.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_FILENAME = "com.example.player.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_FILES_RES_ID = "com.example.player.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.example.player.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_PLAYLIST_ID = "com.example.player.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.example.player.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = "com.example.player.PlaylistManager.extra.STATUS";
    public static final String EXTRA_TITLES_RES_ID = "com.example.player.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.example.player.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String PREF_PREFIX = "com.example.player.Audioplayer_1591587418_a008483ba4.PlaylistManager";
    public static final String PREF_STATUS = "STATUS";
    /**
     * Static, so it outlives one service instance and is shared with callers through
     * getLastPlaylist and setLastPlaylist.
     */
    private static Playlist lastPlaylist;
    private LocalBroadcastManager broadcastManager;
    /**
     * The volatile fields are written on the main thread by onStartCommand and onDestroy and read
     * on the worker thread, so each side sees the other's latest value.
     */
    private volatile boolean cancelled;
    private volatile Playlist.PlaylistExpander expander;
    private volatile Playlist.PlaylistLoader loader;
    private volatile PlaylistStatus status;

    /**
     * The status starts as UNKNOWN in memory only; the stored preference is not touched until the
     * first updateStatus call.
     */
    public Audioplayer_1591587418_a008483ba4_PlaylistManager() {
        super("Audioplayer_1591587418_a008483ba4_PlaylistManager");
        this.loader = null;
        this.expander = null;
        this.status = PlaylistStatus.UNKNOWN;
        this.cancelled = false;
    }

    /**
     * Each ACTION_* and BROADCAST_* constant begins with this prefix, so a receiver can match on
     * it.
     */
    public static String getActionPrefix() {
        return ACTION_BASE;
    }

    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(PREF_PREFIX, Context.MODE_PRIVATE);
        // Falls back to UNKNOWN when nothing has been stored yet; the stored text is turned back
        // with valueOf, so it has to be a PlaylistStatus constant name as written by
        // persistStatus.
        return sharedPreferences != null && sharedPreferences.contains(PREF_STATUS) ? PlaylistStatus.valueOf(sharedPreferences.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name())) : PlaylistStatus.UNKNOWN;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus currentStatus = readStatus(contextWrapper);
        return currentStatus == PlaylistStatus.LOADING || currentStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus currentStatus = readStatus(contextWrapper);
        return currentStatus == PlaylistStatus.SAVING || currentStatus == PlaylistStatus.EXPANDING;
    }

    /**
     * A max age of 0 turns off the staleness check in loadPlaylist, so a saved playlist under this
     * file name is accepted however old it is.
     */
    static Intent createLoadIntent(Context context, String fileName) {
        Intent intent = new Intent("com.example.player.Audioplayer_1591587418_a008483ba4.PlaylistManager.action.LOAD", null, context, Audioplayer_1591587418_a008483ba4_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, fileName);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    static Playlist getLastPlaylist() {
        return lastPlaylist;
    }

    static void setLastPlaylist(Playlist playlist) {
        lastPlaylist = playlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here, before any intent is handled, because every broadcast path below uses it.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While the status is SAVING the loader is left alone, so destroying the service does not
        // cancel a save in progress; otherwise a busy loader is marked CANCELLED.
        if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isLoading() || this.loader.isSaving())) {
            this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (this.expander != null && (this.expander.isPending() || this.expander.isRunning())) {
            this.expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread, so CANCEL takes effect while a job is still
        // running on the worker thread. That job notices it later through the cancelled flag or
        // the isCancelled checks.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            this.cancelled = true;
            if (this.loader != null) {
                this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }
            stopSelf();
        }
        // The CANCEL intent is still queued here, but onHandleIntent does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored before the file name is checked, so isLoadingOrExpanding
                // reports true from the very start of the job.
                updateStatus(PlaylistStatus.LOADING);
                String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // If the extra is absent the maximum age is 86400000 ms, which is 24 hours.
                long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (fileName == null || "".equals(fileName)) {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                    return;
                }
                Playlist loadedPlaylist = loadPlaylist(fileName, maxAgeMillis);
                // Cancellation is checked before the null result, so a cancelled load reports
                // CANCELLED_LOADING through BROADCAST_ERROR instead of
                // BROADCAST_PLAYLIST_NOT_LOADED.
                if (this.cancelled || ((this.loader != null && this.loader.isCancelled()) || (this.expander != null && this.expander.isCancelled()))) {
                    updateStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(fileName, null);
                    return;
                } else if (loadedPlaylist == null) {
                    Intent notLoadedIntent = new Intent();
                    notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                    // The status here was set by loadPlaylist, for example STALE or NOT_FOUND, so
                    // receivers learn why no playlist came back.
                    notLoadedIntent.putExtra(EXTRA_STATUS, this.status.name());
                    notLoadedIntent.putExtra(EXTRA_FILENAME, fileName);
                    this.broadcastManager.sendBroadcast(notLoadedIntent);
                    return;
                } else {
                    Intent loadedIntent = new Intent();
                    loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                    loadedIntent.addCategory("android.intent.category.DEFAULT");
                    // lastPlaylist is set before the broadcast goes out, so a receiver that calls
                    // getLastPlaylist gets the playlist just loaded.
                    lastPlaylist = loadedPlaylist;
                    loadedIntent.putExtra(EXTRA_FILENAME, fileName);
                    loadedIntent.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
                    this.broadcastManager.sendBroadcast(loadedIntent);
                    return;
                }
            } else if (ACTION_EXPAND.equals(action)) {
                updateStatus(PlaylistStatus.EXPANDING);
                // EXPAND always works on the last loaded playlist; the intent names no playlist of
                // its own.
                Playlist playlist = lastPlaylist;
                if (playlist == null) {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                String playlistId = playlist.id;
                // Each extra is a string-array resource id, and the four arrays are passed to
                // addTracks together.
                int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // Without a file name the expanded playlist is not saved.
                boolean saveAfterExpanding = (fileName != null && !"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
                Playlist expanded;
                // This flag is checked only before expansion starts; a cancel that arrives during
                // expansion is caught by the expander check after it.
                if (this.cancelled) {
                    updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    return;
                } else {
                    Resources resources = getResources();
                    // If getResources returns null, expanded stays null and the job ends with
                    // ERROR_EXPANDING.
                    if (resources != null) {
                        // The expander goes into the field before it builds, so onStartCommand and
                        // onDestroy can cancel it while addTracks and build are running.
                        this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                        String[] files = resources.getStringArray(filesResId);
                        String[] titles = resources.getStringArray(titlesResId);
                        String[] descriptions = resources.getStringArray(descriptionsResId);
                        String[] trackTypes = resources.getStringArray(trackTypesResId);
                        Playlist.PlaylistExpander playlistExpander = this.expander;
                        // Carry the playlist's own attributes over to the expanded playlist
                        playlistExpander.description = playlist.description;
                        playlistExpander.artwork = playlist.artwork;
                        playlistExpander.author = playlist.author;
                        playlistExpander.category = playlist.category;
                        expanded = playlistExpander.addTracks(files, titles, descriptions, trackTypes).build();
                    } else {
                        expanded = null;
                    }
                }
                // A cancelled expander wins over any result it produced, so a built playlist is
                // dropped and lastPlaylist is left unchanged.
                if (this.expander != null && this.expander.isCancelled()) {
                    updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }
                if (expanded != null) {
                    updateStatus(PlaylistStatus.EXPANDED);
                    // AudioService gets the expanded playlist before lastPlaylist is replaced and
                    // before the broadcast is sent.
                    AudioService.onPlaylistExpanded(expanded);
                    Intent expandedIntent = new Intent();
                    expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                    expandedIntent.addCategory("android.intent.category.DEFAULT");
                    lastPlaylist = expanded;
                    expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
                    this.broadcastManager.sendBroadcast(expandedIntent);
                    // The save runs after the expanded broadcast, so listeners get
                    // PLAYLIST_EXPANDED first and then PLAYLIST_SAVED or ERROR.
                    if (saveAfterExpanding) {
                        savePlaylist(expanded, fileName);
                    }
                } else {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                updateStatus(PlaylistStatus.SAVING);
                String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // When there is no last playlist or the file name is empty, savePlaylist reports
                // ERROR_SAVING.
                savePlaylist(lastPlaylist, fileName);
            } else if (ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
        PlaylistStatus playlistStatus;
        // Each load gets a new loader in the field, so a CANCEL reaches the loader that is working
        // right now.
        this.loader = new Playlist.PlaylistLoader();
        Playlist playlist = null;
        try {
            // The clock is read before loading, so the time spent reading the file does not count
            // toward the age.
            long currentTimeMillis = System.currentTimeMillis();
            this.loader.load(this, fileName);
            // If the loader was cancelled, null is returned and the status stays as the caller
            // set it; an error is ERROR_LOADING.
            if (!this.loader.isCancelled() && !this.loader.hasError()) {
                // Example: with a max age of 86400000 and a timestamp 90000000 ms before now, age
                // is 90000000 and exceeds the limit, so the result is STALE and null; a timestamp
                // 1000 ms ahead gives an age of -1000, which is also STALE.
                long age = currentTimeMillis - this.loader.timestamp;
                // A positive maximum age rejects playlists that are too old or dated in the future
                if (maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis)) {
                    updateStatus(PlaylistStatus.STALE);
                    return playlist;
                }
                // This is the only path that sets FRESH and passes the loaded playlist to
                // AudioService.
                playlist = this.loader.buildPlaylist(this);
                updateStatus(PlaylistStatus.FRESH);
                AudioService.onPlaylistLoaded(playlist);
            } else if (this.loader.hasError()) {
                updateStatus(PlaylistStatus.ERROR_LOADING);
            }
            return playlist;
        } catch (FileNotFoundException e) {
            playlistStatus = PlaylistStatus.NOT_FOUND;
        } catch (IOException e) {
            e.printStackTrace();
            playlistStatus = PlaylistStatus.ERROR_LOADING;
        }
        updateStatus(playlistStatus);
        return null;
    }

    private void savePlaylist(Playlist playlist, String fileName) {
        // A null playlist or a missing or empty file name goes straight to ERROR_SAVING.
        if (playlist != null && fileName != null && !"".equals(fileName)) {
            updateStatus(PlaylistStatus.SAVING);
            // The field now holds the saving loader; together with the SAVING status, this keeps
            // onDestroy from marking it cancelled.
            this.loader = new Playlist.PlaylistLoader(playlist);
            try {
                this.loader.save(this, fileName);
                updateStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(fileName);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached on bad input or after an IOException; the file name is passed even if it is
        // null, and broadcastError leaves it out in that case.
        updateStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    private void broadcastError(String fileName, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory("android.intent.category.DEFAULT");
        // The status name is read from the field, so every caller sets the new status with
        // updateStatus before calling this.
        intent.putExtra(EXTRA_STATUS, this.status.name());
        if (fileName != null) {
            intent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        this.broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistSaved(String fileName) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra(EXTRA_FILENAME, fileName);
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * The field and the stored copy always change together, so in-process code and readStatus
     * callers see the same state.
     */
    private void updateStatus(PlaylistStatus playlistStatus) {
        this.status = playlistStatus;
        persistStatus(PREF_STATUS, playlistStatus);
    }

    private void persistStatus(String key, PlaylistStatus playlistStatus) {
        SharedPreferences sharedPreferences = getSharedPreferences(PREF_PREFIX, MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString(key, playlistStatus.name());
                // commit writes synchronously, so a readStatus call made right after this returns
                // the new value.
                edit.commit();
            }
        }
    }
}
