/*
 * Runs playlist work queued as intents on the IntentService worker thread: loading a playlist file
 * through Playlist.PlaylistLoader with an optional age check, expanding the current playlist with
 * tracks read from four string-array resources through Playlist.PlaylistExpander, and saving a
 * playlist to a file. Each step records a PlaylistStatus both in a volatile field and in
 * SharedPreferences under the key "STATUS", so the static queries can read progress from any
 * Context without reaching the service. Results go out as local broadcasts, and a loaded or
 * expanded playlist is kept in the static currentPlaylist field. Cancellation arrives through
 * onStartCommand on the main thread, which sets flags that the worker checks between steps.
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

public class Audioplayer_1597543041_189bae2fed_PlaylistManager extends IntentService {

    /**
     * Static, so it outlives each service instance. It is written after a successful load or
     * expand (and through setCurrentPlaylist), and read by EXPAND as the base playlist and by SAVE
     * as the playlist to write.
     */
    private static Playlist currentPlaylist;

    /**
     * Action and broadcast names are built from PREFIX, while extra keys are built from the
     * different EXTRA_PREFIX, so senders and receivers must use these constants rather than
     * retyping the strings.
     */
    private static final String PREFIX = "com.example.playerapp.Audioplayer_1597543041_189bae2fed.PlaylistManager";

    private static final String EXTRA_PREFIX = "com.example.playerapp.PlaylistManager";

    /**
     * An action to be performed
     */
    private static final String ACTION_LOAD = PREFIX + ".action.LOAD";
    private static final String ACTION_EXPAND = PREFIX + ".action.EXPAND";
    private static final String ACTION_SAVE = PREFIX + ".action.SAVE";
    private static final String ACTION_CANCEL = PREFIX + ".action.CANCEL";

    /**
     * Intents used for broadcasting status
     */
    private static final String BROADCAST_PLAYLIST_LOADED = PREFIX + ".broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = PREFIX + ".broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = PREFIX + ".broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = PREFIX + ".broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = PREFIX + ".broadcast.ERROR";

    private static final String EXTRA_FILENAME = EXTRA_PREFIX + ".extra.FILENAME";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + ".extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + ".extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + ".extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + ".extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + ".extra.SAVE_AFTER_EXPANDING";

    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + ".extra.MAX_AGE_MILLISECS";

    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + ".extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = EXTRA_PREFIX + ".extra.STATUS";

    /**
     * Computed in int arithmetic as 86,400,000, which is well below Integer.MAX_VALUE, so it does
     * not overflow before widening to long.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 1000 * 60 * 60 * 24; // 24 hours

    /**
     * getStatus and putStatus must open the same preferences file, or the static queries would
     * never see the worker's status.
     */
    private static final String PREFS_NAME = PREFIX;

    /**
     * The loader and expander are volatile because the worker thread assigns them while
     * onStartCommand and onDestroy read them on the main thread to request cancellation.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    private LocalBroadcastManager broadcastManager;

    /**
     * Only onStartCommand sets this flag, and nothing clears it, so after one CANCEL every later
     * LOAD or EXPAND in the same service instance ends as cancelled.
     */
    private volatile boolean cancelled;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Sets the max age to 0, which turns off the staleness test in loadPlaylist; the 24-hour
     * default applies only to LOAD intents that omit the extra.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(
            ACTION_LOAD,
            null,
            context,
            Audioplayer_1597543041_189bae2fed_PlaylistManager.class
        );

        intent.putExtra(
            EXTRA_FILENAME,
            filename
        );

        intent.putExtra(
            EXTRA_MAX_AGE_MILLISECS,
            0L
        );

        return intent;
    }

    /**
     * Returns null when loading is cancelled, fails, is stale, is not found or hits an IO error.
     * On cancel the status is left as set by the caller (LOADING); a failure sets ERROR_LOADING.
     */
    private Playlist loadPlaylist( String filename, long maxAgeMilliSecs ) {
        Playlist playlist = null;

        loader = new Playlist.PlaylistLoader();

        if ( loader != null ) {
            long startTime = 0L;
            long timeDiff = 0L;

            try {
                startTime = System.currentTimeMillis();

                // read the playlist file
                this.loader.load(this, filename);

                // if load was cancelled or failed, don't continue
                if ( ( this.loader.isCancelled() ) || ( this.loader.hasError() ) ) {
                    if ( this.loader.hasError() ) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                    return playlist;
                }

                // check file age if a max age was indicated
                timeDiff = startTime - this.loader.timestamp;
                if ( ( maxAgeMilliSecs > 0 ) &&
                     ( ( timeDiff < 0 ) || ( timeDiff > maxAgeMilliSecs ) ) ) {

                    setStatus(PlaylistStatus.STALE);

                    return playlist;
                }

                // otherwise take the loaded playlist
                playlist = this.loader.buildPlaylist(this);

                setStatus(PlaylistStatus.FRESH);

                // AudioService is told about the new playlist here, before onHandleIntent stores
                // it in currentPlaylist and broadcasts it.
                AudioService.onPlaylistLoaded(playlist);
            }
            catch( FileNotFoundException e ) {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch( IOException e ) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * EXPANDING also counts as loading, and isSaving counts it as saving too, because an expand
     * may end with a save.
     */
    static boolean isLoading( ContextWrapper context ) {
        PlaylistStatus status = getStatus(context);
        return ( status == PlaylistStatus.LOADING ) || ( status == PlaylistStatus.EXPANDING );
    }

    static boolean isExpanding( ContextWrapper context ) {
        PlaylistStatus status = getStatus(context);
        return ( status == PlaylistStatus.EXPANDING );
    }

    static boolean isSaving( ContextWrapper context ) {
        PlaylistStatus status = getStatus(context);
        return ( status == PlaylistStatus.SAVING ) || ( status == PlaylistStatus.EXPANDING );
    }

    /**
     * Returns UNKNOWN when nothing has been stored yet. Enum valueOf throws
     * IllegalArgumentException if the stored text is not a PlaylistStatus constant name.
     */
    static PlaylistStatus getStatus( ContextWrapper context ) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if ( ( prefs != null ) && prefs.contains("STATUS") ) {
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist( Playlist playlist ) {
        currentPlaylist = playlist;
    }

    public Audioplayer_1597543041_189bae2fed_PlaylistManager() {
        super("Audioplayer_1597543041_189bae2fed_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // get an instance of the broadcast manager
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        if ( ( status != PlaylistStatus.SAVING ) && // not allowed to be interrupted while saving file
             ( loader != null ) &&
             ( loader.isLoading() || loader.isSaving() ) ) {

            // if loader is running, set cancellation request
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if ( ( expander != null ) &&
             ( expander.isPending() || expander.isRunning() ) ) {

            // if expander is running, stop it
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Keeps the in-memory status and the persisted copy in step. putStatus uses commit(), which
     * writes synchronously, so getStatus sees the new value as soon as this returns.
     */
    private void setStatus( PlaylistStatus status ) {
        this.status = status;
        putStatus("STATUS", status);
    }

    private void putStatus( String key, PlaylistStatus status ) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if ( prefs != null ) {
            SharedPreferences.Editor editor = prefs.edit();

            if ( editor != null ) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * A null playlist or a null or empty file name skips straight to ERROR_SAVING, as does an
     * IOException from the loader. Each path sends exactly one broadcast: saved on success, or an
     * error carrying the file name.
     */
    private void save( Playlist playlist, String filename ) {
        if ( ( playlist != null ) && ( filename != null ) && !"".equals(filename) ) {
            setStatus(PlaylistStatus.SAVING);

            // Replaces the loader field with one that wraps the playlist to write. onDestroy will
            // not cancel it, because the status is SAVING at this point.
            loader = new Playlist.PlaylistLoader(playlist);
            if ( loader == null ) {
                return;
            }

            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);
                return;
            }
            catch( IOException e ) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void broadcastSaved( String filename ) {
        Intent outIntent = new Intent();
        outIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        outIntent.addCategory(Intent.CATEGORY_DEFAULT);

        outIntent.putExtra(
            EXTRA_FILENAME,
            filename
        );

        broadcastManager.sendBroadcast(outIntent);
    }

    /**
     * The status extra is always present and comes from the current status, so callers set the
     * failure status before calling this. The file name and playlist id are added only when they
     * are non-null.
     */
    private void broadcastError( String filename, String playlistId ) {
        Intent outIntent = new Intent();
        outIntent.setAction(BROADCAST_ERROR);
        outIntent.addCategory(Intent.CATEGORY_DEFAULT);

        outIntent.putExtra(
            EXTRA_STATUS,
            this.status.name()
        );

        if ( filename != null ) {
            outIntent.putExtra(
                EXTRA_FILENAME,
                filename
            );
        }

        if ( playlistId != null ) {
            outIntent.putExtra(
                EXTRA_PLAYLIST_ID,
                playlistId
            );
        }

        broadcastManager.sendBroadcast(outIntent);
    }

    @Override
    protected void onHandleIntent( Intent intent ) {
        if ( intent != null ) {
            final String action = intent.getAction();
            if ( ACTION_LOAD.equals(action) ) {
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra(EXTRA_FILENAME);
                long maxAgeMilliSecs = intent.getLongExtra(
                    EXTRA_MAX_AGE_MILLISECS,
                    DEFAULT_MAX_AGE_MILLISECS
                );

                // A missing or empty file name fails before any loader is created, so the
                // cancellation check below is not reached.
                if( ( filename == null ) || "".equals(filename) ) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                Playlist playlist = loadPlaylist(
                    filename,
                    maxAgeMilliSecs
                );

                // don't continue if cancellation requested
                if ( cancelled ||
                     (loader != null) && loader.isCancelled() ||
                     (expander != null) && expander.isCancelled() ) {

                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                if ( playlist != null ) {
                    if ( playlist != null ) {
                        // currentPlaylist is assigned before sendBroadcast, so a receiver that
                        // calls getCurrentPlaylist already sees the new playlist.
                        Intent outIntent = new Intent();
                        outIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        outIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        // keep playlist available to other classes in this app
                        currentPlaylist = playlist;

                        outIntent.putExtra(
                            EXTRA_FILENAME,
                            filename
                        );

                        outIntent.putExtra(
                            EXTRA_PLAYLIST_ID,
                            playlist.id
                        );

                        broadcastManager.sendBroadcast(outIntent);
                    }
                }
                else {
                    // Reached when loading returned null without a cancellation, so the status is
                    // whatever loadPlaylist last set.
                    Intent outIntent = new Intent();
                    outIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    outIntent.addCategory(Intent.CATEGORY_DEFAULT);

                    // Carries the reason, such as STALE, NOT_FOUND or ERROR_LOADING.
                    outIntent.putExtra(
                        EXTRA_STATUS,
                        this.status.name()
                    );

                    outIntent.putExtra(
                        EXTRA_FILENAME,
                        filename
                    );

                    broadcastManager.sendBroadcast(outIntent);
                }
            }
            else if ( ACTION_EXPAND.equals(action) ) {
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = null;

                // The base playlist is read once into a local, so a later change to
                // currentPlaylist does not affect this expansion.
                Playlist oldPlaylist = currentPlaylist;
                if ( oldPlaylist != null ) {
                    final String oldPlaylistId = oldPlaylist.id;

                    // A missing id extra gives 0, which is never a valid resource id, so
                    // getStringArray would throw Resources.NotFoundException; all four ids must be
                    // supplied.
                    int filesResId = intent.getIntExtra(
                        EXTRA_FILES_RES_ID,
                        0
                    );

                    int titlesResId = intent.getIntExtra(
                        EXTRA_TITLES_RES_ID,
                        0
                    );

                    int descriptionsResId = intent.getIntExtra(
                        EXTRA_DESCRIPTIONS_RES_ID,
                        0
                    );

                    int trackTypesResId = intent.getIntExtra(
                        EXTRA_TRACK_TYPES_RES_ID,
                        0
                    );

                    String filename = intent.getStringExtra(EXTRA_FILENAME);

                    // Without a file name the expanded playlist is not saved.
                    boolean shouldSave = ( filename != null ) && !"".equals(filename) &&
                                         intent.getBooleanExtra(
                                             EXTRA_SAVE_AFTER_EXPANDING,
                                             false     // by default, don't expand and save
                                         );

                    // Checked before any resources are read, so a CANCEL that arrives before this
                    // intent runs skips the expansion.
                    if ( cancelled ) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, oldPlaylist.id);
                        return;
                    }
                    else if ( oldPlaylist != null ) {
                        Resources resources = getResources();
                        if ( resources != null ) {
                            // create playlist expander
                            expander = new Playlist.PlaylistExpander(
                                oldPlaylist.id,
                                oldPlaylist.title
                            );

                            if ( expander != null ) {
                                String[] filenamesArray = resources.getStringArray(filesResId);
                                String[] titlesArray = resources.getStringArray(titlesResId);
                                String[] descriptionsArray = resources.getStringArray(descriptionsResId);
                                String[] trackTypesArray = resources.getStringArray(trackTypesResId);

                                expander.author = oldPlaylist.author;
                                expander.category = oldPlaylist.category;
                                expander.description = oldPlaylist.description;
                                expander.artwork = oldPlaylist.artwork;

                                // addTracks returns the expander itself, so build() runs on the
                                // same instance after the tracks are added.
                                playlist = expander
                                    .addTracks(filenamesArray, titlesArray, descriptionsArray, trackTypesArray)
                                    .build();
                            }
                        }
                    }

                    // onStartCommand can call expander.cancel() while tracks are being added, so
                    // the result is discarded if a cancel landed during the build.
                    if ( ( expander != null ) && ( expander.isCancelled() ) ) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, oldPlaylistId);
                        return;
                    }

                    if ( playlist != null ) {
                        // The order of steps is: EXPANDED is set, AudioService is notified,
                        // currentPlaylist is updated and broadcast, and then an optional save
                        // moves the status on to SAVING and then SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);

                        AudioService.onPlaylistExpanded(playlist);

                        if ( playlist != null ) {
                            Intent outIntent = new Intent();
                            outIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            outIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // keep playlist available to other classes in this app
                            currentPlaylist = playlist;

                            outIntent.putExtra(
                                EXTRA_PLAYLIST_ID,
                                playlist.id
                            );

                            broadcastManager.sendBroadcast(outIntent);
                        }

                        if ( shouldSave ) {
                            save(playlist, filename);
                            return;
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, oldPlaylistId);
                    }
                }
                else {
                    // With no current playlist there is nothing to expand, so the error broadcast
                    // carries neither a file name nor a playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if ( ACTION_SAVE.equals(action) ) {
                // If currentPlaylist is null or the file name extra is missing, save sets
                // ERROR_SAVING and broadcasts the error.
                setStatus(PlaylistStatus.SAVING);
                save(
                    currentPlaylist,
                    intent.getStringExtra(
                        EXTRA_FILENAME
                    )
                );
            }
            else if ( ACTION_CANCEL.equals(action) ) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId ) {
        if ( ( intent != null ) && ACTION_CANCEL.equals(intent.getAction()) ) {
            // set flag for loader to cancel
            cancelled = true;

            if ( loader != null ) {
                // if loader is running, set cancellation request
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }

            if ( expander != null ) {
                // if expander is running, stop it
                expander.cancel();
            }

            // mark service for termination
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the same base used for action and broadcast names, with a trailing dot, so a
     * receiver can recognise names such as PREFIX + ".broadcast.ERROR".
     */
    public static String getPrefix() {
        return PREFIX + ".";
    }

}
