/*
 * IntentService that loads, expands and saves a Playlist on its worker thread, driven by the
 * ACTION_* intents, and reports each outcome through LocalBroadcastManager broadcasts that carry
 * status, filename and playlist id extras. Every status change goes through setStatus, which
 * writes it both to a volatile field and to private SharedPreferences, so other components can
 * read it through getStatus and the isLoading, isExpanding and isSaving helpers. The loaded or
 * expanded playlist sits in a static field that callers reach through getCurrentPlaylist and
 * setCurrentPlaylist. EXPAND and SAVE work on whatever that field holds, so a LOAD or
 * setCurrentPlaylist must come first. Cancel intents are caught in onStartCommand, so they can
 * flag a loader or expander that is already running.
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

public class Audioplayer_1600564344_495dc68efe_PlaylistManager extends IntentService {

    public static final String ACTION_LOAD_PLAYLIST = "com.example.audioapp.Audioplayer_1600564344_495dc68efe.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND_PLAYLIST = "com.example.audioapp.Audioplayer_1600564344_495dc68efe.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE_PLAYLIST = "com.example.audioapp.Audioplayer_1600564344_495dc68efe.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL_PLAYLIST = "com.example.audioapp.Audioplayer_1600564344_495dc68efe.PlaylistManager.action.CANCEL";
    public static final String BROADCAST_PLAYLIST_LOADED = "com.example.audioapp.Audioplayer_1600564344_495dc68efe.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.example.audioapp.Audioplayer_1600564344_495dc68efe.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.example.audioapp.Audioplayer_1600564344_495dc68efe.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.example.audioapp.Audioplayer_1600564344_495dc68efe.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = "com.example.audioapp.Audioplayer_1600564344_495dc68efe.PlaylistManager.broadcast.ERROR";
    public static final String EXTRA_FILENAME = "com.example.audioapp.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_PLAYLIST_ID = "com.example.audioapp.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_STATUS = "com.example.audioapp.PlaylistManager.extra.STATUS";
    public static final String EXTRA_MAX_AGE = "com.example.audioapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID = "com.example.audioapp.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.example.audioapp.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.example.audioapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.example.audioapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.example.audioapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Name of the private SharedPreferences file in which setStatus stores the status under
     * STATUS_KEY.
     */
    private static final String PLAYLIST_PREFS = "com.example.audioapp.Audioplayer_1600564344_495dc68efe.PlaylistManager";
    private static final String STATUS_KEY = "STATUS";
    /**
     * Used only when a LOAD intent lacks EXTRA_MAX_AGE. createLoadIntent always puts 0, which
     * turns the age check off in loadPlaylist.
     */
    private static final int DEFAULT_MAX_AGE = 1000 * 60 * 60 * 24; // 1 day (in milliseconds)
    /**
     * Static, so it outlives each service instance and stays readable through getCurrentPlaylist
     * after the service stops.
     */
    private static Playlist currentPlaylist;
    private LocalBroadcastManager broadcastManager;
    /**
     * Volatile because onStartCommand and onDestroy run on the main thread and read these while
     * onHandleIntent replaces them on the worker thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by a cancel intent and never reset, so any LOAD or EXPAND this instance handles
     * afterwards reports cancellation.
     */
    private volatile boolean cancelled;
    /**
     * Starts as UNKNOWN. The broadcast methods read it for EXTRA_STATUS, so setStatus must run
     * before they are called.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Returns the prefix shared by every ACTION_* and BROADCAST_* constant. The EXTRA_* keys use a
     * shorter prefix, so they cannot be built from this value.
     */
    public static String getActionPrefix() {
        return "com.example.audioapp.Audioplayer_1600564344_495dc68efe.PlaylistManager.";
    }

    public Audioplayer_1600564344_495dc68efe_PlaylistManager() {
        // The name passed to super names the IntentService worker thread.
        super("Audioplayer_1600564344_495dc68efe_PlaylistManager");
    }

    /**
     * Max age 0 makes loadPlaylist accept the stored file however old its timestamp is.
     */
    static Intent createLoadIntent(final Context ctx, String filename) {
        Intent i = new Intent(ACTION_LOAD_PLAYLIST, null, ctx, Audioplayer_1600564344_495dc68efe_PlaylistManager.class);

        i.putExtra(EXTRA_FILENAME, filename);
        i.putExtra(EXTRA_MAX_AGE, 0L);
        return i;
    }

    /**
     * Reads the stored status rather than the instance field, so it works from any component even
     * when no service instance exists. With nothing stored it returns UNKNOWN, and valueOf throws
     * IllegalArgumentException if the stored name matches no PlaylistStatus constant.
     */
    static PlaylistStatus getStatus(final ContextWrapper ctxw) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = ctxw.getSharedPreferences(PLAYLIST_PREFS, MODE_PRIVATE);

        if (prefs != null && prefs.contains(STATUS_KEY)) {
            String name = prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name());

            status = PlaylistStatus.valueOf(name);
        }
        return status;
    }

    static boolean isLoading(final ContextWrapper ctxw) {
        PlaylistStatus status = getStatus(ctxw);

        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(final ContextWrapper ctxw) {
        return getStatus(ctxw) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts as both loading and saving, so isLoading and isSaving can both return true
     * at once.
     */
    static boolean isSaving(final ContextWrapper ctxw) {
        PlaylistStatus status = getStatus(ctxw);

        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist pl) {
        currentPlaylist = pl;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every broadcast method uses this manager, so broadcasts can only be sent after onCreate.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Runs on the main thread as each intent arrives, before it is queued, which lets a cancel
     * reach a load or expand already running in onHandleIntent. The cancel intent is still passed
     * to super, so it later reaches onHandleIntent, where it does nothing.
     */
    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        if (i != null && ACTION_CANCEL_PLAYLIST.equals(i.getAction())) {
            cancelled = true;
            if (loader != null)
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            if (expander != null)
                expander.cancel();
            stopSelf();
        }
        return super.onStartCommand(i, flags, startId);
    }

    @Override
    public void onDestroy() {
        // A save in progress is left to finish, because the loader is cancelled only when status
        // is not SAVING and it is still loading or saving. A running or pending expansion is
        // always cancelled.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isLoading() || loader.isSaving()))
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        if (expander != null && (expander.isRunning() || expander.isPending()))
            expander.cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent i) {
        if (i != null) {
            final String action = i.getAction();

            // Status becomes LOADING first. loadPlaylist then moves it to FRESH, STALE, NOT_FOUND
            // or ERROR_LOADING, or leaves it at LOADING when the loader was cancelled.
            if (ACTION_LOAD_PLAYLIST.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = i.getStringExtra(EXTRA_FILENAME);
                // Without the extra the limit is one day, 86,400,000 ms.
                final long maxAge = i.getLongExtra(EXTRA_MAX_AGE, DEFAULT_MAX_AGE);

                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist pl = loadPlaylist(filename, maxAge);

                    // Cancellation is checked before the result, so a playlist that finished
                    // loading just as a cancel arrived is reported as CANCELLED_LOADING and never
                    // broadcast. The expander check also sees an expander left over from an
                    // earlier EXPAND on this instance.
                    if (cancelled || loader != null && loader.isCancelled() || expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (pl != null)
                        broadcastPlaylistLoaded(filename, pl);
                    else {
                        // The status extra gives the reason, such as STALE or NOT_FOUND.
                        Intent bcast = new Intent();

                        bcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        bcast.addCategory(Intent.CATEGORY_DEFAULT);
                        bcast.putExtra(EXTRA_STATUS, status.name());
                        bcast.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(bcast);
                    }
                }
            } else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
                boolean saveAfterExpanding = false;
                setStatus(PlaylistStatus.EXPANDING);
                // With no current playlist, status becomes ERROR_EXPANDING and the error broadcast
                // carries neither a filename nor an id.
                Playlist pl = currentPlaylist;
                if (pl != null) {
                    final String playlistId = pl.id;
                    final int filesResId = i.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = i.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descrsResId = i.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int typesResId = i.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = i.getStringExtra(EXTRA_FILENAME);

                    // Without a filename the expanded playlist is not saved.
                    if (filename != null && !"".equals(filename) && i.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false))
                        saveAfterExpanding = true;
                    Playlist expandedPlaylist = null;

                    // A cancel that arrived before this point ends the job without building
                    // anything.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, pl.id);
                        return;
                    } else if (pl != null) {
                        Resources res = getResources();

                        if (res != null) {
                            expander = new Playlist.PlaylistExpander(pl.id, pl.title);
                            if (expander != null) {
                                // Each id must name a string array. An id of 0, the default when
                                // the extra is absent, makes getStringArray throw
                                // Resources.NotFoundException.
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descrs = res.getStringArray(descrsResId);
                                String[] types = res.getStringArray(typesResId);

                                // Copies the metadata not passed to the constructor, so the
                                // expanded playlist keeps the source's description, artwork,
                                // author and category.
                                expander.description = pl.description;
                                expander.artwork = pl.artwork;
                                expander.author = pl.author;
                                expander.category = pl.category;
                                expandedPlaylist = expander.addTracks(files, titles, descrs, types).build();
                            }
                        }
                    }
                    // A cancel during addTracks or build wins over a built result. On success,
                    // AudioService is told first, then the broadcast replaces currentPlaylist, and
                    // only then is the save tried. A failed save leaves the EXPANDED broadcast
                    // sent but changes status to ERROR_SAVING.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(expandedPlaylist);
                        broadcastPlaylistExpanded(expandedPlaylist);
                        if (saveAfterExpanding)
                            savePlaylist(expandedPlaylist, filename);
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE_PLAYLIST.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String filename = i.getStringExtra(EXTRA_FILENAME);

                // Saves whatever currentPlaylist holds. With no playlist or no filename,
                // savePlaylist reports ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL_PLAYLIST.equals(action)) {
                // handled in onStartCommand
            }
        }
    }

    /**
     * The new loader is kept in the field so onStartCommand and onDestroy can cancel it. Only a
     * successful, fresh enough load returns a playlist; every other case sets a status and returns
     * null.
     */
    private Playlist loadPlaylist(final String filename, final long maxAge) {
        Playlist pl = null;

        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // now is read before load, so the age is measured from the start of the read.
                long now = System.currentTimeMillis();

                loader.load(this, filename);
                // On a cancel the status stays LOADING and null is returned; an error gives
                // ERROR_LOADING.
                if (!loader.isCancelled() && !loader.hasError()) {
                    long age = now - loader.timestamp;

                    // Example: with maxAge 86,400,000 and a timestamp 90,000,000 ms before now,
                    // age exceeds maxAge and status becomes STALE. A timestamp in the future gives
                    // a negative age, which is also STALE. A maxAge of 0 or less accepts any age.
                    if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
                        pl = loader.buildPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(pl);
                    } else
                        setStatus(PlaylistStatus.STALE);
                } else if (loader.hasError())
                    setStatus(PlaylistStatus.ERROR_LOADING);
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException and is caught first, so a
                // missing file is reported as NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return pl;
    }

    /**
     * Wraps the playlist in a new PlaylistLoader and writes it. Replacing the loader field means
     * onDestroy sees this loader, and while status is SAVING it leaves the loader running. A null
     * playlist, null filename or empty filename writes nothing and broadcasts ERROR_SAVING.
     */
    private void savePlaylist(Playlist pl, final String filename) {
        if (pl == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(pl);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * Both copies change together: the field feeds EXTRA_STATUS in broadcasts and the stored copy
     * feeds getStatus.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        storeStatus(STATUS_KEY, status);
    }

    private void storeStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(PLAYLIST_PREFS,
                MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, which only blocks the worker thread here, and the
                // value is stored before any broadcast that follows.
                editor.commit();
            }
        }
    }

    private void broadcastPlaylistLoaded(final String filename, Playlist pl) {
        if (pl != null) {
            Intent bcast = new Intent();

            bcast.setAction(BROADCAST_PLAYLIST_LOADED);
            bcast.addCategory(Intent.CATEGORY_DEFAULT);
            // currentPlaylist is set before sending, so a receiver that calls getCurrentPlaylist
            // gets this playlist.
            currentPlaylist = pl;
            bcast.putExtra(EXTRA_FILENAME, filename);
            bcast.putExtra(EXTRA_PLAYLIST_ID, pl.id);
            broadcastManager.sendBroadcast(bcast);
        }
    }

    private void broadcastPlaylistExpanded(Playlist pl) {
        if (pl != null) {
            Intent bcast = new Intent();

            bcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
            bcast.addCategory(Intent.CATEGORY_DEFAULT);
            currentPlaylist = pl;
            bcast.putExtra(EXTRA_PLAYLIST_ID, pl.id);
            broadcastManager.sendBroadcast(bcast);
        }
    }

    private void broadcastPlaylistSaved(final String filename) {
        Intent bcast = new Intent();

        bcast.setAction(BROADCAST_PLAYLIST_SAVED);
        bcast.addCategory(Intent.CATEGORY_DEFAULT);
        bcast.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(bcast);
    }

    /**
     * Sends whatever status is current, so callers set the error status first. Filename and
     * playlist id are added only when non-null, so receivers must handle either one being absent.
     */
    private void broadcastError(final String filename, final String playlistId) {
        Intent bcast = new Intent();

        bcast.setAction(BROADCAST_ERROR);
        bcast.addCategory(Intent.CATEGORY_DEFAULT);
        bcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
            bcast.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            bcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(bcast);
    }
}
