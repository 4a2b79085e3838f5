/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each result as a local broadcast. Each status change goes both to a volatile field
 * and to SharedPreferences, so the static isExpanding-style helpers can query it from any
 * ContextWrapper. The static loadedPlaylist connects the operations: load or setLoadedPlaylist
 * fills it, and expand and save act on whatever it holds, so one of those must run first. Cancel
 * intents are intercepted in onStartCommand on the main thread, which sets a flag and cancels the
 * current loader or expander while onHandleIntent may still be running.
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
 * An {@link IntentService} subclass for managing all {@link Playlist} operations
 * asynchronously on a background thread; 
 * <ul>
 * <li>load from file</li>
 * <li>expand with track metadata</li>
 * <li>save to file</li>
 * </ul>
 */
public class PlaylistManager extends IntentService {

	/**
	 * SharedPreferences file that holds the status, stored under STATUS_PREF as the enum constant
	 * name.
	 */
	private static final String DATA_STORE = 
			"com.example.audioapp.Audioplayer_1597537966_33026dd099.PlaylistManager";
	private static final String STATUS_PREF = "STATUS";
	protected static final String PLAYLIST_ACTION_PREFIX = 
			"com.example.audioapp.Audioplayer_1597537966_33026dd099.PlaylistManager.";
	protected static final String BROADCAST_ACTION_PREFIX = 
			"com.example.audioapp.Audioplayer_1597537966_33026dd099.PlaylistManager.broadcast.";
	private static final String EXTRA_PREFIX = "com.example.audioapp.PlaylistManager.extra.";

	private static final String LOAD_ACTION = PLAYLIST_ACTION_PREFIX + "action.LOAD";
	private static final String EXPAND_ACTION = PLAYLIST_ACTION_PREFIX + "action.EXPAND";
	private static final String SAVE_ACTION = PLAYLIST_ACTION_PREFIX + "action.SAVE";
	private static final String CANCEL_ACTION = PLAYLIST_ACTION_PREFIX + "action.CANCEL";
	
	private static final String PLAYLIST_LOADED = BROADCAST_ACTION_PREFIX + "PLAYLIST_LOADED";
	private static final String PLAYLIST_NOT_LOADED = BROADCAST_ACTION_PREFIX + "PLAYLIST_NOT_LOADED";
	private static final String PLAYLIST_EXPANDED = BROADCAST_ACTION_PREFIX + "PLAYLIST_EXPANDED";
	private static final String PLAYLIST_SAVED = BROADCAST_ACTION_PREFIX + "PLAYLIST_SAVED";
	private static final String ERROR_ACTION = BROADCAST_ACTION_PREFIX + "ERROR";

	private static final String FILENAME_EXTRA = EXTRA_PREFIX + "FILENAME";
	private static final String PLAYLIST_ID_EXTRA = EXTRA_PREFIX + "PLAYLIST_ID";
	private static final String STATUS_EXTRA = EXTRA_PREFIX + "STATUS";

	/**
	 * A value of 0 or less turns the age check off; buildLoadIntent sends 0, and a load intent
	 * without this extra gets one day.
	 */
	private static final String MAX_AGE_MILLISECS_EXTRA = EXTRA_PREFIX + "MAX_AGE_MILLISECS";

	/**
	 * The four extras below carry string-array resource ids that the expand step passes to
	 * getStringArray.
	 */
	private static final String FILES_RES_ID_EXTRA = EXTRA_PREFIX + "FILES_RES_ID";
	private static final String TITLES_RES_ID_EXTRA = EXTRA_PREFIX + "TITLES_RES_ID";
	private static final String DESCRIPTIONS_RES_ID_EXTRA = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	private static final String TRACK_TYPES_RES_ID_EXTRA = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	private static final String SAVE_AFTER_EXPANDING_EXTRA = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

	private LocalBroadcastManager broadcaster;
	/**
	 * Volatile because onStartCommand and onDestroy read and cancel these on the main thread while
	 * onHandleIntent works on them on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader playlistStore;
	private volatile Playlist.PlaylistExpander expander;
	private volatile boolean cancelRequested;
	/**
	 * Its name is sent as STATUS_EXTRA in error and not-loaded broadcasts, so it must be set
	 * before those are sent.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	// a static reference to the most recently loaded or expanded playlist
	private static Playlist loadedPlaylist;

	public PlaylistManager() {
		// Names the worker thread that IntentService creates.
		super("Audioplayer_1597537966_33026dd099_PlaylistManager");
	}
	
	/**
	 * Build an Intent to perform a load operation.
	 * @param context a Context instance
	 * @param filename the name of the file to load
	 * @return an intent
	 */
	static Intent buildLoadIntent(Context context, String filename) {
		// An explicit intent addressed to this service, so the action string only chooses the
		// branch in onHandleIntent.
		Intent intent = new Intent(LOAD_ACTION, null, context, PlaylistManager.class);
		intent.putExtra(FILENAME_EXTRA, filename);
		intent.putExtra(MAX_AGE_MILLISECS_EXTRA, 0L);
		return intent;
	}
	
	/**
	 * Load a playlist from a file.
	 * @param filename the name of the file
	 * @param maxAgeMillis files aged more than this will not be loaded
	 * @return a playlist instance or null if nothing could be loaded
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {

		// Stays null unless the file loads without error or cancellation and is fresh enough.
		Playlist playlist = null;

		// Execute the load
		this.playlistStore = new Playlist.PlaylistLoader();

		if (this.playlistStore != null) {
			try {
				// The time is read before the load, so the age is measured from when the load
				// started.
				long timeNow = System.currentTimeMillis();
				this.playlistStore.load(this, filename);
				// A load that is cancelled or failed without throwing returns null; a cancelled one
				// leaves the status unchanged, a failed one sets ERROR_LOADING.
				if (!this.playlistStore.isCancelled() && !this.playlistStore.hasError()) {
					// Example: timestamp 1000 and timeNow 61000 give an age of 60000, which passes
					// a limit of 86400000 but not one of 30000. A negative age (a timestamp later
					// than the start) is stale unless the limit is 0 or less.
					long ageInMillis = timeNow - this.playlistStore.timestamp;
					if (maxAgeMillis <= 0 || (ageInMillis >= 0 && ageInMillis <= maxAgeMillis)) {
						playlist = this.playlistStore.buildPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// AudioService is told about the playlist here, before onHandleIntent
						// stores it and broadcasts PLAYLIST_LOADED.
						AudioService.onPlaylistLoaded(playlist);
						
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else if (this.playlistStore.hasError()) {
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
	
	/**
	 * Reads the persisted status, so it works without a service instance. It returns UNKNOWN when
	 * nothing is stored yet, and valueOf throws IllegalArgumentException if the stored name
	 * matches no constant.
	 */
	static PlaylistStatus getStoredStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(DATA_STORE, Context.MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains(STATUS_PREF)) {
				String statusStr = prefs.getString(STATUS_PREF, PlaylistStatus.UNKNOWN.name());
				status = PlaylistStatus.valueOf(statusStr);
			}
		}
		return status;
	}

	public static String getActionPrefix() {
		return PLAYLIST_ACTION_PREFIX;
	}

	/**
	 * Replaces the shared playlist that later expand and save requests will use.
	 */
	static void setLoadedPlaylist(Playlist playlist) {
		loadedPlaylist = playlist;
	}

	/**
	 * Save a playlist to a file.
	 * @param playlist the playlist to save
	 * @param filename the name of the file to save the playlist to
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist or a null or empty file name ends as ERROR_SAVING with an error
		// broadcast; a null file name is left out of that intent.
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		
		// Written to prefs before the write starts, so isSavingOrExpanding reports true while the
		// file is written.
		setStatus(PlaylistStatus.SAVING);
		this.playlistStore = new Playlist.PlaylistLoader(playlist);
	
		if (this.playlistStore != null) {
			try {
				this.playlistStore.save(this, filename);
				// The status is stored before the broadcast, so a receiver that reads the stored
				// status sees SAVED.
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
				
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}

	/**
	 * Every status change goes through here, so the field and the stored preference stay in step.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		writeStatusPref(STATUS_PREF, status);
	}

	private void broadcastPlaylistSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
	    intent.putExtra(FILENAME_EXTRA, filename);
		this.broadcaster.sendBroadcast(intent);
	}

	private void writeStatusPref(String key, PlaylistStatus value) {
		SharedPreferences prefs = getSharedPreferences(DATA_STORE, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, value.name());
				// commit writes synchronously, so a static status query made right after this
				// returns sees the new value.
				editor.commit();
			}
		}
	}

	/**
	 * Sends the current status name; the file name and playlist id are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(ERROR_ACTION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
	    intent.putExtra(STATUS_EXTRA, this.status.name());
	    if (filename != null) {
	    	intent.putExtra(FILENAME_EXTRA, filename);
	    }
	    if (playlistId != null) {
	    	intent.putExtra(PLAYLIST_ID_EXTRA, playlistId);
	    }
		broadcaster.sendBroadcast(intent);
	}
	
	static Playlist getLoadedPlaylist() {
		return loadedPlaylist;
	}
	
	/**
	 * @return true if the status is {@link PlaylistStatus#EXPANDING}
	 */
	static boolean isExpanding(ContextWrapper context) {
		// Reads the stored status rather than the field, so callers need only a context.
		return getStoredStatus(context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * @return true if the status is {@link PlaylistStatus#EXPANDING} or {@link PlaylistStatus#LOADING}
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStoredStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * @return true if the status is {@link PlaylistStatus#EXPANDING} or {@link PlaylistStatus#SAVING}
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStoredStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The broadcast helpers use this instance, so they depend on onCreate having run before
		// any intent is handled.
		this.broadcaster = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
	
		// While the status is SAVING the loader is left untouched, so a save in progress is not
		// marked cancelled; otherwise a loader still loading or saving is marked CANCELLED.
		if (status != PlaylistStatus.SAVING && this.playlistStore != null) {
			if (this.playlistStore.isLoading() || this.playlistStore.isSaving()) {
				// cancel this operation
				this.playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		if (this.expander != null) {
			if (this.expander.isPending() || this.expander.isRunning()) {
				// cancel this operation
				this.expander.cancel();
			}
		}
		super.onDestroy();
	}
	
	/**
	 * This method invokes the service to perform background operations such as
	 * loading, expanding and saving a playlist.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent does nothing.
		if (intent != null) { 

			final String action = intent.getAction();
			Playlist playlist = null;
			
			if (LOAD_ACTION.equals(action)) {
				 
				// Set before the file name is checked, so isLoadingOrExpanding is true for the
				// whole load.
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(FILENAME_EXTRA);
				// defaults to one day
				long maxAgeMillis = intent.getLongExtra(MAX_AGE_MILLISECS_EXTRA, 86400000L);
				
				if (filename != null && !"".equals(filename)) {

					playlist = loadPlaylist(filename, maxAgeMillis);

					// Cancellation is checked first, so a playlist that did load is dropped
					// without being stored or broadcast once a cancel arrived.
					if (cancelRequested || 
							(this.playlistStore != null && this.playlistStore.isCancelled()) || 
							(this.expander != null && this.expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
						
					} else if (playlist != null) {
						if (playlist != null) {
							Intent bIntent = new Intent();
							bIntent.setAction(PLAYLIST_LOADED);
							bIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The shared playlist changes only on this success path.
							loadedPlaylist = playlist;
						    bIntent.putExtra(FILENAME_EXTRA, filename);
						    bIntent.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
							this.broadcaster.sendBroadcast(bIntent);
						}
					} else {
						// Reached when the load gave nothing without being cancelled, meaning
						// stale, not found or load error; the STATUS_EXTRA says which.
						Intent bIntent = new Intent();
						bIntent.setAction(PLAYLIST_NOT_LOADED);
						bIntent.addCategory(Intent.CATEGORY_DEFAULT);
					    bIntent.putExtra(STATUS_EXTRA, this.status.name());
					    bIntent.putExtra(FILENAME_EXTRA, filename);
						this.broadcaster.sendBroadcast(bIntent);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				
			} else if (EXPAND_ACTION.equals(action)) {
				 
				// Expansion starts from the shared playlist; if none is set it ends as
				// ERROR_EXPANDING with no id or file name.
				setStatus(PlaylistStatus.EXPANDING);
				Playlist source = loadedPlaylist;
				String playlistId = "";
				boolean save = false;
				
				if (source != null) {
					playlistId = source.id;
					// The ids default to 0; each must name an existing string-array resource,
					// since getStringArray throws Resources.NotFoundException otherwise.
					final int filesResId = intent.getIntExtra(FILES_RES_ID_EXTRA, 0);
					final int titlesResId = intent.getIntExtra(TITLES_RES_ID_EXTRA, 0);
					final int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID_EXTRA, 0);
					final int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID_EXTRA, 0);
					String filename = intent.getStringExtra(FILENAME_EXTRA);
					// Without a file name (null or empty) the expanded playlist is not saved.
					save = (filename != null && !"".equals(filename)) ? 
							intent.getBooleanExtra(SAVE_AFTER_EXPANDING_EXTRA, false) : false;
					
					// A cancel that arrived before expansion starts ends here, reporting the
					// source playlist id.
					if (cancelRequested) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, source.id);
						return;
					} else {
						if (source != null) {
							Resources resources = getResources();
							if (resources != null) {
								// Kept in a field so onStartCommand and onDestroy can cancel it
								// while addTracks runs.
								this.expander = new Playlist.PlaylistExpander(source.id, source.title);
								if (this.expander != null) {
									String[] files = resources.getStringArray(filesResId);
									String[] titles = resources.getStringArray(titlesResId);
									String[] descriptions = resources.getStringArray(descriptionsResId);
									String[] trackTypeNames = resources.getStringArray(trackTypesResId);
									// copy the playlist-wide properties to the expander
									expander.author = source.author;
									expander.artwork = source.artwork;
									expander.description = source.description;
									expander.category = source.category;
									// The four arrays are passed in this order: files, titles,
									// descriptions, track types.
									playlist = this.expander.addTracks(files, titles, descriptions, trackTypeNames)
													.build();
								}
							}
						}
					}

					// A cancellation seen after the build wins over any result, so the expanded
					// playlist is neither stored nor broadcast.
					if (this.expander != null && this.expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
						
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService is told first, then the expanded playlist replaces the
						// shared one and is broadcast; the optional save then runs on the same
						// thread, so the status moves from EXPANDED to SAVING to SAVED or
						// ERROR_SAVING.
						AudioService.onPlaylistExpanded(playlist);
						if (playlist != null) {
							Intent bIntent = new Intent();
							bIntent.setAction(PLAYLIST_EXPANDED);
							bIntent.addCategory(Intent.CATEGORY_DEFAULT);
							loadedPlaylist = playlist;
						    bIntent.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
							broadcaster.sendBroadcast(bIntent);
						}
							
						if (save) {
							savePlaylist(playlist, filename);
						}
					} else {
						// A null result without cancellation, for example when resources are
						// unavailable, counts as an expansion error.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}

				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				
			} else if (SAVE_ACTION.equals(action)) {
 
				// Saves whatever playlist is currently shared under the file name from the intent;
				// savePlaylist handles a missing playlist or name.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(loadedPlaylist, intent.getStringExtra(FILENAME_EXTRA));
				
			} else if (CANCEL_ACTION.equals(action)) {
				// nothing to do here - cancelling is handled in onStartCommand()
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// IntentService calls onStartCommand on the main thread, so a cancel takes effect even
		// while onHandleIntent is busy; every other intent is queued as usual.
		if (intent == null || !CANCEL_ACTION.equals(intent.getAction())) {
			
			return super.onStartCommand(intent, flags, startId);
			
		} else {
			// onHandleIntent reads this flag after a load ends and before an expansion starts.
			this.cancelRequested = true;
			if (this.playlistStore != null) {
				this.playlistStore.state = 
						Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
			if (this.expander != null) {
				this.expander.cancel();
			}
			// The cancel intent is still passed to super, and onHandleIntent treats CANCEL_ACTION
			// as a no-op.
			stopSelf(); // cancelling this background operation so stop itself.
			return super.onStartCommand(intent, flags, startId);
		}
	}
}
