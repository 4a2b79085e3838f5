/*
 * An IntentService that loads, expands and saves one playlist on its worker thread, one queued
 * intent at a time, and reports each outcome as a local broadcast. The playlist it produces lives
 * in a static field, so EXPAND works on whatever an earlier LOAD (or setCurrentPlaylist) left
 * there, and SAVE writes it out. Every status change is also written to shared preferences, so
 * other components can read it through readStatus and the is… helpers without a service instance.
 * CANCEL is caught in onStartCommand on the main thread, where it sets volatile flags that
 * onHandleIntent checks after each long step.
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

public class Audioplayer_1600564819_1e56acceea_PlaylistManager extends IntentService {
	
	/**
	 * The four actions handled by this service; LOAD, EXPAND and SAVE are processed in
	 * onHandleIntent, and CANCEL is acted on in onStartCommand before it is queued.
	 */
	public static final String ACTION_LOAD = "com.example.player.Audioplayer_1600564819_1e56acceea.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND = "com.example.player.Audioplayer_1600564819_1e56acceea.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE = "com.example.player.Audioplayer_1600564819_1e56acceea.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL = "com.example.player.Audioplayer_1600564819_1e56acceea.PlaylistManager.action.CANCEL";

	
    /**
     * The resource-ID extras are read with a default of 0 when absent, and the maximum age
     * defaults to one day.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.example.player.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID = "com.example.player.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.example.player.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.example.player.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.example.player.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.example.player.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = "com.example.player.PlaylistManager.extra.STATUS";
    public static final String EXTRA_FILENAME = "com.example.player.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_PLAYLIST_ID = "com.example.player.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it in this process get
     * them; ERROR and NOT_LOADED carry the status name in EXTRA_STATUS.
     */
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = 
    		"com.example.player.Audioplayer_1600564819_1e56acceea.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_LOADED = 
    		"com.example.player.Audioplayer_1600564819_1e56acceea.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = 
    		"com.example.player.Audioplayer_1600564819_1e56acceea.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = 
    		"com.example.player.Audioplayer_1600564819_1e56acceea.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR =
    		"com.example.player.Audioplayer_1600564819_1e56acceea.PlaylistManager.broadcast.ERROR";
    
    /**
     * setStatus stores the status enum's name under this key, and readStatus turns it back with
     * valueOf.
     */
    public static final String APP_PREFS_NAME = "com.example.player.Audioplayer_1600564819_1e56acceea.PlaylistManager";
	public static final String APP_PREFS_STATUS_KEY = "STATUS";
	
	/**
	 * Static, so it outlives any one service instance and is read by callers through
	 * getCurrentPlaylist; it is written on the worker thread after a successful load or expand.
	 */
	private static Playlist currentPlaylist;
	
    /**
     * Volatile because onStartCommand and onDestroy touch these on the main thread while
     * onHandleIntent uses them on the worker thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Once set, it stays true for this service instance in the code here, so any LOAD or EXPAND
     * already queued behind the CANCEL reports cancellation.
     */
    private volatile boolean cancelled;
    
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    
    private LocalBroadcastManager localBroadcastManager;
    

	/**
	 * The name passed to IntentService names its worker thread.
	 */
	public Audioplayer_1600564819_1e56acceea_PlaylistManager() {
		super("Audioplayer_1600564819_1e56acceea_PlaylistManager");
	}

	/**
	 * Matches the start of every ACTION_ and BROADCAST_ constant, but not the EXTRA_ keys.
	 */
	public static String getActionPrefix() {
		return "com.example.player.Audioplayer_1600564819_1e56acceea.PlaylistManager.";
	}
	
    @Override public void onCreate() {
            super.onCreate();
            // Must be set before any broadcast; onCreate runs before any intent reaches
            // onStartCommand or onHandleIntent.
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override public void onDestroy() {
            // Loader cancellation is skipped while status is SAVING, so a save under way is not
            // marked cancelled; a pending or running expander is always cancelled.
            if (status != PlaylistStatus.SAVING && loader != null) {
                    if (loader.isLoading() || loader.isSaving()) {
                            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                    }
            }
            if (expander != null && (expander.isPending() || expander.isRunning())) {
            	expander.cancel();
            }
            super.onDestroy();
    }
	
	/**
	 * Runs on the worker thread, in the order intents were started, so an EXPAND queued after a
	 * LOAD sees the playlist that LOAD stored.
	 */
	@Override protected void onHandleIntent(Intent intent) {
		if (intent == null) return;
		final String action = intent.getAction();
        if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // createLoadIntent passes 0 here, which turns the age check off; without the extra
                // a saved playlist older than a day counts as stale.
                final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                                86400000); // one day
                // A null or empty filename fails before any loader is created, with ERROR_LOADING
                // as the broadcast status.
                if (filename == null || "".equals(filename)) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                        broadcastError(filename, null);
                        return;
                }
                final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                // Checked after loading because a CANCEL can arrive on the main thread while the
                // load runs; a cancelled expander from an earlier EXPAND also counts.
                if (cancelled || (loader != null && loader.isCancelled())
                                || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                        return;
                }
                if (playlist != null) {
                        if (playlist != null) {
                                Intent intentLoaded = new Intent();
                                intentLoaded.setAction(BROADCAST_PLAYLIST_LOADED);
                                intentLoaded.addCategory(Intent.CATEGORY_DEFAULT);
                                // Stored before the broadcast goes out, so a receiver that calls
                                // getCurrentPlaylist gets this playlist.
                                setCurrentPlaylist(playlist);
                                intentLoaded.putExtra(EXTRA_FILENAME, filename);
                                intentLoaded.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                localBroadcastManager.sendBroadcast(intentLoaded);
                        }
                } else {
                        // Covers the STALE, NOT_FOUND and ERROR_LOADING outcomes
                        // of loadPlaylist. The status extra tells receivers which one occurred.
                        Intent intentNotLoaded = new Intent();
                        intentNotLoaded.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        intentNotLoaded.addCategory(Intent.CATEGORY_DEFAULT);
                        intentNotLoaded.putExtra(EXTRA_STATUS, status.name());
                        intentNotLoaded.putExtra(EXTRA_FILENAME, filename);
                        localBroadcastManager.sendBroadcast(intentNotLoaded);
                }
        } else if (ACTION_EXPAND.equals(action)) {
                // EXPAND needs a playlist already in the static field; without one it ends at
                // ERROR_EXPANDING with no filename or ID in the error broadcast.
                setStatus(PlaylistStatus.EXPANDING);
                final Playlist playlist = getCurrentPlaylist();
                if (playlist == null) {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, null);
                        return;
                }
                final String playlistId = playlist.id;

                // All four extras name string-array resources; a missing extra is read as 0.
                final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saving follows the expansion only when a non-empty filename is given and the
                // flag is true; otherwise the result is only kept in memory.
                final boolean saveAfterExpanding = filename != null && !"".equals(filename)
                                && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                final Playlist expandedPlaylist;
                if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                } else if (playlist != null) {
                        final Resources res = getResources();
                        if (res == null) {
                                expandedPlaylist = null;
                        } else {
                                // The expander starts from the current playlist's ID and title,
                                // then gets its description, artwork, author and category copied
                                // over before the tracks are added.
                                expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                                if (expander == null) {
                                        expandedPlaylist = null;
                                } else {
                                        final String[] files = res.getStringArray(filesResId);
                                        final String[] titles = res.getStringArray(titlesResId);
                                        final String[] descriptions = res.getStringArray(descriptionsResId);
                                        final String[] trackTypes = res.getStringArray(trackTypesResId);
                                        expander.description = playlist.description;
                                        expander.artwork = playlist.artwork;
                                        expander.author = playlist.author;
                                        expander.category = playlist.category;
                                        // The four arrays are passed to addTracks as read; the
                                        // current playlist stays unchanged in the static field
                                        // until this result succeeds.
                                        expandedPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                                }
                        }
                } else {
                        expandedPlaylist = null;
                }
                // Catches a CANCEL that reached the expander during addTracks or build; the
                // half-built result is then discarded.
                if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                }
                if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is told about the expansion before the static playlist is
                        // replaced and before receivers get the broadcast.
                        AudioService.onPlaylistExpanded(expandedPlaylist);
                        
                        if (expandedPlaylist != null) {
                                Intent intentExpanded = new Intent();
                                intentExpanded.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                intentExpanded.addCategory(Intent.CATEGORY_DEFAULT);
                                // Replaced before the broadcast, as in LOAD.
                                setCurrentPlaylist(expandedPlaylist);
                                intentExpanded.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                                localBroadcastManager.sendBroadcast(intentExpanded);
                        }
                        // The save runs right away on the same worker thread, after the EXPANDED
                        // broadcast, and moves status on to SAVING and then SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                                savePlaylist(expandedPlaylist, filename);
                        }
                } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                }
        } else if (ACTION_SAVE.equals(action)) {
                // SAVE writes whatever playlist is current; a null playlist or a null or empty
                // filename ends in ERROR_SAVING inside savePlaylist.
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(getCurrentPlaylist(), filename);
        } else if (ACTION_CANCEL.equals(action)) {
        		// Cancellation is handled in onStartCommand.
        }
	}
	
    /**
     * Called on the main thread for each start request before the intent is queued, which lets a
     * CANCEL reach the loader and expander while another intent is still being handled.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
            if (intent != null) {
                    final String action = intent.getAction();
                    if (ACTION_CANCEL.equals(action)) {
                            cancelled = true;
                            if (loader != null) {
                                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                            }
                            if (expander != null) {
                            	expander.cancel();
                            }
                            // The super call below still queues the CANCEL intent; onHandleIntent
                            // ignores it.
                            stopSelf();
                    }
            }
            return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Returns null on cancel, error, stale or missing file. Each case except cancel sets its
     * status here; a plain cancel leaves status at LOADING for the caller to change.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
            loader = new Playlist.PlaylistLoader();
            if (loader == null) return null;
            Playlist playlist = null;
            try {
                    // Taken before load, so time spent reading the file is not counted as age.
                    final long startTimeMillisecs = System.currentTimeMillis();
                    loader.load(this, filename);
                    if (loader.isCancelled() || loader.hasError()) {
                            if (loader.hasError()) {
                                    setStatus(PlaylistStatus.ERROR_LOADING);
                            }
                            return null;
                    }
                    // For example, a start of 1,000,000 ms and timestamp of 900,000 ms give an
                    // age of 100,000 ms. That passes under the one-day default of 86,400,000.
                    final long timeFromLoadingMillisecs = startTimeMillisecs - loader.timestamp;
    
                    // A max age of 0 or less skips the check. A negative age, where the saved
                    // timestamp is in the future, counts as stale, and so does an age of
                    // 90,000,000 ms against a max of 86,400,000.
                    if (maxAgeMillisecs > 0 && 
                                    (timeFromLoadingMillisecs < 0 
                                                    || timeFromLoadingMillisecs > maxAgeMillisecs)) {
                            setStatus(PlaylistStatus.STALE);
                            return null;
                    }
    
                    // Only a fresh playlist is built and handed to AudioService.
                    playlist = loader.buildPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(playlist);
            } catch (FileNotFoundException e) {
                    setStatus(PlaylistStatus.NOT_FOUND);
                    return null;
            } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    return null;
            }
            return playlist;
    }
    
    /**
     * Only the success path returns early; a null playlist, an empty filename or an IOException
     * all fall through to ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
                setStatus(PlaylistStatus.SAVING);
                // A saving loader takes the loader field, and onDestroy leaves it alone while
                // status is SAVING.
                loader = new Playlist.PlaylistLoader(playlist);
                if (loader == null) return;
                
                try {
                        loader.save(this, filename);
                        setStatus(PlaylistStatus.SAVED);
                        broadcastPlaylistSaved(filename);
                        return;
                } catch (IOException e) {
                        e.printStackTrace();
                } 
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }
    
    /**
     * Every status change goes both to the field and to preferences, so in-process readers and
     * readStatus agree.
     */
    private void setStatus(PlaylistStatus status) {
            this.status = status;
            saveStatusPref(APP_PREFS_STATUS_KEY, status);
    }
    
    private void broadcastPlaylistSaved(String filename) {
        Intent intentSaved = new Intent();
        intentSaved.setAction(BROADCAST_PLAYLIST_SAVED);
        intentSaved.addCategory(Intent.CATEGORY_DEFAULT);
        intentSaved.putExtra(EXTRA_FILENAME, filename);
        localBroadcastManager.sendBroadcast(intentSaved);
    }
    
    private void saveStatusPref(String name, PlaylistStatus status) {
            SharedPreferences settings = this.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE);
            if (settings == null) return;
            SharedPreferences.Editor prefsEditor = settings.edit();
            if (prefsEditor == null) return;
            prefsEditor.putString(name, status.name());
            // commit writes at once on the worker thread, so readStatus sees the new value as soon
            // as setStatus returns.
            prefsEditor.commit();
    }
    
    /**
     * Gives UNKNOWN when no status was ever stored; otherwise it returns the last status written,
     * which may be left from an earlier run.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
            PlaylistStatus status = PlaylistStatus.UNKNOWN;
            SharedPreferences settings = context.getSharedPreferences(APP_PREFS_NAME,
                            Context.MODE_PRIVATE);
            if (settings != null) {
                    if (settings.contains(APP_PREFS_STATUS_KEY)) {
                            status = PlaylistStatus.valueOf(settings.getString(APP_PREFS_STATUS_KEY, 
                                            PlaylistStatus.UNKNOWN.name()));
                    }
            }
            return status;
    }

    /**
     * EXTRA_STATUS takes the status field as it is now, so callers call setStatus before this.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intentSaved = new Intent();
        intentSaved.setAction(BROADCAST_ERROR);
        intentSaved.addCategory(Intent.CATEGORY_DEFAULT);
        intentSaved.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
                intentSaved.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
                intentSaved.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        localBroadcastManager.sendBroadcast(intentSaved);
    }

    /**
     * These read the stored status instead of the field, so they work from any component holding a
     * context.
     */
    static boolean isExpanding(ContextWrapper context) {
            return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
            PlaylistStatus status = readStatus(context);
            return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }
    
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
}

	/**
	 * Null until a LOAD or EXPAND succeeds or setCurrentPlaylist is called.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist currentPlaylist) {
		Audioplayer_1600564819_1e56acceea_PlaylistManager.currentPlaylist = currentPlaylist;
	}


	/**
     * Creates an intent for the LOAD action that accepts a saved playlist of any age.
     * 
     * @param c the context used to address this service
     * @param playlistUrl the playlist file name
     * @return the LOAD intent
     */
    static Intent createLoadIntent(Context c, String playlistUrl) {
            Intent intent = new Intent(Audioplayer_1600564819_1e56acceea_PlaylistManager.ACTION_LOAD,
                            null, c, Audioplayer_1600564819_1e56acceea_PlaylistManager.class);
            intent.putExtra(EXTRA_FILENAME, playlistUrl);
            // The 0 fails the maxAgeMillisecs > 0 test in loadPlaylist, so the one-day default
            // never applies to this intent.
            intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
            return intent;
    }
}
