package com.FENLETEC.habibullahapp;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
* An {@link IntentService} subclass for handling asynchronous task requests in
* a service on a separate handler thread.
*/
public class Audioplayer_1597537311_c40c658294_PlaylistManager extends IntentService {
	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread and write these
	 * cancel-related fields while onHandleIntent reads them on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader playlistFile;
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcaster;
	/**
	 * Static, so it outlives one service instance; set only after a successful load or expand, and
	 * read by expand and save.
	 */
	private static Playlist currentPlaylist;
	private static final String ACTION_PREFIX =
			"com.example.player.Audioplayer_1597537311_c40c658294.PlaylistManager.";
	// Actions:
	private static final String ACTION_CANCEL_PLAYLIST_ACTION = ACTION_PREFIX + "action.CANCEL";
	private static final String ACTION_EXPAND_PLAYLIST_ACTION = ACTION_PREFIX + "action.EXPAND";
	private static final String ACTION_LOAD_PLAYLIST_ACTION = ACTION_PREFIX + "action.LOAD";
	private static final String ACTION_SAVE_PLAYLIST_ACTION = ACTION_PREFIX + "action.SAVE";
	// Broadcast intents:
	private static final String ERROR_ACTION = ACTION_PREFIX + "broadcast.ERROR";
	private static final String PLAYLIST_EXPANDED_ACTION = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	private static final String PLAYLIST_LOADED_ACTION = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	private static final String PLAYLIST_NOT_LOADED_ACTION = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String PLAYLIST_SAVED_ACTION = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	private static final String PREFERENCES_FILENAME = "com.example.player.Audioplayer_1597537311_c40c658294.PlaylistManager";
	// Intent extras:
	private static final String EXTRA_PREFIX = "com.example.player.PlaylistManager.";
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
	private static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
	// Extras required for loading a playlist or (or saving after) expanding a
	// playlist:
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID =
			EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
	// Whether to save the playlist to disk after expanding it:
	private static final String EXTRA_SAVE_AFTER_EXPANDING =
			EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
	// The maximum age (in milliseconds) that a playlist may have before the PlaylistManager
	// is no longer willing to load it from disk.
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
	// For checking the state of the PlaylistManager:
	private static final String STATUS_KEY = "STATUS";
	public Audioplayer_1597537311_c40c658294_PlaylistManager() {
		super("Audioplayer_1597537311_c40c658294_PlaylistManager");
	}

	/**
     * Creates an intent for starting this service to perform a loading action with the given
     * parameters. The playlist is loaded regardless of its age.
     *
     * @param filename The name of a local playlist file to read.
     */
    static Intent newLoadIntent(Context context, String filename) {
        Intent intent =
                new Intent(ACTION_LOAD_PLAYLIST_ACTION, null, context,
                        Audioplayer_1597537311_c40c658294_PlaylistManager.class);

        intent.putExtra(EXTRA_FILENAME, filename);
		// 0 means no age limit; without this extra onHandleIntent would use its one-day default.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

	/**
	 * Loads a playlist from a local file.
	 *
	 * @param filename The name of a local playlist file to read.
	 * @param maxAgeMillisecs The maximum age (in milliseconds) that a playlist file may have before
	 * we should not try to load it; a value of 0 or less means no limit.
	 * @return The loaded playlist or null on failure.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		playlistFile = new Playlist.PlaylistLoader();
		Playlist playlist = null;

		if (playlistFile != null) {
			try {
				// Let's see if we can load the playlist from disk.
				long now = System.currentTimeMillis();

				// The time is taken before the read, so a slow read does not add to the file's
				// measured age.
				playlistFile.load(this, filename);

				// A cancelled read leaves playlist null and the status at LOADING; the caller then
				// reports not-loaded or cancelled. A failed read gives ERROR_LOADING.
				if (!playlistFile.isCancelled() && !playlistFile.hasError()) {
					// Example: timestamp 1000 ms before now gives fileAge 1000, which loads
					// under the 86400000 default.
					long fileAge = now - playlistFile.timestamp;

					// With a limit set, a negative age (timestamp after now) counts as stale as
					// well.
					if ((maxAgeMillisecs <= 0) || ((fileAge >= 0) && (fileAge <= maxAgeMillisecs))) {
						playlist = playlistFile.buildPlaylist(this);
						// FRESH is stored before AudioService is told, so a status read from that
						// call sees it.
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else if (playlistFile.hasError()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// Must stay ahead of the IOException catch, since FileNotFoundException is a
				// subclass of it.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Reads the current status of the PlaylistManager.
	 *
	 * @return The status or UNKNOWN if it cannot be determined.
	 */
	static PlaylistStatus readStatus(android.content.ContextWrapper cw) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences settings = cw.getSharedPreferences(PREFERENCES_FILENAME,
				Context.MODE_PRIVATE);

		if ((settings != null) && settings.contains(STATUS_KEY)) {
			String statusStr = settings.getString(STATUS_KEY,
					PlaylistStatus.UNKNOWN.name());

			// valueOf throws IllegalArgumentException for a name that is no constant, so renaming
			// a PlaylistStatus constant breaks values stored under the old name.
			status = PlaylistStatus.valueOf(statusStr);
		}
		return status;
	}

	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

	/**
	 * Sets the current playlist, which may be null.
	 *
	 * @param playlist May be null.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1597537311_c40c658294_PlaylistManager.currentPlaylist = playlist;
	}

	/**
	 * Saves the given playlist to disk.
	 *
	 * @param playlist The playlist to save.
	 * @param filename The name of the file to write.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, or a null or empty filename, skips writing and ends in ERROR_SAVING
		// with an error broadcast.
		if ((playlist != null) && (filename != null) && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistFile = new Playlist.PlaylistLoader(playlist);
			if (playlistFile == null) return;
			try {
                playlistFile.save(this, filename);
				// SAVED is stored before the broadcast, so receivers that call readStatus see it.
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
	 * Sets the current status both locally and persistently (so that other tasks can see it).
	 *
	 * @param status The current status (not null).
	 */
	private void setStatus(PlaylistStatus status) {
		// The in-memory copy is what broadcastError and the not-loaded broadcast send as
		// EXTRA_STATUS.
		this.status = status;
		// Save the status so that other components can read it:
		saveStatus(STATUS_KEY, status);
	}

	/**
	 * Broadcasts that the playlist was saved.
	 *
	 * @param filename The name of the file to which the playlist was saved.
	 */
	private void broadcastPlaylistSaved(String filename) {
		Intent intent = new Intent();

		intent.setAction(PLAYLIST_SAVED_ACTION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(intent);
	}

	/**
	 * Saves the given key and status to persistent storage.
	 *
	 * @param key A non-null key.
	 * @param status A non-null status.
	 */
	private void saveStatus(String key, PlaylistStatus status) {
		SharedPreferences settings =
				getSharedPreferences(PREFERENCES_FILENAME, MODE_PRIVATE);

		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();

			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so readStatus elsewhere sees the new value once
				// this returns.
				editor.commit();
			}
		}
	}

	/**
	 * Broadcasts on ERROR_ACTION the current value of 'status', which should contain an error.
	 *
	 * @param filename The name of the file for which the error occurred, if a specific file is
	 * known. May be null.
	 * @param playlistId The ID of the playlist for which the error occurred, if a specific playlist
	 * is known. May be null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();

		intent.setAction(ERROR_ACTION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Callers must call setStatus first; this sends whatever status holds at this moment.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcaster.sendBroadcast(intent);
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Determines whether the current playlist is expanding.

	 * @param cw The context to use.
	 * @return true if expanding, false otherwise.
	 */
	static boolean isExpanding(android.content.ContextWrapper cw) {
		return readStatus(cw) == PlaylistStatus.EXPANDING;
	}

	/**
	 * Determines whether the current playlist is loading.

	 * @param cw The context to use.
	 * @return true if loading or expanding, false otherwise.
	 */
	static boolean isLoading(android.content.ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		// EXPANDING also counts as loading here, and as saving in isSaving.
		return (status == PlaylistStatus.LOADING) ||
				(status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Determines whether the current playlist is saving.

	 * @param cw The context to use.
	 * @return true if saving or expanding, false otherwise.
	 */
	static boolean isSaving(android.content.ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return (status == PlaylistStatus.SAVING) ||
				(status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Every broadcast helper uses this, so nothing may broadcast before onCreate has run.
		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * If a load or expand is in progress, cancels it.
	 */
	@Override
	public void onDestroy() {
		// During SAVING the loader is left to finish its write; the expander is cancelled in
		// either case.
		if (status != PlaylistStatus.SAVING) {
			// A save in progress is not interrupted.
			if ((playlistFile != null) && (playlistFile.isLoading() || playlistFile.isSaving())) {
				playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}

		if ((expander != null) && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	/**
	 * Handles actions to load, expand and save a playlist.
	 *
	 * @param intent The intent to handle; ignored if null.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			final int playlistFilesResId;
			final int playlistTitlesResId;
			final int playlistDescriptionsResId;
			final int playlistTrackTypesResId;
			final String filename;

			if (ACTION_LOAD_PLAYLIST_ACTION.equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				filename = intent.getStringExtra(EXTRA_FILENAME);
				long maxAgeMillisecs =
						intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				if ((filename == null) || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

                    // Any cancellation flag wins over the result, even if a playlist was loaded;
                    // it is reported as CANCELLED_LOADING.
                    if (!cancelled && ((playlistFile == null) || !playlistFile.isCancelled()) &&
							((expander == null) || !expander.isCancelled())) {
                        if (playlist != null) {
                            Intent loadedIntent = new Intent();

                            loadedIntent.setAction(PLAYLIST_LOADED_ACTION);
                            loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before the broadcast, so receivers calling
                            // getCurrentPlaylist get this playlist.
                            currentPlaylist = playlist;
                            loadedIntent.putExtra(EXTRA_FILENAME, filename);
                            loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcaster.sendBroadcast(loadedIntent);
                        } else {
                            Intent playlistNotLoadedIntent = new Intent();

                            playlistNotLoadedIntent.setAction(PLAYLIST_NOT_LOADED_ACTION);
                            playlistNotLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The status here is what loadPlaylist left: STALE, NOT_FOUND,
							// ERROR_LOADING, or LOADING after a cancelled read.
							playlistNotLoadedIntent.putExtra(EXTRA_STATUS, status.name());
                            playlistNotLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcaster.sendBroadcast(playlistNotLoadedIntent);
                        }
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
                }
			} else if (ACTION_EXPAND_PLAYLIST_ACTION.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				Playlist expandedPlaylist = null;
                // Expansion works only on a previously loaded playlist; without one it ends in
                // ERROR_EXPANDING with neither filename nor id.
                Playlist playlist = currentPlaylist;
                String playlistId;

				if (playlist != null) {
                    playlistId = playlist.id;
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);

					return;
				}

				// Each of the four ids must name a string array; a missing extra gives 0, which
				// getStringArray rejects with Resources.NotFoundException.
				playlistFilesResId =
						intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				playlistTitlesResId =
						intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				playlistDescriptionsResId =
						intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				playlistTrackTypesResId =
						intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				filename = intent.getStringExtra(EXTRA_FILENAME);

				// Without a filename the expanded playlist is not saved.
				boolean saveAfterExpanding =
						filename != null && !"".equals(filename) &&
						intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlist.id);
					return;
				} else if (playlist != null) {
					Resources res = getResources();

					if (res != null) {
						expander =
								new Playlist.PlaylistExpander(playlist.id, playlist.title);
						if (expander != null) {
						    String[] playlistFiles = res.getStringArray(playlistFilesResId);
							String[] playlistTitles = res.getStringArray(playlistTitlesResId);
							String[] playlistDescriptions = res.getStringArray(playlistDescriptionsResId);
							String[] playlistTrackTypes = res.getStringArray(playlistTrackTypesResId);
							// Metadata is copied onto the expander before expand and build, so the
							// built playlist carries it.
							expander.description = playlist.description;
							expander.category = playlist.category;
							expander.author = playlist.author;
							expander.artwork = playlist.artwork;
							expandedPlaylist =
									expander.addTracks(playlistFiles, playlistTitles, playlistDescriptions,
											playlistTrackTypes).build();
						}
					}
				}

				// A cancelled expander wins over any built result.
				if ((expander != null) && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
				} else if (expandedPlaylist != null) {
					setStatus(PlaylistStatus.EXPANDED);
					AudioService.onPlaylistExpanded(expandedPlaylist);
					// Now broadcast the newly expanded playlist so that
					// whoever is listening can get hold of it.
					Intent expandedIntent = new Intent();

					expandedIntent.setAction(PLAYLIST_EXPANDED_ACTION);
					expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// Replaced before the broadcast, so receivers reading getCurrentPlaylist see
					// the expanded playlist.
					currentPlaylist = expandedPlaylist;
					expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
					broadcaster.sendBroadcast(expandedIntent);

					// If requested, write out the expanded playlist.
					if (saveAfterExpanding) {
						// Runs after the EXPANDED broadcast; the status then moves on to SAVED or
						// ERROR_SAVING.
						savePlaylist(expandedPlaylist, filename);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			} else if (ACTION_SAVE_PLAYLIST_ACTION.equals(action)) {
				setStatus(PlaylistStatus.SAVING);

				filename = intent.getStringExtra(EXTRA_FILENAME);

				savePlaylist(currentPlaylist, filename);
			} else if (ACTION_CANCEL_PLAYLIST_ACTION.equals(action)) {
				// Currently, this is never handled in onHandleIntent (it must be
				// handled in onStartCommand instead).
			}
		}
	}

	/**
	 * Handles actions to cancel loading and/or expanding.
	 *
	 * {@inheritDoc}
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();

			if (ACTION_CANCEL_PLAYLIST_ACTION.equals(action)) {
				// onStartCommand runs on the main thread, so this reaches a job already running on
				// the worker thread. The flag is never cleared, so later load and expand intents
				// in this instance end as cancelled.
				cancelled = true;
				if (playlistFile != null) {
					playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// stopSelf leads to onDestroy, which cancels the loader and the expander again.
				stopSelf();
			}
		}

		// The cancel intent is still queued for onHandleIntent, where it does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
}
