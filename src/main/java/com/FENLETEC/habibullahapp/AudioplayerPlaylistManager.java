/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * reports each outcome as a local broadcast. A load reads a file through Playlist.PlaylistLoader
 * and can reject it by age. On success it stores the result in the static currentPlaylist. An
 * expand builds a new playlist from currentPlaylist's metadata and four string-array resources,
 * replaces currentPlaylist and can save it. Each status change goes to a volatile field and to
 * SharedPreferences, so the static status helpers work without a service instance. A cancel
 * request is handled in onStartCommand by setting flags that the worker checks after its current
 * step.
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

/**
 * Loads, expands and saves playlist on background thread, and broadcasts status.
 */
public class AudioplayerPlaylistManager extends IntentService {
    /**
     * Shared by the request actions and the broadcast actions; getActionPrefix exposes it so
     * matching action strings can be built elsewhere.
     */
    private static final String ACTION_PREFIX =
            "com.example.audioapp.Audioplayer_1597539858_1753d33928.PlaylistManager.";
    /**
     * Extra keys use a different prefix from the action strings.
     */
    private static final String EXTRA_PREFIX =
            "com.example.audioapp.PlaylistManager.";

    // Actions
    private static final String ACTION_LOAD_PLAYLIST =
            ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND_PLAYLIST =
            ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE_PLAYLIST =
            ACTION_PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL =
            ACTION_PREFIX + "action.CANCEL";

    // Extras
    private static final String PLAYLIST_FILENAME =
            EXTRA_PREFIX + "extra.FILENAME";
    private static final String PLAYLIST_FILES_RES_ID =
            EXTRA_PREFIX + "extra.FILES_RES_ID";
    private static final String PLAYLIST_TITLES_RES_ID =
            EXTRA_PREFIX + "extra.TITLES_RES_ID";
    private static final String PLAYLIST_DESCRIPTIONS_RES_ID =
            EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    private static final String PLAYLIST_TYPES_RES_ID =
            EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    /**
     * Read only when a non-empty file name is also supplied; otherwise the expanded playlist is
     * not saved.
     */
    private static final String PLAYLIST_SAVE_AFTER_EXPANSION =
            EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    /**
     * A value of 0 or less turns off the age check in loadPlaylist.
     */
    private static final String PLAYLIST_MAX_AGE_MILLISECS =
            EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    /**
     * Carries the PlaylistStatus enum name on not-loaded and error broadcasts, so a receiver can
     * tell which stage failed.
     */
    private static final String PLAYLIST_STATUS =
            EXTRA_PREFIX + "extra.STATUS";
    private static final String PLAYLIST_ID =
            EXTRA_PREFIX + "extra.PLAYLIST_ID";

    // Broadcast actions
    private static final String BROADCAST_PLAYLIST_LOADED =
            ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED =
            ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED =
            ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED =
            ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR =
            ACTION_PREFIX + "broadcast.ERROR";

    // Playlist status
    private static final String PREFS_NAME = "com.example.audioapp.Audioplayer_1597539858_1753d33928.PlaylistManager";
    /**
     * One key holds the name of the latest status, overwritten on every setStatus call.
     */
    private static final String PREFS_KEY_STATUS = "STATUS";

    /**
     * The worker thread assigns these; onStartCommand and onDestroy read and cancel them on the
     * main thread, so both need to be volatile.
     */
    private volatile Playlist.PlaylistLoader playlistStore;
    private volatile Playlist.PlaylistExpander playlistExpander;
    /**
     * Set true only by a cancel request and not cleared in this class, so a later load or expand
     * handled by the same instance also reports cancellation.
     */
    private volatile boolean cancelled;

    /**
     * Static so the playlist stays after the service instance stops; other code reaches it through
     * getCurrentPlaylist and setCurrentPlaylist.
     */
    private static Playlist currentPlaylist = null;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Mirrors the last value written by setStatus; broadcastError and the not-loaded broadcast
     * read it for the STATUS extra.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public AudioplayerPlaylistManager() {
        // The name given to the IntentService worker thread.
        super("Audioplayer_1597539858_1753d33928_PlaylistManager");
    }

    /**
     * Creates an {@link Intent} to load a playlist in the background. Playlist is
     * loaded into {@link #currentPlaylist}. Broadcasts the result.
     *
     * @param context    application context
     * @param playlistfn playlist filename
     *
     * @return An {@link Intent} that can be used to launch this {@link AudioplayerPlaylistManager}
     *         to load a playlist in the background.
     */
    static Intent createLoadIntent(Context context, String playlistfn) {
        Intent intent = new Intent(ACTION_LOAD_PLAYLIST, null,
                context, AudioplayerPlaylistManager.class);
        intent.putExtra(PLAYLIST_FILENAME, playlistfn);
        // Sending 0 turns off the age check for loads started this way; onHandleIntent's 24-hour
        // default applies only when the extra is missing.
        long maxAgeMillisecs = 0;
        intent.putExtra(PLAYLIST_MAX_AGE_MILLISECS, maxAgeMillisecs);
        return intent;
    }

    /** Loads a playlist from file. May take a while depending on the file size. */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
    {
        Playlist playlist = null;

        // Kept in the field rather than a local so a cancel request or onDestroy can reach the
        // loader while it is still loading.
        playlistStore = new Playlist.PlaylistLoader();
        if (playlistStore != null) {
            try {
                // The time is taken before loading so the time spent reading the file does not
                // count toward the playlist's age.
                long now = System.currentTimeMillis();
                playlistStore.load(this, filename);
                // A cancelled open throws nothing, leaves the status unchanged and returns null; a
                // failed open sets ERROR_LOADING.
                if (!playlistStore.isCancelled() && !playlistStore.hasError()) {
                    long age = now - playlistStore.timestamp;
                    // Example: with maxAgeMillisecs 86,400,000 and a timestamp 90,000,000 ms
                    // before now, age is 90,000,000, which exceeds the limit, so the status is
                    // STALE and null is returned. A timestamp later than now gives a negative age
                    // and is also STALE.
                    if ((maxAgeMillisecs > 0) && ((age < 0) || (age > maxAgeMillisecs))) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistStore.buildPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told about the playlist here; currentPlaylist is only
                        // replaced later, in onHandleIntent.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (playlistStore.hasError()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // to get NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /** Gets the status of playlist stored in shared preferences. */
    static PlaylistStatus getStatus(ContextWrapper context) {
        // Returned when the key has never been written.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            if (settings.contains(PREFS_KEY_STATUS)) {
                String statusStr = settings.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name());
                // valueOf throws IllegalArgumentException for a string that is not an enum name;
                // putStatus writes only value.name(), which keeps stored values valid.
                status = PlaylistStatus.valueOf(statusStr);
            }
        }

        return status;
    }

    /** Gets the action prefix. Used to create an action string. */
    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    /**
     * Lets other code supply the playlist that a later expand or save request works on.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // Starts as true, so every path that does not finish a save ends in ERROR_SAVING and an
        // error broadcast. This covers a null playlist, a null or empty file name and an
        // IOException.
        boolean error = true;
        if ((playlist != null) && (filename != null) && (!"".equals(filename))) {
            // While the status is SAVING, onDestroy leaves the loader's state alone.
            setStatus(PlaylistStatus.SAVING);
            // A loader built around an existing playlist, used here only to write it.
            playlistStore = new Playlist.PlaylistLoader(playlist);
            if (playlistStore != null) {
                try {
                    playlistStore.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    // The broadcast follows the persisted SAVED status, so a receiver that calls
                    // getStatus sees the new value.
                    broadcastPlaylistSaved(filename);
                    error = false;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (error) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            // The file name may be null here, and no playlist id is sent.
            broadcastError(filename, null);
        }
    }

    private void setStatus(PlaylistStatus status) {
        // The field is set first so that a following broadcastError reports the new status.
        this.status = status;
        putStatus(PREFS_KEY_STATUS, status);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(PLAYLIST_FILENAME, filename);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    private void putStatus(String key, PlaylistStatus value) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                // commit blocks until the write is done; that is acceptable because setStatus is
                // called only from the worker thread.
                editor.commit();
            }
        }
    }

    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status name is always included; the file name and id are added only when they are
        // non-null.
        broadcastIntent.putExtra(PLAYLIST_STATUS, this.status.name());
        if (filename != null) {
            broadcastIntent.putExtra(PLAYLIST_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(PLAYLIST_ID, playlistId);
        }
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * These helpers read the persisted status rather than the field, so any component with a
     * context can call them.
     */
    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING)  || (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING)  || (status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any broadcast; onCreate runs before the first onHandleIntent call.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader that is still loading or saving is marked CANCELLED unless the status is
        // SAVING. A pending or running expander is cancelled in every case.
        if (status != PlaylistStatus.SAVING) {
            if ((playlistStore != null) && (playlistStore.isLoading() || playlistStore.isSaving())) {
                playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Loads, expands or saves a playlist in the background.
     *
     * @param intent the value passed to {@link #startService(android.content.Intent)}.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // LOADING is written first so that isLoadingOrExpanding reports the load while it
            // runs.
            if (ACTION_LOAD_PLAYLIST.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(PLAYLIST_FILENAME);
                // The default is 24 × 60 × 60 × 1000 = 86,400,000 ms, or one day, used only when
                // the intent has no age extra.
                final long maxAgeMillisecs = intent.getLongExtra(PLAYLIST_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);
                if ((filename != null) && (!"".equals(filename))) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                    // Cancellation is checked before the null result, because a cancelled load
                    // also returns null and would otherwise be reported as not loaded.
                    if (cancelled
                        || ( ((playlistStore != null) && playlistStore.isCancelled())
                             || ((playlistExpander != null) && playlistExpander.isCancelled())) ) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // currentPlaylist changes only on a successful load; a failed or cancelled
                        // load keeps the previous playlist.
                        currentPlaylist = playlist;
                        broadcastIntent.putExtra(PLAYLIST_FILENAME, filename);
                        broadcastIntent.putExtra(PLAYLIST_ID, playlist.id);
                        localBroadcastManager.sendBroadcast(broadcastIntent);
                    } else {
                        // Covers STALE, NOT_FOUND and ERROR_LOADING, told apart by the STATUS
                        // extra. If the loader neither errored nor was cancelled but the age check
                        // still failed, the status is STALE.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(PLAYLIST_STATUS, this.status.name());
                        broadcastIntent.putExtra(PLAYLIST_FILENAME, filename);
                        localBroadcastManager.sendBroadcast(broadcastIntent);
                    }
                } else {
                    // A missing or empty file name is reported as an error without touching the
                    // loader.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                int filesResId = 0;
                int titlesResId = 0;
                int descriptionsResId = 0;
                int tracktypesResId = 0;
                String filename = null;
                boolean saveAfterExpanding = false;
                Playlist playlist = null;
                Playlist expandedPlaylist = null;

                // Expansion works on whatever a previous load or setCurrentPlaylist left; if that
                // is null, the result is ERROR_EXPANDING with no id in the broadcast.
                playlist = currentPlaylist;
                if (playlist != null) {
                    String playlistId = playlist.id;
                    // All four array ids should be supplied, because a missing one stays 0 and 0
                    // is not a resource id that getStringArray can resolve.
                    filesResId = intent.getIntExtra(PLAYLIST_FILES_RES_ID, 0);
                    titlesResId = intent.getIntExtra(PLAYLIST_TITLES_RES_ID, 0);
                    descriptionsResId = intent.getIntExtra(PLAYLIST_DESCRIPTIONS_RES_ID, 0);
                    tracktypesResId = intent.getIntExtra(PLAYLIST_TYPES_RES_ID, 0);
                    filename = intent.getStringExtra(PLAYLIST_FILENAME);
                    // Without a file name the expanded playlist is not saved.
                    if ((filename != null) && (!"".equals(filename))) {
                        saveAfterExpanding = intent.getBooleanExtra(PLAYLIST_SAVE_AFTER_EXPANSION, false);
                    }

                    // A cancel that arrived before this point skips the build and any save.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // Assigned to the field before addTracks runs so a cancel request can
                            // reach the expander during the build. The id and title go to the
                            // constructor, so the expanded playlist keeps the source playlist's
                            // id.
                            playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                            if (playlistExpander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] tracktypes = resources.getStringArray(tracktypesResId);
                                // The remaining metadata is copied from the source playlist; the
                                // tracks come from the resource arrays.
                                playlistExpander.description = playlist.description;
                                playlistExpander.category = playlist.category;
                                playlistExpander.author = playlist.author;
                                playlistExpander.artwork = playlist.artwork;
                                expandedPlaylist = playlistExpander.addTracks(files, titles, descriptions, tracktypes)
                                                                   .build();
                            }
                        }
                    }

                    // The cancel flag on the expander is checked after the build, since a cancel
                    // during addTracks can still leave a built playlist.
                    if ((playlistExpander != null) && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is notified before currentPlaylist is replaced and the
                        // expanded broadcast is sent.
                        AudioService.onPlaylistExpanded(expandedPlaylist);
                        if (expandedPlaylist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = expandedPlaylist;
                            broadcastIntent.putExtra(PLAYLIST_ID, expandedPlaylist.id);
                            localBroadcastManager.sendBroadcast(broadcastIntent);
                        }
                        // The save runs in the same worker call, so the status goes from EXPANDED
                        // to SAVING and then to SAVED or ERROR_SAVING, each step with its own
                        // broadcast.
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE_PLAYLIST.equals(action)) {
                // savePlaylist sets SAVING again itself. With a null currentPlaylist or an empty
                // file name it goes straight to ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                Playlist playlist = currentPlaylist;
                String filename = intent.getStringExtra(PLAYLIST_FILENAME);
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // onStartCommand runs on the main thread before the intent is queued, so a cancel
            // takes effect while the worker is busy. The CANCEL intent still reaches
            // onHandleIntent through super, where it does nothing.
            if (ACTION_CANCEL.equals(action)) {
                // Set cancel flag and allow onHandleIntent to deliver broadcast
                cancelled = true;
                if (playlistStore != null) {
                    // The loader and expander fields still refer to the latest objects the worker
                    // created, so these calls stop the work in progress.
                    playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // stopSelf ends the service, which triggers onDestroy and its own cancellation
                // checks.
                stopSelf();
            }
        }
        // super hands the intent to the IntentService queue for onHandleIntent on the worker
        // thread.
        return super.onStartCommand(intent, flags, startId);
    }
}
