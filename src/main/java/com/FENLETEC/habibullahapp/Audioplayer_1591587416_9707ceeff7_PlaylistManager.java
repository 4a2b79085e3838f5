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
 * PlaylistManager is an IntentService that loads, saves, and expands playlists.
 */
public class Audioplayer_1591587416_9707ceeff7_PlaylistManager extends IntentService {

	/**
	 * The default maximum age in milliseconds of a loaded playlist,
	 * used when the load Intent doesn't give one.
	 */
	protected static final long MAX_AGE_MILLISECS = 1000l * 60 * 60 * 24;

	/**
	 * Returns an Intent that calls the PlaylistManager service
	 * to load a playlist, without an age limit.
	 *
	 * @param context  the Context in which to create the Intent.
	 * @param filename the name of the file to load.
	 * @return         the Intent that will call the PlaylistManager service.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		// Explicit component plus action, so only this service receives it; the data URI is left
		// null.
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1591587416_9707ceeff7_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// 0 turns off the age check in loadPlaylist, so the one-day default only applies when this
		// extra is absent.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * The name of the Intent action used to load a playlist.
	 */
	private static final String ACTION_LOAD =
			"com.example.audioapp.Audioplayer_1591587416_9707ceeff7.PlaylistManager.action.LOAD";

	/**
	 * The name of the Intent action used to expand the currently loaded playlist.
	 */
	private static final String ACTION_EXPAND =
			"com.example.audioapp.Audioplayer_1591587416_9707ceeff7.PlaylistManager.action.EXPAND";

	/**
	 * The name of the Intent action used to save the currently loaded playlist.
	 */
	private static final String ACTION_SAVE =
			"com.example.audioapp.Audioplayer_1591587416_9707ceeff7.PlaylistManager.action.SAVE";

	/**
	 * The name of the Intent action used to cancel the loading,
	 * expanding, or saving of a playlist.
	 */
	private static final String ACTION_CANCEL =
			"com.example.audioapp.Audioplayer_1591587416_9707ceeff7.PlaylistManager.action.CANCEL";

	// Intent extras.
	private static final String EXTRA_FILENAME =
			"com.example.audioapp.PlaylistManager.extra.FILENAME";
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
	private static final String EXTRA_STATUS =
			"com.example.audioapp.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID =
			"com.example.audioapp.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING =
			"com.example.audioapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	// Returns the common prefix of the service's action and preference names.
	public static String getPrefix() {
		// Matches the action names and SHARED_PREFERENCES_NAME, but not the EXTRA_ keys, which use
		// a shorter prefix.
		return "com.example.audioapp.Audioplayer_1591587416_9707ceeff7.PlaylistManager.";
	}

	/**
	 * Name of SharedPreferences file to save playlist status information to.
	 */
	private static final String SHARED_PREFERENCES_NAME =
			"com.example.audioapp.Audioplayer_1591587416_9707ceeff7.PlaylistManager";

	/**
	 * Key used to save and retrieve the PlaylistStatus from the
	 * SharedPreferences with the above name.
	 */
	private static final String STATUS_KEY = "STATUS";

	/**
	 * The name of the Intent action used to inform the UI that
	 * the playlist wasn't loaded.
	 */
	static final String ACTION_PLAYLIST_NOT_LOADED =
			"com.example.audioapp.Audioplayer_1591587416_9707ceeff7.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	/**
	 * The name of the Intent action used to inform the UI that loading,
	 * expanding or saving the playlist failed or was cancelled.
	 */
	static final String ACTION_ERROR =
			"com.example.audioapp.Audioplayer_1591587416_9707ceeff7.PlaylistManager.broadcast.ERROR";

	/**
	 * The names of the Intent actions used to announce that a playlist
	 * has been loaded, expanded or saved.
	 */
	static final String ACTION_PLAYLIST_LOADED =
			"com.example.audioapp.Audioplayer_1591587416_9707ceeff7.PlaylistManager.broadcast.PLAYLIST_LOADED";
	static final String ACTION_PLAYLIST_EXPANDED =
			"com.example.audioapp.Audioplayer_1591587416_9707ceeff7.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	static final String ACTION_PLAYLIST_SAVED =
			"com.example.audioapp.Audioplayer_1591587416_9707ceeff7.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/**
	 * The current status of the PlaylistManager. Use access methods to
	 * ensure status is persisted along with any updates.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * The most recently loaded or expanded playlist.
	 */
	private static Playlist loadedPlaylist = null;

	/**
	 * Sends local broadcasts to let listening components know
	 * when a playlist has been loaded, expanded or saved.
	 */
	private LocalBroadcastManager broadcastManager;

	/**
	 * Loads and saves playlists.
	 */
	private volatile Playlist.PlaylistLoader playlistLoader;

	/**
	 * Flag set by the onStartCommand() method when a cancel Intent arrives.
	 */
	private volatile boolean cancelled;

	/**
	 * Expands the loaded playlist with the tracks from the resource arrays.
	 */
	private volatile Playlist.PlaylistExpander playlistExpander;

	/**
	 * Constructor.
	 */
	public Audioplayer_1591587416_9707ceeff7_PlaylistManager() {
		// IntentService uses this name for its worker thread.
		super(Audioplayer_1591587416_9707ceeff7_PlaylistManager.class.getSimpleName());
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Instantiate the broadcastManager.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// If onDestroy has been called when SAVING a playlist, let the saving complete.
		// Otherwise, cancel any ongoing playlist loading and expanding.
		if ((status != PlaylistStatus.SAVING) &&
		    (playlistLoader != null) && (playlistLoader.isLoading() || playlistLoader.isSaving())) {
			// Set directly rather than through a method; load() callers see it through
			// isCancelled() once load() returns.
			playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}

		if ((playlistExpander != null) && (playlistExpander.isRunning() || playlistExpander.isPending())) {
			playlistExpander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			// Load a playlist.
			if (ACTION_LOAD.equals(action)) {

				// Persisted before any check, so getStatus() from other components reports LOADING
				// while this runs.
				setStatus(PlaylistStatus.LOADING);

				// Get the filename of the playlist file and the
				// maximum age of the loaded data.
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Default 1000 * 60 * 60 * 24 = 86,400,000 ms (24 hours); createLoadIntent()
				// always sends 0 instead.
				long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, MAX_AGE_MILLISECS);

				if ((filename == null) || "".equals(filename)) {
					// Error: no filename to load. This shouldn't happen.
					setStatus(PlaylistStatus.ERROR_LOADING);
					sendErrorBroadcast(filename, null);
					return;
				}

				// Try to load the playlist, setting the status accordingly.
				Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

				// Report a cancelled load.
				if (cancelled || (playlistLoader != null && playlistLoader.isCancelled()) ||
				                 (playlistExpander != null && playlistExpander.isCancelled())) {
					// Checked after loadPlaylist, so a cancel overrides FRESH, STALE or NOT_FOUND,
					// and a loaded playlist is then dropped without being stored.
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					sendErrorBroadcast(filename, null);
					return;
				}

				// If the playlist was loaded, send a broadcast with it.
				if (playlist != null) {
					if (playlist != null) {
						Intent playlistLoadedIntent = new Intent();
						playlistLoadedIntent.setAction(ACTION_PLAYLIST_LOADED);
						playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Static, so the playlist outlives this service instance and is what
						// getLoadedPlaylist() and later SAVE or EXPAND requests use.
						loadedPlaylist = playlist;
						playlistLoadedIntent.putExtra(EXTRA_FILENAME, filename);
						// Only the ID travels in the broadcast; the playlist object itself is
						// reached through getLoadedPlaylist().
						playlistLoadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(playlistLoadedIntent);
					}
					return;
				}

				// Otherwise, send a broadcast to let the UI know that the playlist wasn't loaded.
				Intent notLoadedIntent = new Intent();
				notLoadedIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
				notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
				// The status name tells receivers why nothing was loaded, e.g. STALE or NOT_FOUND.
				notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
				notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
				broadcastManager.sendBroadcast(notLoadedIntent);

			// Expand the loaded playlist.
			} else if (ACTION_EXPAND.equals(action)) {

				setStatus(PlaylistStatus.EXPANDING);

				// Copied into a local so the rest of this expansion uses one playlist even if the
				// static field is reassigned.
				Playlist basePlaylist = loadedPlaylist;

				// Error: there is no playlist to expand.
				if (basePlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					sendErrorBroadcast(null, null);
					return;
				}

				// Kept for the error broadcasts below, which report it even when no expanded
				// playlist is produced.
				String playlistId = basePlaylist.id;
				Playlist playlist = null;

				// Check if the playlist should be saved after it's expanded.
				boolean savePlaylist = false;

				// Get the resource IDs of the string arrays holding the
				// files, titles, descriptions and track types.
				int filesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				int descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				int trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Without a file name the expanded playlist is not saved.
				savePlaylist = filename != null && !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

				// Report a cancelled expansion.
				if (cancelled) {
					// The cancelled flag is only ever set to true in this class, by
					// onStartCommand().
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					sendErrorBroadcast(null, basePlaylist.id);
					return;
				} else {
					// Expand the base playlist.
					Resources resources = getResources();
					if (resources != null) {
						// Instantiate the PlaylistExpander.
						playlistExpander = new Playlist.PlaylistExpander(
								basePlaylist.id,
								basePlaylist.title);

						if (playlistExpander != null) {
							// Get the string arrays from the resources.
							String[] files = resources.getStringArray(filesResourceId);
							String[] titles = resources.getStringArray(titlesResourceId);
							String[] descriptions = resources.getStringArray(descriptionsResourceId);
							String[] trackTypes = resources.getStringArray(trackTypesResourceId);

							// Copy the base playlist's details to the PlaylistExpander.
							playlistExpander.description =
								basePlaylist.description;
							// The expander is constructed with only the ID and title, so the
							// remaining metadata is copied here before tracks are added.
							playlistExpander.category =
								basePlaylist.category;
							playlistExpander.author =
								basePlaylist.author;
							playlistExpander.artwork =
								basePlaylist.artwork;

							// Expand the base playlist with the tracks from the arrays.
							playlist = playlistExpander.addTracks(
									files,
									titles,
									descriptions,
									trackTypes).build();
						}
					}
				}

				// Abort if the expansion has been cancelled.
				if ((playlistExpander != null) && playlistExpander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					sendErrorBroadcast(null, playlistId);
					return;
				}

				// Notify the user if there was an error expanding the playlist.
				if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					sendErrorBroadcast(null, playlistId);
					return;
				}

				// Otherwise, update the loaded, base playlist.
				setStatus(PlaylistStatus.EXPANDED);
				AudioService.onPlaylistExpanded(playlist);

				// Broadcast that the base playlist has been expanded.
				if (playlist != null) {
					Intent playlistChangedIntent = new Intent();
					playlistChangedIntent.setAction(ACTION_PLAYLIST_EXPANDED);
					playlistChangedIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// Replacing the static playlist here is what makes a later ACTION_SAVE write
					// the expanded version.
					loadedPlaylist = playlist;
					playlistChangedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
					broadcastManager.sendBroadcast(playlistChangedIntent);
				}

				// Save the playlist after expanding it.
				if (savePlaylist) savePlaylist(playlist, filename);

			// Save the expanded playlist.
			} else if (ACTION_SAVE.equals(action)) {

				// onDestroy() leaves the loader running while the status is SAVING.
				setStatus(PlaylistStatus.SAVING);

				// Save the loaded playlist.
				savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));

			// Cancel loading or expanding a playlist.
			} else if (ACTION_CANCEL.equals(action)) {
				// Handled in the onStartCommand method.
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Handle cancel actions immediately.
		if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
			// Update the cancelled flag.
			cancelled = true;

			// Cancel any playlist being loaded or saved.
			if (playlistLoader != null) {
				// Reaches whichever loader the worker thread is using, since each load or save
				// replaces the field.
				playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}

			// Cancel any playlist being expanded.
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}

			// Stop the service.
			stopSelf();
		}

		// The cancel intent is still queued for onHandleIntent(), which ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Loads a playlist.
	 *
	 * @param filename
	 *            the name of the playlist file to be loaded.
	 * @param maxAgeMillis
	 *            the maximum age of the loaded data in milliseconds,
	 *            or 0 for no limit.
	 * @return the loaded playlist, or null if it couldn't be loaded,
	 *         the load was cancelled or the data is too old.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		// Get a PlaylistLoader for this PlaylistManager.
		playlistLoader = new Playlist.PlaylistLoader();

		if (playlistLoader != null) {
			try {
				// Load the playlist data from the file.
				long currentTimeMillis = System.currentTimeMillis();
				// The time is taken before load(), so the age is measured from when loading began.
				playlistLoader.load(this, filename);

				// Abort if the load has been cancelled or has failed.
				if (playlistLoader.hasError()) setStatus(PlaylistStatus.ERROR_LOADING);
				if (playlistLoader.isCancelled() || playlistLoader.hasError()) return null;

				// Abort if the data is too old.
				long ageMillis = currentTimeMillis - playlistLoader.timestamp;
				// Example: maxAgeMillis 86,400,000 and a file last modified 25 hours ago gives
				// ageMillis 90,000,000, so STALE. A negative age (timestamp ahead of the clock) is
				// also STALE. maxAgeMillis 0 skips this check.
				if (maxAgeMillis > 0 && (ageMillis < 0 || ageMillis > maxAgeMillis)) {
					setStatus(PlaylistStatus.STALE);
					return null;
				}

				// Update the playlist.
				Playlist playlist = playlistLoader.buildPlaylist(this);
				// FRESH is persisted before AudioService is told about the playlist.
				setStatus(PlaylistStatus.FRESH);
				AudioService.onPlaylistLoaded(playlist);
				return playlist;
			} catch (FileNotFoundException e) {
				// This catch must stay before the IOException one, since FileNotFoundException
				// extends IOException.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return null;
	}

	/**
	 * Saves a playlist.
	 *
	 * @param playlist the playlist to save.
	 * @param filename the name of the file to save it to.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// Null playlist, null or empty filename: ERROR_SAVING is reported without touching any
		// file.
		if ((playlist == null) || (filename == null) || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			sendErrorBroadcast(filename, null);
			return;
		}

		setStatus(PlaylistStatus.SAVING);

		// Get a PlaylistLoader for this PlaylistManager, initializing it with the playlist.
		playlistLoader = new Playlist.PlaylistLoader(playlist);
		if (playlistLoader == null) return;

		// Save the playlist to the file.
		try {
			playlistLoader.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
			// Sent only after SAVED has been persisted, so a receiver calling getStatus() sees
			// SAVED.
			sendSavedBroadcast(filename);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			sendErrorBroadcast(filename, null);
		}
	}

	/**
	 * Informs the UI that loading, expanding or saving the playlist
	 * failed or was cancelled.
	 *
	 * @param filename the name of the file containing the playlist.
	 * @param playlistId the ID of the playlist.
	 */
	private void sendErrorBroadcast(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(ACTION_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Reads the field, so every caller sets the status first; the broadcast then carries the
		// reason for the failure.
		intent.putExtra(EXTRA_STATUS, status.name());

		if (filename != null) intent.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null) intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);

		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Broadcasts an Intent to announce that this playlist has been saved.
	 *
	 * @param filename the name of the file the playlist was saved to.
	 */
	private void sendSavedBroadcast(String filename) {
		Intent intent = new Intent();
		intent.setAction(ACTION_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Sets the status of the PlaylistManager and saves it to SharedPreferences.
	 *
	 * @param status the status to save.
	 */
	private void setStatus(PlaylistStatus status) {
		// The field and the persisted copy are updated together; other components only see the
		// persisted one through getStatus().
		this.status = status;
		saveStatus(STATUS_KEY, status);
	}

	/**
	 * Saves a PlaylistStatus string constant to SharedPreferences.
	 *
	 * @param key the key to save the status under.
	 * @param status the status to save.
	 */
	private void saveStatus(String key, PlaylistStatus status) {
		SharedPreferences preferences = getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor preferencesEditor = preferences.edit();
			if (preferencesEditor != null) {
				preferencesEditor.putString(key, status.name());
				// commit() writes synchronously on the calling thread, normally the worker thread.
				preferencesEditor.commit();
			}
		}
	}

	/**
	 * Returns the current status of the PlaylistManager.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		// Returned when nothing has been saved yet.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences preferences = contextWrapper.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (preferences != null && preferences.contains(STATUS_KEY)) {
			// Stored names must match PlaylistStatus constants; renaming one makes valueOf throw
			// for a value saved earlier.
			status = PlaylistStatus.valueOf(preferences.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	/**
	 * Check if the currently loaded playlist is being loaded or expanded.
	 *
	 * @param contextWrapper the Context from which to get the PlaylistManager status.
	 * @return true if the currently loaded playlist is being loaded or expanded.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		// Reads the persisted status, so it works without a service instance and keeps the last
		// value after the service is destroyed.
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Check if the currently loaded playlist is being expanded.
	 *
	 * @param contextWrapper the Context from which to get the PlaylistManager status.
	 * @return true if the currently loaded playlist is being expanded.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
	}

	/**
	 * Check if the currently loaded playlist is being saved or expanded.
	 *
	 * @param contextWrapper the Context from which to get the PlaylistManager status.
	 * @return true if the currently loaded playlist is being saved or expanded.
	 */
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns a reference to the loaded playlist.
	 *
	 * @return a reference to the loaded playlist, stored as a static member
	 *         of the PlaylistManager class.
	 */
	static Playlist getLoadedPlaylist() {
		return loadedPlaylist;
	}

	/**
	 * Sets the loaded playlist.
	 *
	 * @param playlist the current playlist.
	 */
	static void setLoadedPlaylist(Playlist playlist) {
		// Static, so this affects every PlaylistManager instance and the next SAVE or EXPAND
		// request.
		loadedPlaylist = playlist;
	}
}
