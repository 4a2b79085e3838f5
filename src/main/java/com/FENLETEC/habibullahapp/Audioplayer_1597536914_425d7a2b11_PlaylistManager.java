/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports the result of each through local broadcasts. Each step records a PlaylistStatus in a
 * volatile field and also in private SharedPreferences, so the static helpers can report progress
 * without a reference to the service. The loaded or expanded playlist is kept in a static field;
 * an expand reads it as its source and a save writes it, so a load or setCurrentPlaylist must come
 * before either. A cancel request is acted on in onStartCommand on the main thread, where it flags
 * the running loader or expander and stops the service.
 */
package com.FENLETEC.habibullahapp;

import android.app.AlarmManager;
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
 * Loads, expands and saves playlists on a worker thread and reports the
 * results through local broadcasts.
 */
public class Audioplayer_1597536914_425d7a2b11_PlaylistManager extends IntentService {

	private static final String ACTION_LOAD = "com.example.audioapp.Audioplayer_1597536914_425d7a2b11.PlaylistManager.action.LOAD";
	private static final String ACTION_SAVE = "com.example.audioapp.Audioplayer_1597536914_425d7a2b11.PlaylistManager.action.SAVE";
	private static final String ACTION_EXPAND = "com.example.audioapp.Audioplayer_1597536914_425d7a2b11.PlaylistManager.action.EXPAND";
	private static final String ACTION_CANCEL = "com.example.audioapp.Audioplayer_1597536914_425d7a2b11.PlaylistManager.action.CANCEL";

	/**
	 * Extra keys use a shorter prefix than the actions and broadcasts, so they do not begin with
	 * the value getNamePrefix returns.
	 */
	private static final String EXTRA_PREFIX = "com.example.audioapp.PlaylistManager.";
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";

	private static final String BROADCAST_PREFIX = "com.example.audioapp.Audioplayer_1597536914_425d7a2b11.PlaylistManager.broadcast.";
	private static final String DEFAULT_CATEGORY = "android.intent.category.DEFAULT";

	private static final String PREFS_NAME = "com.example.audioapp.Audioplayer_1597536914_425d7a2b11.PlaylistManager";

	/**
	 * One day in milliseconds (86,400,000). It is used only when a LOAD intent lacks the max-age
	 * extra, and createLoadIntent always sets that extra to 0.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = AlarmManager.INTERVAL_DAY;

	// Accessed from more than one thread, so must be volatile
	volatile private PlaylistStatus status = PlaylistStatus.UNKNOWN;
	// Accessed from two threads (the main thread and the one running this class)
	volatile private Playlist.PlaylistLoader playlistLoader;
	volatile private Playlist.PlaylistExpander playlistExpander;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Static, so it outlives a single service instance. getCurrentPlaylist and the EXPAND and SAVE
	 * actions read it, and it is replaced only after a successful load or expand, or through
	 * setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Set only by a cancel request in onStartCommand and never cleared in this class, so once it
	 * is set, every later load or expand handled by this instance ends as cancelled.
	 */
	private volatile boolean cancelled;

	public Audioplayer_1597536914_425d7a2b11_PlaylistManager() {
		super("Audioplayer_1597536914_425d7a2b11_PlaylistManager");
	}

	/**
	 * Reads the status last persisted by setStatus, and returns UNKNOWN when nothing has been
	 * stored yet. Enum valueOf throws IllegalArgumentException if the stored string is not a
	 * PlaylistStatus name.
	 */
	static PlaylistStatus getStoredStatus(ContextWrapper contextWrapper) {
		PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			playlistStatus = PlaylistStatus
					.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return playlistStatus;
	}

	/**
	 * Like the two checks below, this reads the persisted status rather than the instance field,
	 * so any component can call it without a reference to the running service.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStoredStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStoredStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		return (getStoredStatus(contextWrapper) == PlaylistStatus.EXPANDING);
	}

	// Prefix shared by the actions and broadcasts of this service
	public static String getNamePrefix() {
		return PREFS_NAME + ".";
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Passing 0 as the max age turns off the staleness check in loadPlaylist, because that check
	 * marks a playlist STALE only when maxAgeMillis is greater than zero.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1597536914_425d7a2b11_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	// Called only from the thread that runs this class
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;

		playlistLoader = new Playlist.PlaylistLoader();
		if (playlistLoader != null) {
			try {
				// Taken before the file is read, so the time spent loading does not count toward
				// the playlist's age.
				long now = System.currentTimeMillis();
				playlistLoader.load(this, filename);
				// On a cancelled header read, status stays LOADING and null is returned; an error
				// gives ERROR_LOADING.
				if (!(playlistLoader.isCancelled() || playlistLoader.hasError())) {
					long age = now - playlistLoader.timestamp;
					// Example: with maxAgeMillis of 86,400,000 and a timestamp two days old, age
					// is 172,800,000 and the playlist is STALE. A timestamp later than now gives a
					// negative age and is STALE too. A STALE result returns null, which
					// onHandleIntent reports as PLAYLIST_NOT_LOADED carrying status STALE.
					if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						// All is well; load the playlist from the file
						playlist = playlistLoader.buildPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
				} else if (playlistLoader.hasError()) {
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

	// Called only from the thread that runs this class
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, a null or empty filename, or an IOException from save all fall through
		// to ERROR_SAVING and an error broadcast, which may carry no filename.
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
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	// Called only from the thread that runs this class
	private void setStatus(PlaylistStatus status) {
		// The field serves onDestroy on the main thread, while the persisted copy serves the
		// static status helpers.
		this.status = status;
		putStatus("STATUS", status);
	}
	// Called only from the thread that runs this class
	private void putStatus(String key, PlaylistStatus value) {
		SharedPreferences prefs =
				getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, value.name());
				// The boolean result of commit is ignored, so a failed write leaves the previously
				// stored status in place.
				editor.commit();
			}
		}
	}

	// Called only from the thread that runs this class
	private void broadcastPlaylistSaved(String filename) {
		Intent savedIntent = new Intent();
		savedIntent.setAction(BROADCAST_PREFIX + "PLAYLIST_SAVED");
		savedIntent.addCategory(DEFAULT_CATEGORY);
		savedIntent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(savedIntent);
	}

	// Called only from the thread that runs this class
	private void broadcastError(String filename, String playlistId) {
		Intent errorIntent = new Intent();
		errorIntent.setAction(BROADCAST_PREFIX + "ERROR");
		errorIntent.addCategory(DEFAULT_CATEGORY);
		// The status comes from the field, so each caller sets the failing status before
		// broadcasting, and every caller in this class does so.
		errorIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			errorIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(errorIntent);
	}

	// Called on the main thread
	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	// Called on the main thread
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread before the intent is queued for onHandleIntent.
		// This lets a cancel reach work already in progress instead of waiting behind it in the
		// queue.
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				// Politely ask the loader or expander to stop if it's doing anything
				if (playlistLoader != null) {
					// The state is set directly; loadPlaylist and onHandleIntent later see it
					// through isCancelled.
					playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				// Stop the service
				stopSelf();
			}
		}

		// The superclass still queues the cancel intent, which is why onHandleIntent has an empty
		// CANCEL branch.
		return super.onStartCommand(intent, flags, startId);
	}

	// Called on the main thread
	@Override
	public void onDestroy() {
		// Ask a running loader (unless it is saving) and a running expander to stop
		if (status != PlaylistStatus.SAVING &&
				(playlistLoader != null && (playlistLoader.isLoading() || playlistLoader.isSaving()))) {
			playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		// The isPending and isRunning checks limit the cancel to an expander that has not
		// finished.
		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}

	// Called from a worker thread, not the main one
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Status becomes LOADING before the filename is checked, so even a request that is
				// then rejected briefly shows as loading to isLoadingOrExpanding.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
						DEFAULT_MAX_AGE_MILLISECS);
				Playlist playlist = null;
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				playlist = loadPlaylist(filename, maxAgeMillis);
				// Cancellation is checked before the null result. A cancelled load is therefore
				// reported through the ERROR broadcast with CANCELLED_LOADING rather than as
				// PLAYLIST_NOT_LOADED.
				if (cancelled ||
						(playlistLoader != null && playlistLoader.isCancelled()) ||
						(playlistExpander != null && playlistExpander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}
				if (playlist == null) {
					// The playlist wasn't loaded; notify the rest of the app
					Intent notLoadedIntent = new Intent();
					notLoadedIntent.setAction(BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED");
					notLoadedIntent.addCategory(DEFAULT_CATEGORY);
					notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
					notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
					broadcastManager.sendBroadcast(notLoadedIntent);
					return;
				} else {
					// The playlist was loaded successfully; notify the rest of the app
					Intent loadedIntent = new Intent();
					loadedIntent.setAction(BROADCAST_PREFIX + "PLAYLIST_LOADED");
					loadedIntent.addCategory(DEFAULT_CATEGORY);
					// currentPlaylist is replaced before the broadcast, so receivers that call
					// getCurrentPlaylist get the new playlist.
					currentPlaylist = playlist;
					loadedIntent.putExtra(EXTRA_FILENAME, filename);
					loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
					broadcastManager.sendBroadcast(loadedIntent);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				String playlistId = null;
				Playlist playlist = null;
				setStatus(PlaylistStatus.EXPANDING);
				// The source is copied once into a local, so a setCurrentPlaylist call during
				// expansion does not change which playlist is expanded. With no current playlist
				// the code drops to ERROR_EXPANDING at the end.
				final Playlist sourcePlaylist = currentPlaylist;
				if (sourcePlaylist != null) {
					playlistId = sourcePlaylist.id;
					// A missing resource id extra leaves 0, for which Resources.getStringArray
					// throws Resources.NotFoundException.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null or empty filename disables saving.
					final boolean saveAfterExpanding = filename != null && (!"".equals(filename)) && intent
							.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, sourcePlaylist.id);
						return;
					} else if (sourcePlaylist == null) {
						playlist = null;
					} else {
						Resources res = getResources();
						if (res != null) {
							playlistExpander = new Playlist.PlaylistExpander(sourcePlaylist.id,
									sourcePlaylist.title);
							if (playlistExpander != null) {
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);
								playlistExpander.author = sourcePlaylist.author;
								playlistExpander.description = sourcePlaylist.description;
								playlistExpander.category = sourcePlaylist.category;
								playlistExpander.artwork = sourcePlaylist.artwork;
								// The result keeps the source's id, title, author, description,
								// category and artwork, with tracks built from the four string
								// arrays.
								playlist = playlistExpander
										.addTracks(files, titles, descriptions, trackTypes)
										.build();
							}
						}
					}
					// This check runs before the null check, so a cancel that arrives while tracks
					// are being added is reported as CANCELLED_EXPANDING whether or not a playlist
					// was built.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
						return;
					}
					if (playlist == null) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
						return;
					} else {
						// Order matters here: status becomes EXPANDED, AudioService is told,
						// currentPlaylist is replaced and the broadcast is sent. Only then comes
						// the optional save, which moves status on to SAVING and then SAVED or
						// ERROR_SAVING.
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(playlist);
						if (playlist != null) {
							Intent expandedIntent = new Intent();
							expandedIntent.setAction(BROADCAST_PREFIX + "PLAYLIST_EXPANDED");
							expandedIntent.addCategory(DEFAULT_CATEGORY);
							currentPlaylist = playlist;
							expandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcastManager.sendBroadcast(expandedIntent);
						}
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
						return;
					}
				}
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
			} else if (ACTION_SAVE.equals(action)) {
				// savePlaylist sets SAVING again itself. It saves whatever currentPlaylist holds,
				// and a null one ends as ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {
				// Nothing to do here; cancelling is handled in onStartCommand(Intent, int, int)
			}
		}
	}

}
