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

/** used for loading and expanding playlist data, and for saving this data after it has been expanded */
public class Audioplayer_1597547149_faefe2c187_PlaylistManager extends IntentService {

	/**
	 * These prefixes must match what senders and receivers use; changing one silently stops
	 * matching intents, broadcasts or the stored status.
	 */
	private static final String ACTION_BASE = "com.appmaker.audioapp.Audioplayer_1597547149_faefe2c187.PlaylistManager.";
	private static final String PREFS_NAME = "com.appmaker.audioapp.Audioplayer_1597547149_faefe2c187.PlaylistManager";
	private static final String STATUS_DATA = "STATUS";
	private static final String EXTRA_BASE = "com.appmaker.audioapp.PlaylistManager.extra.";
	private static final String BROADCAST_BASE = "com.appmaker.audioapp.Audioplayer_1597547149_faefe2c187.PlaylistManager.broadcast.";
	private static final String ACTION_CANCEL = ACTION_BASE + "action.CANCEL";
	private static final String ACTION_LOAD = ACTION_BASE + "action.LOAD";
	private static final String ACTION_EXPAND = ACTION_BASE + "action.EXPAND";
	private static final String ACTION_SAVE = ACTION_BASE + "action.SAVE";

	private static final String PLAYLIST_LOADED = BROADCAST_BASE + "PLAYLIST_LOADED";
	private static final String PLAYLIST_NOT_LOADED = BROADCAST_BASE + "PLAYLIST_NOT_LOADED";
	private static final String PLAYLIST_EXPANDED = BROADCAST_BASE + "PLAYLIST_EXPANDED";
	private static final String PLAYLIST_SAVED = BROADCAST_BASE + "PLAYLIST_SAVED";
	private static final String ERROR = BROADCAST_BASE + "ERROR";

	private static final String EXTRA_FILENAME = EXTRA_BASE + "FILENAME";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_BASE + "PLAYLIST_ID";
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_BASE + "MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = EXTRA_BASE + "FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_BASE + "TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_BASE + "DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_BASE + "TRACK_TYPES_RES_ID";
	private static final String EXTRA_STATUS = EXTRA_BASE + "STATUS";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_BASE + "SAVE_AFTER_EXPANDING";

	/**
	 * returns the common prefix of this service's action names.
	 *
	 * @return action prefix
	 */
	public static String getActionPrefix() { return ACTION_BASE; }// getActionPrefix

	/**
	 * Volatile because the worker thread writes it while onDestroy and onStartCommand read it on
	 * the main thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set on the main thread by a cancel request and checked by the worker thread between steps.
	 */
	private volatile boolean cancelled;

	private LocalBroadcastManager broadcaster;// local broadcast manager

	public Audioplayer_1597547149_faefe2c187_PlaylistManager() { super("Audioplayer_1597547149_faefe2c187_PlaylistManager"); }// Audioplayer_1597547149_faefe2c187_PlaylistManager

	/**
	 * Static so the playlist outlives this service instance and stays reachable through
	 * getCurrentPlaylist after the service stops.
	 */
	private static Playlist currentPlaylist;// the currently loaded and/or expanded playlist

	private volatile Playlist.PlaylistLoader loader;

	private volatile Playlist.PlaylistExpander expander;

	@Override
	public void onCreate() {
		super.onCreate();

		broadcaster = LocalBroadcastManager.getInstance(this);
	}// onCreate

	/**
	 * The loader is left alone while SAVING, because savePlaylist replaces it with a loader that
	 * wraps the playlist being written.
	 */
	@Override
	public void onDestroy() {
		// stop (ongoing) loading (if not already done)
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isLoading() || loader.isSaving()))
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;

		// stop (ongoing) expanding of playlist (if not already done)
		if (expander != null && (expander.isPending() || expander.isRunning()))
			expander.cancel();

		super.onDestroy();
	}// onDestroy

	/**
	 * Runs on the worker thread, one intent at a time; a CANCEL request takes effect earlier, in
	 * onStartCommand.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) return;

		final String action = intent.getAction();

		if (ACTION_LOAD.equals(action)) {
			setStatus(PlaylistStatus.LOADING);
			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			// Without the extra, the maximum age is 86400000 ms, which is 24 hours.
			final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

			// A null filename leaves the filename out of the error broadcast; an empty one is
			// still sent as "".
			if (filename == null || "".equals(filename)) {
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
				return;
			}// if

			// load playlist and set current playlist
			final Playlist playlist = loadPlaylist(filename, maxAgeMillis);

			// Cancellation is checked before the result, so a cancelled run reports
			// CANCELLED_LOADING even if a playlist came back.
			if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {// loading was cancelled
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(filename, null);
				return;
			} else if (playlist != null) {// playlist was loaded successfully
				if (playlist != null) {
					final Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(PLAYLIST_LOADED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// The current playlist is set before broadcasting, so receivers that call
					// getCurrentPlaylist see the new one.
					setCurrentPlaylist(playlist);
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
					broadcaster.sendBroadcast(broadcastIntent);
				}
			} else {// playlist could not be loaded
				final Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(PLAYLIST_NOT_LOADED);
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				// Carries whatever loadPlaylist left: NOT_FOUND, STALE or ERROR_LOADING.
				broadcastIntent.putExtra(EXTRA_STATUS, status.name());
				broadcastIntent.putExtra(EXTRA_FILENAME, filename);
				broadcaster.sendBroadcast(broadcastIntent);
			}
		} else if (ACTION_EXPAND.equals(action)) {
			setStatus(PlaylistStatus.EXPANDING);
			// get file- and titlerefs from intent and resources
			final Playlist playlist = getCurrentPlaylist();
			Playlist expandedPlaylist = null;

			if (playlist == null) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}// if

			final String playlistId = playlist.id;

			// All four ids are required: 0 is not a valid resource id, and getStringArray throws
			// Resources.NotFoundException for it.
			final int filesParam = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			final int titlesParam = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			final int descriptionsParam = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			final int trackTypesParam = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			// Without a filename the expanded playlist is not saved.
			final boolean saveExpanded = filename != null && !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

			// expand playlist
			if (cancelled) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlist.id);
				return;
			} else {
				if (playlist != null) {// current playlist present
					final Resources resources = getResources();

					if (resources != null) {
						expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);

						if (expander != null) {
							final String[] files = resources.getStringArray(filesParam);
							final String[] titles = resources.getStringArray(titlesParam);
							final String[] descriptions = resources.getStringArray(descriptionsParam);
							final String[] trackTypes = resources.getStringArray(trackTypesParam);
							expander.author = playlist.author;
							expander.category = playlist.category;
							expander.description = playlist.description;
							expander.artwork = playlist.artwork;
							expandedPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
						}// if
					}// if
				}// if
			}// if

			if (expander != null && expander.isCancelled()) {// expanding was cancelled
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlistId);
			} else if (expandedPlaylist != null) {// expansion was successful
				setStatus(PlaylistStatus.EXPANDED);
				AudioService.onPlaylistExpanded(expandedPlaylist);

				if (expandedPlaylist != null) {
					final Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(PLAYLIST_EXPANDED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// Replaced before the broadcast so receivers read the expanded playlist.
					setCurrentPlaylist(expandedPlaylist);
					broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
					broadcaster.sendBroadcast(broadcastIntent);
				}// if

				// save expanded playlist if needed
				if (saveExpanded) savePlaylist(expandedPlaylist, filename);

			} else {// expansion was not successful
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
			}// if
		} else if (ACTION_SAVE.equals(action)) {
			setStatus(PlaylistStatus.SAVING);
			// savePlaylist sets SAVING again and handles a null playlist or filename itself.
			savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
		} else if (ACTION_CANCEL.equals(action)) {}// handled in onStartCommand
	}// onHandleIntent

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Handled here because onStartCommand runs on the main thread at once, while
		// onHandleIntent would wait behind the running job.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {// on cancel

			// mark as cancelled
			cancelled = true;

			// stop (ongoing) loading of playlist (if not already done)
			if (loader != null) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}// if

			// stop (ongoing) expanding of playlist (if not already done)
			if (expander != null) expander.cancel();

			// stop service
			stopSelf();
		}// if

		// The super call also queues CANCEL for onHandleIntent, which ignores it there.
		return super.onStartCommand(intent, flags, startId);
	}// onStartCommand

	/**
	 * load playlist
	 *
	 * @param filename name of file to load playlist from
	 * @param maxAgeMillis maximum age of the file; ignored if not positive
	 * @return loaded playlist, or null
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
		Playlist ret = null;
		loader = new Playlist.PlaylistLoader();

		if (loader != null) {
			try {
				// Taken before loading, so the time spent loading does not count toward the file's
				// age.
				final long currentTime = System.currentTimeMillis();
				loader.load(this, filename);

				if (!loader.isCancelled() && !loader.hasError()) {// playlist loading not cancelled
					// Example: modified 2 hours ago with the default limit gives 7200000 ≤
					// 86400000, so FRESH. A negative age counts as STALE.
					final long ageMillis = currentTime - loader.timestamp;

					// if no maximum age is given or the file is not too old, return loaded playlist
					if (maxAgeMillis <= 0 || ageMillis >= 0 && ageMillis <= maxAgeMillis) {
						ret = loader.buildPlaylist(this);
						setStatus(PlaylistStatus.FRESH);

						AudioService.onPlaylistLoaded(ret);
					} else setStatus(PlaylistStatus.STALE);// if
				} else if (loader.hasError()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}// if
			} catch (final FileNotFoundException ex) {// file not found
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (final IOException ex) {
				ex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}// try
		}// if

		return ret;
	}// loadPlaylist

	/**
	 * save playlist to file
	 *
	 * @param playlist playlist to save
	 * @param filename name of file to save playlist to
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {// check preconditions
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}// if

		setStatus(PlaylistStatus.SAVING);
		// From here until SAVED or ERROR_SAVING, onDestroy does not cancel this loader.
		loader = new Playlist.PlaylistLoader(playlist);

		if (loader == null) return;

		try {
			loader.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
			broadcastSaved(filename);
		} catch (final IOException ex) {
			ex.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}// try
	}// savePlaylist

	private void broadcastSaved(final String filename) {
		final Intent intent = new Intent();
		intent.setAction(PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(intent);
	}// broadcastSaved

	private void broadcastError(final String filename, final String playlistId) {
		final Intent intent = new Intent();
		intent.setAction(ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Receivers tell the cause of the error from this status name.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) intent.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null) intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcaster.sendBroadcast(intent);
	}// broadcastError

	/**
	 * get playlist status, using shared preferences
	 *
	 * @param contextWrapper context used for preferences
	 * @return status saved in preferences
	 */
	static PlaylistStatus getStatus(final ContextWrapper contextWrapper) {
		// Reads the persisted status so code outside a running service can query it; UNKNOWN if
		// none was ever stored.
		PlaylistStatus ret = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		// valueOf throws IllegalArgumentException if the stored name is no longer a PlaylistStatus
		// constant, for example after a rename.
		if (prefs != null && prefs.contains(STATUS_DATA))
			ret = PlaylistStatus.valueOf(prefs.getString(STATUS_DATA, PlaylistStatus.UNKNOWN.name()));

		return ret;
	}// getStatus

	/**
	 * set playlist status and save it to shared preferences
	 *
	 * @param status status to save
	 */
	private void setStatus(final PlaylistStatus status) {
		// The field feeds broadcasts; the preference feeds the static status queries.
		this.status = status;
		putStatus(STATUS_DATA, status);
	}// setStatus

	private void putStatus(final String key, final PlaylistStatus status) {
		final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();

			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so the new status is stored before any broadcast
				// that follows.
				editor.commit();
			}// if
		}// if
	}// putStatus

	/**
	 * sets current playlist
	 *
	 * @param playlist playlist to set as current
	 */
	static void setCurrentPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}// setCurrentPlaylist

	/**
	 * get current playlist
	 *
	 * @return currently loaded playlist, if any
	 */
	static Playlist getCurrentPlaylist() { return currentPlaylist; }// getCurrentPlaylist

	static Intent createLoadIntent(final Context context, final String filename) {
		final Intent ret = new Intent(ACTION_LOAD, null, context, Audioplayer_1597547149_faefe2c187_PlaylistManager.class);// return Intent to load specified filename
		ret.putExtra(EXTRA_FILENAME, filename);
		// 0 means the file's age is ignored.
		ret.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);// don't care for file age
		return ret;
	}// createLoadIntent

	/**
	 * indicates whether currently loading or expanding playlist
	 *
	 * @param contextWrapper context
	 * @return loading or expanding or not
	 */
	static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper) {
		final PlaylistStatus status = getStatus(contextWrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}// isLoadingOrExpanding

	/**
	 * indicates whether currently saving or expanding playlist
	 *
	 * @param contextWrapper context
	 * @return saving or expanding or not
	 */
	static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
		final PlaylistStatus status = getStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}// isSavingOrExpanding

	/**
	 * indicates whether currently expanding playlist
	 *
	 * @param contextWrapper context
	 * @return expanding or not
	 */
	static boolean isExpanding(final ContextWrapper contextWrapper) {
		return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}// isExpanding
}// Audioplayer_1597547149_faefe2c187_PlaylistManager
