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
 * IntentService that handles LOAD, EXPAND and SAVE intents one at a time on its worker thread.
 * Results go out as local broadcasts, and each status change is also written to private shared
 * preferences so other components can read it.
 */
public class Audioplayer_1591587414_8a15f34b42_PlaylistManager extends IntentService {

    /**
     * All action and broadcast names share this prefix, and getActionPrefix() exposes it to
     * receivers.
     */
    private static final String ACTION_PREFIX = "com.example.audioapp.Audioplayer_1591587414_8a15f34b42.PlaylistManager.";

    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_ERROR = ACTION_PREFIX + "broadcast.ERROR";

    private static final String EXTRA_FILENAME =
            "com.example.audioapp.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_PLAYLIST_ID =
            "com.example.audioapp.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS =
            "com.example.audioapp.PlaylistManager.extra.STATUS";
    private static final String EXTRA_MAX_AGE_MILLISECS =
            "com.example.audioapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID =
            "com.example.audioapp.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID =
            "com.example.audioapp.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID =
                    "com.example.audioapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.example.audioapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.example.audioapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    private static final String PREFERENCES_FILENAME =
            "com.example.audioapp.Audioplayer_1591587414_8a15f34b42.PlaylistManager";

    // The playlist most recently loaded or expanded by onHandleIntent().
    private static Playlist currentPlaylist;

    // Default maximum age of a playlist file in milliseconds before an attempt will be made
    // to automatically reload it.
    private static final long DEFAULT_MAX_AGE_MILLISECS = 1440 * 60000L;

    /**
     * These fields are volatile because onStartCommand() and onDestroy() run on the main thread
     * while onHandleIntent() runs on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader playlistFile;
    private volatile Playlist.PlaylistExpander expander;
    private LocalBroadcastManager broadcastManager;
    private volatile boolean cancelled;


    // Creates an intent that, when passed to startService(), loads a playlist file.
    //
    // 'fileName' is the name of the playlist file to load into the PlaylistManager.
    static Intent createLoadIntent(Context context, String fileName) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1591587414_8a15f34b42_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, fileName);

        // A max age of 0 specifies that the playlist file should be loaded whether it's fresh
        // or stale.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long)0);

        return intent;
    }

    /**
     * Returns the status last stored by setStatus(), or UNKNOWN if none has been stored yet.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences preferences = contextWrapper.getSharedPreferences(PREFERENCES_FILENAME,
                MODE_PRIVATE);

        if (preferences != null && preferences.contains("STATUS")) {
            // The stored name must match a current PlaylistStatus constant, or valueOf() throws
            // IllegalArgumentException.
            status =
                    PlaylistStatus.valueOf(
                            preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    /**
     * This is static, so it is shared with callers in the same process and survives the service
     * instance being destroyed.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * These checks read the stored status rather than the field, so they work from any component
     * without a service instance.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);

        return(status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);

        return(status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    public Audioplayer_1591587414_8a15f34b42_PlaylistManager() {
        super("Audioplayer_1591587414_8a15f34b42_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Signal to the PlaylistLoader to stop, unless the playlist is being saved.
        if (status != PlaylistStatus.SAVING && playlistFile != null &&
                (playlistFile.isLoading() || playlistFile.isSaving())) {
            // This tests the in-memory status, not the stored one.
            playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }

        // Signal to the PlaylistExpander to stop.
        if (expander != null &&
                (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent != null) {
            final String itemAction = intent.getAction();

            if (ACTION_LOAD.equals(itemAction)) {
                setStatus(PlaylistStatus.LOADING);

                // Load the playlist from the specified file.
                String fileName = intent.getStringExtra(EXTRA_FILENAME);

                // The default applies only when the extra is absent. createLoadIntent() always
                // sets 0. 1440 * 60000 = 86,400,000 ms, which is one day.
                long maxAgeMillisecs =
                        intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

                // A missing or empty name fails at once, and the error broadcast then carries no
                // filename extra.
                if (fileName == null || "".equals(fileName)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                } else {
                    // Load the playlist file here in the background, then broadcast the
                    // result.
                    Playlist loadedPlaylist = loadPlaylist(fileName, maxAgeMillisecs);

                    // Check to see whether the thread was cancelled to eliminate a race
                    // condition in which PlaylistManager still changes the status of the
                    // playlist to 'LOADED' even if AudioPlayer has cancelled loading it.
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else if (loadedPlaylist == null) {
                        // Broadcast an intent indicating that the playlist wasn't loaded.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        // The status extra carries the reason the load failed: STALE, NOT_FOUND
                        // or ERROR_LOADING.
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, fileName);

                        broadcastManager.sendBroadcast(broadcastIntent);
                    } else if (loadedPlaylist != null) {
                        // Broadcast an intent indicating that the playlist was loaded.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        // Note that currentPlaylist *must* be set before broadcasting the
                        // availability of the playlist.
                        currentPlaylist = loadedPlaylist;

                        broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                }
            } else if (ACTION_EXPAND.equals(itemAction)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Expand the current playlist using the track arrays from the resources.
                Playlist playlist = currentPlaylist;

                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } else {
                    String tempPlaylistId = playlist.id;
                    Playlist expandedPlaylist = null;

                    // An ID of 0 is never a valid resource, so getStringArray() throws
                    // Resources.NotFoundException if a caller leaves any of these four extras out.
                    int fileArrayId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titleArrayId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionArrayId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypeArrayId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    // Without a file name the expanded playlist is not saved.
                    boolean saveAfterExpanding =
                            (fileName != null && !"".equals(fileName) &&
                                    intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    } else if (playlist != null) {
                        Resources resources = getResources();

                        if (resources != null) {
                            expander =
                                    new Playlist.PlaylistExpander(playlist.id, playlist.title);

                            if (expander != null) {
                                String[] fileArray = resources.getStringArray(fileArrayId);
                                String[] titleArray = resources.getStringArray(titleArrayId);
                                String[] descriptionArray =
                                        resources.getStringArray(descriptionArrayId);
                                String[] trackTypeArray =
                                        resources.getStringArray(trackTypeArrayId);
                                expander.author = playlist.author;
                                expander.category = playlist.category;
                                expander.description = playlist.description;
                                expander.artwork = playlist.artwork;
                                expandedPlaylist = expander
                                        .addTracks(fileArray, titleArray, descriptionArray, trackTypeArray)
                                        .build();
                            }
                        }
                    }

                    // Check to see whether the thread was cancelled to eliminate a race
                    // condition in which PlaylistManager still changes the status of the
                    // playlist to 'EXPANDED' even if AudioPlayer has cancelled expanding it.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, tempPlaylistId);
                    } else if (expandedPlaylist == null) {
                        // Broadcast an intent indicating that the playlist wasn't expanded.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, tempPlaylistId);
                    } else {
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(expandedPlaylist);

                        if (expandedPlaylist != null) {
                            // Broadcast an intent indicating that the playlist was expanded.
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // currentPlaylist is replaced by the expanded playlist before
                            // broadcasting.
                            currentPlaylist = expandedPlaylist;

                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }

                        // Save the playlist if requested.
                        if (saveAfterExpanding) {
                            // Saving runs after the EXPANDED broadcast, so the status then moves
                            // on to SAVING and ends at SAVED or ERROR_SAVING.
                            savePlaylist(expandedPlaylist, fileName);
                        }
                    }
                }
            } else if (ACTION_SAVE.equals(itemAction)) {
                setStatus(PlaylistStatus.SAVING);

                // Save the current playlist to the specified file.
                Playlist playlist = currentPlaylist;
                String fileName = intent.getStringExtra(EXTRA_FILENAME);

                // If nothing has been loaded or expanded yet, playlist is null and this reports
                // ERROR_SAVING.
                savePlaylist(playlist, fileName);
            } else if (ACTION_CANCEL.equals(itemAction)) {
                // Cancelling is handled in onStartCommand().
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand() runs on the main thread before the intent is queued, so a cancel takes
        // effect while a load or expand is in progress, not after it.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;

            // Signal to the PlaylistLoader to stop.
            if (playlistFile != null) {
                playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }

            // Signal to the PlaylistExpander to stop.
            if (expander != null) {
                expander.cancel();
            }

            stopSelf();
        }

        // The CANCEL intent is still queued and later reaches onHandleIntent(), where it does
        // nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    // Loads and returns the playlist in 'fileName', or null if it could not be loaded.
    // If 'maxAgeMillisecs' is greater than 0, then the playlist is only returned if its
    // timestamp is within 'maxAgeMillisecs' of the current time. A time period of 0 or less
    // returns the playlist regardless of its age.
    private Playlist loadPlaylist(String fileName, long maxAgeMillisecs) {
        Playlist playlist = null;
        // The loader is kept in a field so that a CANCEL intent or onDestroy() can signal it while
        // load() is still running.
        playlistFile = new Playlist.PlaylistLoader();

        if (playlistFile != null) {
            try {
                // The current time is taken before loading, so the time spent in load() does not
                // count toward the file's age.
                long currentTimeMillisecs = System.currentTimeMillis();

                // Load the playlist file using the settings in the playlistFile object.
                playlistFile.load(this, fileName);

                // If the loader was cancelled, no status is set here, so the status stays LOADING
                // and null is returned. A failure without throwing sets ERROR_LOADING.
                if (!playlistFile.isCancelled() && !playlistFile.hasError()) {
                    long ageMillisecs = (currentTimeMillisecs - playlistFile.timestamp);

                    // A timestamp in the future (negative age) also counts as stale. Example: with
                    // a max age of 86,400,000 ms, a file modified 90,000,000 ms ago is STALE and
                    // null is returned.
                    if (maxAgeMillisecs > 0 && (ageMillisecs < 0 || ageMillisecs > maxAgeMillisecs)) {
                        // The playlist file is older than the maximum age.
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // The playlist was loaded, so create an in-memory representation of it
                        // for the PlaylistManager to utilize.
                        playlist = playlistFile.buildPlaylist(this);

                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (playlistFile.hasError()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    private void savePlaylist(Playlist playlist, String fileName) {
        boolean error = false;

        if (playlist == null || fileName == null || "".equals(fileName)) {
            error = true;
        } else {
            setStatus(PlaylistStatus.SAVING);
            // This replaces the loader field, so a later cancel or onDestroy() sees the saver.
            // onDestroy() leaves it alone while the status is SAVING.
            playlistFile = new Playlist.PlaylistLoader(playlist);

            if (playlistFile == null) {
                return;
            } else {
                try {
                    // Save the playlist file in local storage.
                    playlistFile.save(this, fileName);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    error = true;
                }
            }
        }

        if (error) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        }
    }

    // Saving the statuses to local storage will allow the status to be read by other activities
    // easily.
    private void setStatus(PlaylistStatus status) {
        // The field is what onDestroy() and the broadcast extras read. The stored copy is what
        // readStatus() returns to other components.
        this.status = status;

        saveStatus("STATUS", status);
    }

    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_FILENAME, MODE_PRIVATE);

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();

            if (editor != null) {
                editor.putString(key, status.name());
                // commit() writes synchronously, so the stored status is already on disk when the
                // broadcast that follows is received.
                editor.commit();
            }
        }
    }

    private void broadcastError(String fileName, String playlistId) {
        // Broadcast an intent indicating that an error occurred.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // Callers set the status before calling, so this extra tells receivers which operation
        // failed and why.
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    private void broadcastPlaylistSaved(String fileName) {
        // Broadcast an intent indicating that the playlist has been saved.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

        broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
        broadcastManager.sendBroadcast(broadcastIntent);
    }
}
