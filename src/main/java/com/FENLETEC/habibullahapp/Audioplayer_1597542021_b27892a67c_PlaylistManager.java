/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread,
 * driven by intents whose action and extra names are built from the prefixes below. Each job
 * records its progress as a status kept both in a field and in shared preferences, so the static
 * isLoading, isExpanding and isSaving checks can read it from any context. Each job ends with a
 * local broadcast of success or error. Load replaces the static currentPlaylist, expand builds a
 * longer copy of it from string-array resources and may then save it, and save writes it to a
 * file. A cancel intent is handled on the main thread in onStartCommand, which flags the loader
 * and expander that the worker checks between steps.
 */
package com.FENLETEC.habibullahapp;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1597542021_b27892a67c_PlaylistManager extends IntentService {

	/**
	 * Replaced by each load or save and read on the main thread by onStartCommand and onDestroy to
	 * mark it cancelled, which is why it is volatile.
	 */
	private volatile Playlist.PlaylistLoader playlistLoader;
	/**
	 * Shared with other classes through getCurrentPlaylist and setCurrentPlaylist; expand and save
	 * work on whatever it holds when their intent is handled, and a successful load or expand
	 * replaces it.
	 */
	private static Playlist currentPlaylist;
	
	/**
	 * Created once per expand job; volatile because the main thread may cancel it while the worker
	 * is building.
	 */
	private volatile Playlist.PlaylistExpander expander;
	
	/**
	 * Set only by a cancel intent in onStartCommand and read by the worker during load and expand.
	 */
	private volatile boolean cancelled;
	
	private static final String TAG = Audioplayer_1597542021_b27892a67c_PlaylistManager.class.getSimpleName();

	/**
	 * In-memory copy of the persisted status; broadcastError and the not-loaded broadcast send its
	 * name.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Every broadcast and intent action name starts with this; getPrefix hands it out so receivers
	 * can build the same names.
	 */
	private static final String PREFIX = "com.example.audioapp.Audioplayer_1597542021_b27892a67c.PlaylistManager.";
	private static final String EXTRA_PREFIX = "com.example.audioapp.PlaylistManager.extra.";
	
	private static final String PREFS                    = "com.example.audioapp.Audioplayer_1597542021_b27892a67c.PlaylistManager";
	/**
	 * Key under which setStatus stores the status enum's name.
	 */
	private static final String STATUS_PREF              = "STATUS";
	
	/*
	 * Broadcast actions
	 */
	
	private static final String PLAYLIST_LOADED          = PREFIX + "broadcast.PLAYLIST_LOADED";
	private static final String PLAYLIST_NOT_LOADED      = PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String PLAYLIST_EXPANDED        = PREFIX + "broadcast.PLAYLIST_EXPANDED";
	private static final String PLAYLIST_SAVED           = PREFIX + "broadcast.PLAYLIST_SAVED";
	private static final String ERROR                    = PREFIX + "broadcast.ERROR";

	/*
	 * Intent actions
	 */
	
	private static final String LOAD_ACTION              = PREFIX + "action.LOAD";
	private static final String SAVE_ACTION              = PREFIX + "action.SAVE";
	private static final String EXPAND_ACTION            = PREFIX + "action.EXPAND";
	private static final String CANCEL_ACTION            = PREFIX + "action.CANCEL";

	/*
	 * Extra attributes
	 */
	
	private static final String FILENAME                 = EXTRA_PREFIX + "FILENAME";
	private static final String FILES_RES_ID             = EXTRA_PREFIX + "FILES_RES_ID";
	private static final String TITLES_RES_ID            = EXTRA_PREFIX + "TITLES_RES_ID";
	private static final String DESCRIPTIONS_RES_ID      = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	private static final String TRACK_TYPES_RES_ID       = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	private static final String PLAYLIST_ID              = EXTRA_PREFIX + "PLAYLIST_ID";
	private static final String STATUS                   = EXTRA_PREFIX + "STATUS";
	private static final String MAX_AGE_MILLISECS        = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	private static final String SAVE_AFTER_EXPANDING     = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

	/**
	 * Obtained in onCreate; every broadcast here goes through it, so only receivers in this app's
	 * process get them.
	 */
	private android.support.v4.content.LocalBroadcastManager broadcastManager;
	
	public Audioplayer_1597542021_b27892a67c_PlaylistManager() {
		
		super(TAG);
		
	}
	
	/**
	 * The load intent carries a maximum age of 0, which turns off the staleness check in
	 * loadPlaylist; an intent without that extra gets the 24-hour default in onHandleIntent
	 * instead.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		
		Intent i = new Intent(LOAD_ACTION, null, context, Audioplayer_1597542021_b27892a67c_PlaylistManager.class);
		i.putExtra(FILENAME, filename);
		i.putExtra(MAX_AGE_MILLISECS, 0l);
		
		return i;

	}
	
	/**
	 * Returns the built playlist, or null when the file is stale, missing or unreadable or the
	 * load was cancelled, leaving the reason in status.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		
		playlistLoader = new Playlist.PlaylistLoader();
		
		Playlist playlist = null;
		
		if (playlistLoader != null) {
			
			try {
				
				long loadStartTime = System.currentTimeMillis();
				
				playlistLoader.load(this, filename);
				
				// A cancelled open returns null and leaves the status as the caller set it, usually
				// LOADING; a failed one sets ERROR_LOADING.
				if (!playlistLoader.isCancelled() && !playlistLoader.hasError()) {
					
					// Example: with maxAgeMillis 86,400,000 and a file stamped 90,000,000 ms
					// before the load began, age exceeds the limit, so status becomes STALE and
					// null is returned; a stamp later than the start gives a negative age and is
					// also STALE.
					long age = loadStartTime - playlistLoader.timestamp;
					
					// A positive maximum age rejects playlists that are too old or dated in the future
					if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
						
						setStatus(PlaylistStatus.STALE);
						return playlist;
						
					}
					
					playlist = playlistLoader.buildPlaylist(this);

					setStatus(PlaylistStatus.FRESH);
					
					// AudioService is told before the PLAYLIST_LOADED broadcast, which
					// onHandleIntent sends only after this returns.
					AudioService.onPlaylistLoaded(playlist);
					
				} else if (playlistLoader.hasError()) {
					
					setStatus(PlaylistStatus.ERROR_LOADING);
					
				}
				
				return playlist;
				
			} catch (FileNotFoundException e) {
				
				setStatus(PlaylistStatus.NOT_FOUND);
				
			} catch (IOException e) {
				
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
				
			}
			
		}

		return playlist;
		
	}
	
	/**
	 * Reads the persisted status rather than a service field, so it works from any context even
	 * when no service instance exists; it returns UNKNOWN when nothing has been stored.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		
		SharedPreferences prefs;
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		prefs = context.getSharedPreferences(PREFS, MODE_PRIVATE);
		
		if (prefs != null && prefs.contains(STATUS_PREF)) {
			
			status = PlaylistStatus.valueOf(prefs.getString(STATUS_PREF, PlaylistStatus.UNKNOWN.name()));
			
		}
		
		return status;
		
	}

	public static String getPrefix() {
		
		return PREFIX;
		
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		
		currentPlaylist = playlist;
		
	}

	/**
	 * A null playlist, or a null or empty filename, skips the write and goes straight to
	 * ERROR_SAVING, with an error broadcast that carries the filename as given.
	 */
	private void savePlaylist(Playlist playlist, String filename) {

		boolean error = false;
		
		if (playlist != null && filename != null && !"".equals(filename)) {
			
			setStatus(PlaylistStatus.SAVING);
			playlistLoader = new Playlist.PlaylistLoader(playlist);
			
			if (playlistLoader == null) {
				
				return;
				
			}
			
			try {
				
				playlistLoader.save(this, filename);
				
				setStatus(PlaylistStatus.SAVED);
				
				broadcastPlaylistSaved(filename);
				
			} catch (IOException e) {
				
				e.printStackTrace();
				error = true;
				
			}

		} else {
			
			error = true;
			
		}
		
		if (error) {

			setStatus(PlaylistStatus.ERROR_SAVING);
			
			broadcastError(filename, null);

		}

	
	}
	
	/**
	 * Keeps the field and the shared preference in step; the static status checks see only the
	 * preference.
	 */
	private void setStatus(PlaylistStatus status) {
		
		this.status = status;
		saveStatusPref(STATUS_PREF, status);
		
	}

	private void broadcastPlaylistSaved(String filename) {
		
		Intent intent = new Intent();
		intent.setAction(PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(FILENAME, filename);
		
		broadcastManager.sendBroadcast(intent);
		
	}

	private void saveStatusPref(String pref, PlaylistStatus status) {

		SharedPreferences prefs;

		prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		
		if (prefs != null) {
			
			SharedPreferences.Editor editor;
			
			editor = prefs.edit();
			
			if (editor != null) {
				
				editor.putString(pref, status.name());
				// commit writes synchronously, so the new status is stored before the job moves
				// on.
				editor.commit();
			
			}
			
		}

	}
	
	/**
	 * The STATUS extra carries the current status name, which tells receivers which job failed and
	 * how; the filename and playlist id are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		
		Intent intent;
		
		intent = new Intent();
		intent.setAction(ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(STATUS, status.name());
		
		if (filename != null) {
			
			intent.putExtra(FILENAME, filename);
			
		}
		
		if (playlistId != null) {
			
			intent.putExtra(PLAYLIST_ID, playlistId);
			
		}
		
		broadcastManager.sendBroadcast(intent);

	}
	
	static Playlist getCurrentPlaylist() {
		
		return currentPlaylist;
		
	}

	static boolean isExpanding(ContextWrapper context) {

		return (readStatus(context) == PlaylistStatus.EXPANDING);

	}
	
	/**
	 * EXPANDING counts as loading here, and isSaving below counts it as saving too, because an
	 * expand job may end with a save.
	 */
	static boolean isLoading(ContextWrapper context) {
		
		PlaylistStatus status = readStatus(context);
		
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
		
	}
	
	static boolean isSaving(ContextWrapper context) {
		
		PlaylistStatus status = readStatus(context);
		
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
		
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
				
		broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
		
	}
	
	@Override
	public void onDestroy() {
		
		// A save in progress is left to finish; otherwise a loader that is still loading or saving
		// is marked cancelled so the worker sees it.
		if (status != PlaylistStatus.SAVING) {
			
			if (playlistLoader != null) {
				
				if (playlistLoader.isLoading() || playlistLoader.isSaving()) {
					
					playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
					
				}
				
			}

		}

		if (expander != null) {
			
			if (expander.isPending() || expander.isRunning()) {
				
				expander.cancel();
				
			}
			
		}
		
		super.onDestroy();

	}

	/**
	 * Runs on the worker thread, one intent at a time in arrival order; a CANCEL intent also
	 * reaches this method but does nothing here, since onStartCommand has already acted on it.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {
			
			String action = intent.getAction();
	
			String filename;
			
			Playlist playlist = null;
			
			if (LOAD_ACTION.equals(action)) {
				
				setStatus(PlaylistStatus.LOADING);
				
				filename = intent.getStringExtra(FILENAME);
				// Defaults to 86,400,000 ms (24 × 60 × 60 × 1000) only when the intent lacks the
				// extra.
				long maxAgeMillis = intent.getLongExtra(MAX_AGE_MILLISECS, 24l * 60l * 60l * 1000l);
				
				if (filename == null || "".equals(filename)) {
					
					setStatus(PlaylistStatus.ERROR_LOADING);
					
					broadcastError(filename, null);
					return;
					
				}
				
				playlist = loadPlaylist(filename, maxAgeMillis);
				
				// Any of the three cancel signals overrides the status loadPlaylist left and turns
				// the job into CANCELLED_LOADING with an error broadcast, even if a playlist was
				// built.
				if (cancelled || (playlistLoader != null && playlistLoader.isCancelled()) || (expander != null && expander.isCancelled())) {
					
					setStatus(PlaylistStatus.CANCELLED_LOADING);

					broadcastError(filename, null);
					return;
					
				}
	
				Intent broadcastIntent;
			
				if (playlist != null) {
					
					if (playlist != null) {

						broadcastIntent = new Intent();
						broadcastIntent.setAction(PLAYLIST_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// currentPlaylist is replaced only on success, before the broadcast is
						// sent, so receivers calling getCurrentPlaylist see the new playlist.
						currentPlaylist = playlist;
						broadcastIntent.putExtra(FILENAME, filename);
						broadcastIntent.putExtra(PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(broadcastIntent);
	
					}
					
				} else {
					
					broadcastIntent = new Intent();
					broadcastIntent.setAction(PLAYLIST_NOT_LOADED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// Status is STALE, NOT_FOUND or ERROR_LOADING.
					broadcastIntent.putExtra(STATUS, status.name());
					broadcastIntent.putExtra(FILENAME, filename);
					broadcastManager.sendBroadcast(broadcastIntent);
					
				}
				
			} else if (EXPAND_ACTION.equals(action)) {
				
				setStatus(PlaylistStatus.EXPANDING);
				boolean save = false;

				// Expands whatever playlist the last load, expand or setCurrentPlaylist left; if
				// there is none, the job fails with ERROR_EXPANDING.
				playlist = currentPlaylist;
				
				if (playlist == null) {
					
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					
					broadcastError(null, null);
					return;
				
				}
				
				String albumId = playlist.id;
				// All four array resource IDs must be supplied; an absent one reads as 0, which is
				// not a valid resource ID.
				int filesResId = intent.getIntExtra(FILES_RES_ID, 0);
				int titlesResId = intent.getIntExtra(TITLES_RES_ID, 0);
				int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID, 0);
				int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID, 0);
				filename = intent.getStringExtra(FILENAME);
				
				// Without a file name the expanded playlist is not saved.
				if (filename != null && !"".equals(filename)) {
					
					save = intent.getBooleanExtra(SAVE_AFTER_EXPANDING, false);

				}
				
				Playlist expandedResult = null;
				
				// A cancel that arrives before the build starts is caught here; one that arrives
				// during the build is caught by the expander check below.
				if (cancelled) {
					
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					
					broadcastError(null, playlist.id);
					return;
					
				} else if (playlist != null) {
					
					Resources resources;
					
					resources = getResources();

					if (resources != null) {
						
						// The expander copies the id, title, author, artwork, description and
						// category of the source playlist and takes its tracks from the four
						// string arrays.
						expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
						
						if (expander != null) {
							
							String[] fileList;
							String[] titleList;
							String[] descList;
							String[] trackTypesList;
				
							fileList = resources.getStringArray(filesResId);
							titleList = resources.getStringArray(titlesResId);
							descList = resources.getStringArray(descriptionsResId);
							trackTypesList = resources.getStringArray(trackTypesResId);

							expander.author = playlist.author;
							expander.artwork = playlist.artwork;
							expander.description = playlist.description;
							expander.category = playlist.category;

							expandedResult = expander.addTracks(fileList, titleList, descList, trackTypesList).build();

						}
							
					}
					
				}
				
				if (expander != null && expander.isCancelled()) {
					
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					
					broadcastError(null, albumId);
					return;
					
				}
	
				Intent broadcastIntent;

				// On success the steps run in this order: status EXPANDED, AudioService notified,
				// currentPlaylist replaced and PLAYLIST_EXPANDED sent, then the optional save,
				// which moves status through SAVING to SAVED or ERROR_SAVING and sends its own
				// broadcast.
				if (expandedResult != null) {
					
					setStatus(PlaylistStatus.EXPANDED);
					AudioService.onPlaylistExpanded(expandedResult);

					if (expandedResult != null) {
						
						broadcastIntent = new Intent();
						broadcastIntent.setAction(PLAYLIST_EXPANDED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						currentPlaylist = expandedResult;
						broadcastIntent.putExtra(PLAYLIST_ID, expandedResult.id);
						broadcastManager.sendBroadcast(broadcastIntent);
	
					}

					if (save) {
						
						savePlaylist(expandedResult, filename);
						
					}
					
				} else {

					setStatus(PlaylistStatus.ERROR_EXPANDING);
					
					broadcastError(null, albumId);
					
				}
				
			} else if (SAVE_ACTION.equals(action)) {
				
				// Saves the static currentPlaylist, not a playlist carried by the intent;
				// savePlaylist sets SAVING again and reports its own errors.
				setStatus(PlaylistStatus.SAVING);
				
				playlist = currentPlaylist;
				filename = intent.getStringExtra(FILENAME);

				savePlaylist(playlist, filename);
						
			} else if (CANCEL_ACTION.equals(action)) {
				
				// Cancelling is handled in onStartCommand
				
			}
			
		}
			
	}
	
	/**
	 * Runs on the main thread for each intent as it arrives, so a cancel takes effect while an
	 * earlier job is still running on the worker.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if (intent != null) {
			
			String action = intent.getAction();
			
			if (CANCEL_ACTION.equals(action)) {
				
				cancelled = true;
				
				if (playlistLoader != null) {
					
					playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
					
				}
				
				if (expander != null) {
					
					expander.cancel();
					
				}
				
				// After stopSelf the intent still goes to super.onStartCommand below, and
				// onHandleIntent does nothing with it.
				stopSelf();
				
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
		
	}

}
