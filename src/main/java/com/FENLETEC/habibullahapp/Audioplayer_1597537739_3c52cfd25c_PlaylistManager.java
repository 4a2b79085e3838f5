/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome through local broadcasts. Every step records a PlaylistStatus in the
 * volatile status field and in private shared preferences, so readStatus and the isXxx helpers can
 * check progress from other components. A loaded or expanded playlist goes into the static
 * currentPlaylist, which later EXPAND and SAVE requests read, so those need an earlier load or
 * setCurrentPlaylist. A CANCEL intent is handled in onStartCommand on the main thread, where it
 * sets flags that the worker checks after loading or expanding.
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
 * Manages the playlist by loading, expanding or saving it on the service's worker thread.
 * Results are reported by local broadcasts and the last status is kept in shared preferences.
 */
public class Audioplayer_1597537739_3c52cfd25c_PlaylistManager extends IntentService {

    /**
     * Declared before the other constants because they concatenate it during static
     * initialisation, which runs in textual order.
     */
    private static final String ACTION_BASE = getActionPrefix();
    public static final String ACTION_LOAD = ACTION_BASE + "action.LOAD";
    public static final String ACTION_EXPAND = ACTION_BASE + "action.EXPAND";
    public static final String ACTION_SAVE = ACTION_BASE + "action.SAVE";
    public static final String ACTION_CANCEL = ACTION_BASE + "action.CANCEL";
    public static final String BROADCAST_ERROR = ACTION_BASE + "broadcast.ERROR";
    public static final String BROADCAST_PLAYLIST_LOADED = ACTION_BASE + "broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_BASE + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_BASE + "broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = ACTION_BASE + "broadcast.PLAYLIST_SAVED";
    /**
     * Extra keys use their own fixed prefix rather than getActionPrefix, so senders and receivers
     * must use these constants.
     */
    public static final String EXTRA_FILENAME = "com.example.playerapp.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.example.playerapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID = "com.example.playerapp.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.example.playerapp.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.example.playerapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.example.playerapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.example.playerapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_PLAYLIST_ID = "com.example.playerapp.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_STATUS = "com.example.playerapp.PlaylistManager.extra.STATUS";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, the default maximum age when a LOAD intent has no
     * EXTRA_MAX_AGE_MILLISECS.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    /**
     * Static so it outlives this service instance, which stops once its queue is empty, and so
     * getCurrentPlaylist and setCurrentPlaylist share it.
     */
    private static Playlist currentPlaylist;
    private LocalBroadcastManager broadcaster;
    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * runs on the worker, and both sides read and write these fields.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile boolean cancelled;
    /**
     * Replaced on each load and each save, so cancelling affects only the most recent loader.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    /**
     * Creates an intent for loading a playlist regardless of its age.
     *
     * @param context  Context
     * @param filename File to load
     * @return Intent for loading playlist
     */
    static Intent createLoadIntent(Context context, String filename) {
        // A max age of 0 turns off the staleness check, because loadPlaylist applies it only when
        // maxAgeMillis > 0.
        final Intent mgrIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1597537739_3c52cfd25c_PlaylistManager.class);
        mgrIntent.putExtra(EXTRA_FILENAME, filename);
        mgrIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return mgrIntent;
    }

    public Audioplayer_1597537739_3c52cfd25c_PlaylistManager() {
        // The name passed to super is used for the worker thread.
        super("Audioplayer_1597537739_3c52cfd25c_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any intent is handled, because every broadcast method depends on it.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While status is SAVING the loader is not marked cancelled, so a running save is left to
        // finish; an expander that is pending or running is cancelled either way.
        if (status != PlaylistStatus.SAVING && loader != null) {
            if (loader.isLoading() || loader.isSaving()) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent returns without any change to status.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (ACTION_LOAD.equals(action)) {
            setStatus(PlaylistStatus.LOADING);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // A LOAD intent without the extra gets a one-day limit, while createLoadIntent passes
            // 0 for no limit.
            long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, ONE_DAY);
            // A null filename produces an error broadcast without EXTRA_FILENAME. An empty one is
            // still sent as "".
            if (filename == null || "".equals(filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                sendErrorBroadcast(filename, null);
                return;
            }
            Playlist playlist = loadPlaylist(filename, maxAgeMillis);
            // Checks the flag set by onStartCommand, the loader's own state, and any expander left
            // from an earlier EXPAND in this instance. CANCELLED_LOADING then overwrites whatever
            // status loadPlaylist set, and the playlist is dropped even if loadPlaylist already
            // passed it to AudioService.
            if (cancelled || (loader != null && loader.isCancelled())
                    || (expander != null && expander.isCancelled())) {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                sendErrorBroadcast(filename, null);
            } else {
                if (playlist != null) {
                    Intent broadcastIntent = new Intent();
                    if (playlist != null) {
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // currentPlaylist changes only on a successful, uncancelled load, so a
                        // failed load keeps the previous playlist.
                        currentPlaylist = playlist;
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcaster.sendBroadcast(broadcastIntent);
                    }
                } else {
                    // The status here tells receivers why nothing loaded: STALE, NOT_FOUND,
                    // ERROR_LOADING, or LOADING if the loader was cancelled.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcaster.sendBroadcast(broadcastIntent);
                }
            }
        } else if (ACTION_EXPAND.equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            // Expansion always starts from the static currentPlaylist. Without one, the error
            // broadcast carries only the status.
            final Playlist playlist = currentPlaylist;
            if (playlist == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                sendErrorBroadcast(null, null);
                return;
            }
            final String playlistId = playlist.id;

            // Each of the four IDs must name a string array: the default 0 identifies no resource,
            // and getStringArray would throw Resources.NotFoundException, which is not caught
            // here.
            final int filesResID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            final int titlesResID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            final int descriptionsResID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            final int trackTypesResID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // Saving is skipped for a null or empty filename.
            final boolean saveAfter = filename != null && !"".equals(filename)
                    && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

            final Playlist expandedPlaylist;

            // A cancel that arrived before the expander exists ends the request here, reporting
            // the current playlist's id.
            if (cancelled) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                sendErrorBroadcast(null, playlist.id);
                return;
            } else if (playlist != null) {
                Resources res = getResources();
                if (res != null) {
                    // Stored in the field before the work starts, so onStartCommand or onDestroy
                    // can cancel it during addTracks and build. Description, author, artwork and
                    // category are copied so the expanded playlist keeps the original's metadata.
                    expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                    if (expander != null) {
                        String[] files = res.getStringArray(filesResID);
                        String[] titles = res.getStringArray(titlesResID);
                        String[] descriptions = res.getStringArray(descriptionsResID);
                        String[] trackTypes = res.getStringArray(trackTypesResID);
                        expander.description = playlist.description;
                        expander.author = playlist.author;
                        expander.artwork = playlist.artwork;
                        expander.category = playlist.category;
                        expandedPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                    } else {
                        expandedPlaylist = null;
                    }
                } else {
                    expandedPlaylist = null;
                }
            } else {
                expandedPlaylist = null;
            }

            // A cancelled expander wins even if build returned a playlist. playlistId was captured
            // earlier so the error names the playlist that was being expanded.
            if (expander != null && expander.isCancelled()) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                sendErrorBroadcast(null, playlistId);
            } else {
                if (expandedPlaylist != null) {
                    // Order: status EXPANDED, then AudioService is notified, then the broadcast,
                    // then currentPlaylist is replaced. The optional save comes last, so receivers
                    // see EXPANDED before SAVING.
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(expandedPlaylist);
                    if (expandedPlaylist != null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = expandedPlaylist;
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                        broadcaster.sendBroadcast(broadcastIntent);
                    }
                    if (saveAfter) {
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, playlistId);
                }
            }
        } else if (ACTION_SAVE.equals(action)) {
            // Saves whatever currentPlaylist holds when this intent is handled. With a null
            // playlist or missing filename, savePlaylist overwrites SAVING with ERROR_SAVING.
            setStatus(PlaylistStatus.SAVING);
            savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
        } else if (ACTION_CANCEL.equals(action)) {
            // Cancelling is handled in onStartCommand().
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action;
        if (intent != null && (action = intent.getAction()) != null) {
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Public and static so other classes can build the same action names without an instance.
     */
    public static String getActionPrefix() {
        return "com.example.playerapp.Audioplayer_1597537739_3c52cfd25c.PlaylistManager.";
    }

    private Playlist loadPlaylist(final String file, final long maxAgeMillis) {
        // Stored in the field before load starts, so a cancel during load can mark it.
        loader = new Playlist.PlaylistLoader();
        if (loader == null) {
            return null;
        }
        Playlist playlist = null;
        try {
            // The time is taken before loading. Example: with the one-day limit and a timestamp
            // 90,000,000 ms before then, age = 90,000,000 > 86,400,000, so the status is STALE. A
            // timestamp later than then gives a negative age, which is also STALE.
            final long then = System.currentTimeMillis();
            loader.load(this, file);
            // Cancelled without an error returns null and leaves the status at LOADING.
            if (loader.isCancelled() || loader.hasError()) {
                if (loader.hasError()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                return null;
            }
            final long age = then - loader.timestamp;
            if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                setStatus(PlaylistStatus.STALE);
                return null;
            }
            playlist = loader.buildPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            // FRESH is set and AudioService is notified before onHandleIntent checks for
            // cancellation.
            AudioService.onPlaylistLoaded(playlist);
        } catch (FileNotFoundException notFound) {
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return playlist;
    }

    private void savePlaylist(final Playlist playlist, final String file) {
        // An invalid request goes straight to ERROR_SAVING without passing through SAVING.
        if (playlist == null || file == null || "".equals(file)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            sendErrorBroadcast(file, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // Replaces any loader from an earlier load in this instance. Because status is already
            // SAVING, onDestroy will not mark this loader cancelled.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, file);
                setStatus(PlaylistStatus.SAVED);
                // The saved broadcast carries only the filename, not the playlist id.
                sendSavedBroadcast(file);
            } catch (IOException ioException) {
                ioException.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                sendErrorBroadcast(file, null);
            }
        }
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * These helpers read the persisted status, so they work even when the service is not running.
     * The value is the last one written, possibly by a run that has already ended.
     */
    static boolean isExpanding(final ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING
                || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(final ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING
                || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Updates the in-memory field first, because the broadcast methods read it, then writes the
     * key "STATUS" with a synchronous commit on the calling thread.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus("STATUS", status);
    }

    private void sendSavedBroadcast(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(broadcastIntent);
    }

    /**
     * Includes the current status name so receivers can tell which stage failed. Null filename or
     * id values are left out, not sent as null.
     */
    private void sendErrorBroadcast(final String filename, final String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(broadcastIntent);
    }

    private void saveStatus(final String keyName, final PlaylistStatus status) {
        // This file name must match the one in readStatus exactly, or readStatus would always
        // return UNKNOWN.
        SharedPreferences prefs = getSharedPreferences("com.example.playerapp.Audioplayer_1597537739_3c52cfd25c.PlaylistManager", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(keyName, status.name());
                editor.commit();
            }
        }
    }

    static PlaylistStatus readStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences(
                "com.example.playerapp.Audioplayer_1597537739_3c52cfd25c.PlaylistManager", MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            // A missing key yields UNKNOWN. A stored name that matches no PlaylistStatus constant
            // makes valueOf throw IllegalArgumentException.
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }
}
