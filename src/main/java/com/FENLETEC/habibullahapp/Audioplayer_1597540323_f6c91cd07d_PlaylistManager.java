/*
 * Runs playlist jobs one at a time on an IntentService worker thread: loading a playlist from a
 * file, expanding the current playlist with tracks from string-array resources, and saving a
 * playlist to a file. Every step records a PlaylistStatus in a volatile field and in private
 * SharedPreferences, so static helpers such as readStatus and isLoadingOrExpanding can report
 * progress to other components without binding to the service. Results go out as local broadcasts
 * carrying the status, the filename and the playlist id. The static currentPlaylist is the shared
 * state: a load sets it, an expand reads it as its base and replaces it, and a save writes it, so
 * an expand or save needs a prior load or setCurrentPlaylist. Cancel intents act in onStartCommand
 * on the main thread, so they reach a job that is already running.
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

public class Audioplayer_1597540323_f6c91cd07d_PlaylistManager
extends IntentService {
    /**
     * Returned by getPackagePrefix; the action and broadcast names below start with the same text.
     */
    private static final String PREFIX = "com.example.player.Audioplayer_1597540323_f6c91cd07d.PlaylistManager.";
    /**
     * Name of the private SharedPreferences file that holds the status under KEY_STATUS;
     * readStatus and saveStatus must use the same name.
     */
    private static final String PREFS_NAME = "com.example.player.Audioplayer_1597540323_f6c91cd07d.PlaylistManager";
    /**
     * Load, expand and save are handled in onHandleIntent; CANCEL is handled in onStartCommand
     * instead, because a queued intent would wait behind the running job.
     */
    private static final String ACTION_LOAD = "com.example.player.Audioplayer_1597540323_f6c91cd07d.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.example.player.Audioplayer_1597540323_f6c91cd07d.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.example.player.Audioplayer_1597540323_f6c91cd07d.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.example.player.Audioplayer_1597540323_f6c91cd07d.PlaylistManager.action.CANCEL";
    /**
     * Sent through LocalBroadcastManager with CATEGORY_DEFAULT, so receivers in this process match
     * on these action names.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.example.player.Audioplayer_1597540323_f6c91cd07d.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.example.player.Audioplayer_1597540323_f6c91cd07d.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.example.player.Audioplayer_1597540323_f6c91cd07d.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.example.player.Audioplayer_1597540323_f6c91cd07d.PlaylistManager.broadcast.ERROR";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.example.player.Audioplayer_1597540323_f6c91cd07d.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    /**
     * Extra keys use a shorter prefix than the actions, so senders and receivers must use these
     * exact strings.
     */
    private static final String EXTRA_FILENAME = "com.example.player.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_FILES_RES_ID = "com.example.player.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.example.player.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.example.player.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.example.player.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_PLAYLIST_ID = "com.example.player.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = "com.example.player.PlaylistManager.extra.STATUS";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.example.player.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.example.player.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String KEY_STATUS = "STATUS";
    /**
     * Volatile because the worker thread writes it and onDestroy reads it on the main thread;
     * broadcastError copies its name into each error broadcast.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a CANCEL intent on the main thread and read by the load and expand branches on the
     * worker thread.
     */
    private volatile boolean cancelled;
    /**
     * Holds whichever loader was created last, for a load or for a save, so cancel and onDestroy
     * act on the one in use.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Assigned in onCreate; the framework calls onCreate before any intent is delivered, so every
     * broadcast has a manager.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Static, so it is shared by every instance of the service and outlives a destroyed instance
     * while the process lives.
     */
    private static Playlist currentPlaylist;

    public Audioplayer_1597540323_f6c91cd07d_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1597540323_f6c91cd07d_PlaylistManager");
    }

    /**
     * Sets the maximum age to 0, so a load started this way skips the staleness check; the caller
     * still has to start the service with the intent.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1597540323_f6c91cd07d_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Gives UNKNOWN when no status has been stored yet; Enum.valueOf accepts only a constant's
     * name, which is what saveStatus writes.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPrefs != null && sharedPrefs.contains(KEY_STATUS)) {
            status = PlaylistStatus.valueOf(sharedPrefs.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    public static String getPackagePrefix() {
        return PREFIX;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1597540323_f6c91cd07d_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * Reads the persisted status, so the answer reflects the last setStatus call made by any
     * instance.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = Audioplayer_1597540323_f6c91cd07d_PlaylistManager.readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context) {
        return Audioplayer_1597540323_f6c91cd07d_PlaylistManager.readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = Audioplayer_1597540323_f6c91cd07d_PlaylistManager.readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    // Returns null when the stored playlist is older than maxAge (a maxAge of 0 disables the check).
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        // Kept in a field rather than a local so that onStartCommand and onDestroy can mark it
        // cancelled while load runs.
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader != null) {
            try {
                // Taken before the load, so the age is measured from the moment loading started.
                long now = System.currentTimeMillis();
                this.loader.load(this, filename);
                // A cancelled load falls through and returns null without setting a status here;
                // a failed one gives ERROR_LOADING.
                if (!this.loader.isCancelled() && !this.loader.hasError()) {
                    // Example: maxAge 86400000 and a timestamp 90000000 ms before now give age
                    // 90000000 > maxAge, so STALE and null; a timestamp later than now makes age
                    // negative, which is also STALE.
                    long age = now - this.loader.timestamp;
                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        this.setStatus(PlaylistStatus.STALE);
                        return playlist;
                    }

                    // FRESH is stored and AudioService is told before onHandleIntent broadcasts
                    // PLAYLIST_LOADED.
                    playlist = this.loader.buildPlaylist(this);
                    this.setStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(playlist);
                    return playlist;
                } else if (this.loader.hasError()) {
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // to yield NOT_FOUND instead of ERROR_LOADING.
                this.setStatus(PlaylistStatus.NOT_FOUND);
                return playlist;
            } catch (IOException e) {
                e.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
                return playlist;
            }
        }

        return playlist;
    }

    static Playlist getCurrentPlaylist() {
        return Audioplayer_1597540323_f6c91cd07d_PlaylistManager.currentPlaylist;
    }

    /**
     * The field is updated before the preferences are written, and broadcastError reads the field,
     * so callers set the status before broadcasting.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        this.saveStatus(KEY_STATUS, status);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // This runs on the main thread while onHandleIntent may still be busy with an earlier
            // intent, which is how a cancel reaches a job in progress.
            if (ACTION_CANCEL.equals(action)) {
                this.cancelled = true;
                if (this.loader != null) {
                    // Marks the current loader cancelled directly; loadPlaylist then falls
                    // through, and the load branch turns this into CANCELLED_LOADING.
                    this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }

                if (this.expander != null) {
                    this.expander.cancel();
                }

                // After stopSelf, onDestroy also marks any loader or expander that is still
                // running as cancelled.
                this.stopSelf();
            }
        }

        // The superclass queues every intent, including CANCEL, for onHandleIntent, where CANCEL
        // does nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String filename;
            Intent broadcastIntent;
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Stored before the extras are read, so isLoadingOrExpanding is true for the whole
                // load.
                this.setStatus(PlaylistStatus.LOADING);
                filename = intent.getStringExtra(EXTRA_FILENAME);
                // If the extra is missing, the default of 86400000 ms (one day) applies;
                // createLoadIntent always sets 0 instead.
                long maxAgeMs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000);
                // A null or empty filename skips loading and ends with ERROR_LOADING in an error
                // broadcast.
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = this.loadPlaylist(filename, maxAgeMs);
                    // Any of the three cancel signals overrides the load result: the status
                    // becomes CANCELLED_LOADING even if loadPlaylist returned a playlist.
                    if (this.cancelled || this.loader != null && this.loader.isCancelled() || this.expander != null && this.expander.isCancelled()) {
                        this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                        this.broadcastError(filename, null);
                        return;
                    }

                    if (playlist != null) {
                        broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Stored so that later EXPAND and SAVE intents work on this playlist.
                        Audioplayer_1597540323_f6c91cd07d_PlaylistManager.currentPlaylist = playlist;
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        this.broadcastManager.sendBroadcast(broadcastIntent);
                        return;
                    }

                    broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Carries the status loadPlaylist left, such as STALE, NOT_FOUND or
                    // ERROR_LOADING, so receivers can tell why nothing was loaded.
                    broadcastIntent.putExtra(EXTRA_STATUS, this.status.name());
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    this.broadcastManager.sendBroadcast(broadcastIntent);
                    return;
                }

                this.setStatus(PlaylistStatus.ERROR_LOADING);
                this.broadcastError(filename, null);
                return;
            }

            if (ACTION_EXPAND.equals(action)) {
                Playlist playlist;
                Resources resources;
                this.setStatus(PlaylistStatus.EXPANDING);

                // Expansion builds on the current playlist; with none set, the result is
                // ERROR_EXPANDING and an error broadcast with neither filename nor id.
                Playlist current = Audioplayer_1597540323_f6c91cd07d_PlaylistManager.currentPlaylist;
                if (current != null) {
                    String playlistId = current.id;
                    // Each resource id defaults to 0 when missing, so callers must supply all four
                    // string-array ids.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String savePlaylistName = intent.getStringExtra(EXTRA_FILENAME);
                    // A null or empty name disables saving.
                    boolean saveAfterExpanding = savePlaylistName != null && !"".equals(savePlaylistName) ? intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false) : false;
                    playlist = null;
                    if (this.cancelled) {
                        this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        this.broadcastError(null, current.id);
                        return;
                    } else if (current != null && (resources = this.getResources()) != null) {
                        // The expander is stored in the field so a cancel can reach it while
                        // addTracks runs; id, title and the metadata below are copied from the
                        // current playlist so they carry over.
                        this.expander = new Playlist.PlaylistExpander(current.id, current.title);
                        if (this.expander != null) {
                            String[] files = resources.getStringArray(filesResId);
                            String[] titlesArray = resources.getStringArray(titlesResId);
                            String[] descriptionsArray = resources.getStringArray(descriptionResId);
                            String[] trackTypesArray = resources.getStringArray(trackTypesResId);

                            this.expander.description = current.description;
                            this.expander.author = current.author;
                            this.expander.artwork = current.artwork;
                            this.expander.category = current.category;
                            playlist = this.expander.addTracks(files, titlesArray, descriptionsArray, trackTypesArray).build();
                        }
                    }

                    // An expander cancelled during the build gives CANCELLED_EXPANDING; otherwise
                    // a built playlist gives EXPANDED and a null one gives ERROR_EXPANDING.
                    if (this.expander == null || !this.expander.isCancelled()) {
                        if (playlist != null) {
                            this.setStatus(PlaylistStatus.EXPANDED);
                            // AudioService is told before the broadcast and before currentPlaylist
                            // is replaced.
                            AudioService.onPlaylistExpanded(playlist);
                            if (playlist != null) {
                                broadcastIntent = new Intent();
                                broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Replacing currentPlaylist means a later SAVE writes the expanded
                                // playlist.
                                Audioplayer_1597540323_f6c91cd07d_PlaylistManager.currentPlaylist = playlist;
                                broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                this.broadcastManager.sendBroadcast(broadcastIntent);
                            }

                            // Saving runs on the same worker thread after the expanded broadcast,
                            // and its SAVED or ERROR_SAVING status replaces EXPANDED.
                            if (saveAfterExpanding) {
                                this.savePlaylist(playlist, savePlaylistName);
                            }
                        } else {
                            this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                            this.broadcastError(null, playlistId);
                        }

                        return;
                    }

                    this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    this.broadcastError(null, playlistId);
                    return;
                }

                this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                this.broadcastError(null, null);
                return;
            }

            // SAVE always writes currentPlaylist; if it is null, or the filename is null or empty,
            // savePlaylist reports ERROR_SAVING.
            if (ACTION_SAVE.equals(action)) {
                this.setStatus(PlaylistStatus.SAVING);
                filename = intent.getStringExtra(EXTRA_FILENAME);
                this.savePlaylist(Audioplayer_1597540323_f6c91cd07d_PlaylistManager.currentPlaylist, filename);
                return;
            }

            if (ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Replaces the loader field with one that wraps the playlist, so a cancel or onDestroy during
     * the save acts on this loader.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            this.setStatus(PlaylistStatus.SAVING);
            this.loader = new Playlist.PlaylistLoader(playlist);
            if (this.loader != null) {
                try {
                    this.loader.save(this, filename);
                    // SAVED is set only if save returns without an IOException; either outcome is
                    // then broadcast with the filename.
                    this.setStatus(PlaylistStatus.SAVED);
                    this.broadcastPlaylistSaved(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    this.setStatus(PlaylistStatus.ERROR_SAVING);
                    this.broadcastError(filename, null);
                }
            }

            return;
        }

        this.setStatus(PlaylistStatus.ERROR_SAVING);
        this.broadcastError(filename, null);
    }


    private void broadcastPlaylistSaved(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        this.broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * The status extra comes from the field, not from a parameter, and filename and id are added
     * only when non-null, so receivers must handle missing extras.
     */
    private void broadcastError(String filename, String id) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, this.status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }

        if (id != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, id);
        }

        this.broadcastManager.sendBroadcast(broadcastIntent);
    }

    private void saveStatus(String key, PlaylistStatus status) {
        // Each call reopens the same preferences file that readStatus uses.
        SharedPreferences sharedPrefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPrefs != null) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously before returning, so the status is already stored
                // when the next step starts.
                editor.commit();
            }
        }
    }

    @Override
    public void onDestroy() {
        // While the status is SAVING the loader is left alone; otherwise a loader that is still
        // loading or saving is marked cancelled.
        if (this.status != PlaylistStatus.SAVING) {
            if (this.loader != null && (this.loader.isLoading() || this.loader.isSaving())) {
                this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }

        // A running or pending expander is cancelled whatever the status is.
        if (this.expander != null && (this.expander.isRunning() || this.expander.isPending())) {
            this.expander.cancel();
        }

        super.onDestroy();
    }
}
