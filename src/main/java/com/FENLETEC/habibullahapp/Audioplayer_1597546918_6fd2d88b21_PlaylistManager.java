/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome as a local broadcast. Every step records a PlaylistStatus both in a
 * volatile field and in private SharedPreferences, so the static helpers can check progress from
 * any component that has a ContextWrapper. A loaded or expanded playlist is kept in a static field
 * that setPlaylist and getPlaylist share. Expand and save work on whatever that field holds, so a
 * load or setPlaylist call has to come first. Cancel intents are handled in onStartCommand, which
 * flags the running loader and expander and asks the service to stop.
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

public class Audioplayer_1597546918_6fd2d88b21_PlaylistManager extends IntentService {

	/**
	 * NAME is both the SharedPreferences file that holds the status and the root of every action
	 * and broadcast string.
	 */
	private static final String NAME = "com.example.audioapp.Audioplayer_1597546918_6fd2d88b21.PlaylistManager";

	private static final String PREFIX = NAME + ".";

	private static final String ACTION_LOAD = PREFIX + "action.LOAD";

	private static final String ACTION_SAVE = PREFIX + "action.SAVE";

	private static final String ACTION_EXPAND = PREFIX + "action.EXPAND";

	private static final String ACTION_CANCEL = PREFIX + "action.CANCEL";


	/**
	 * Extra keys have a different root from PREFIX, so they cannot be rebuilt from getPrefix;
	 * senders need these exact strings.
	 */
	private static final String EXTRA_PREFIX = "com.example.audioapp.PlaylistManager.extra.";

	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";

	private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";

	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";

	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";

	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";

	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";

	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";

	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";

	private static final String BROADCAST_PREFIX = PREFIX + "broadcast.";

	private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";

	private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";

	private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";

	private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";

	private static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";

	/**
	 * Both are volatile because onStartCommand cancels them from the main thread while
	 * onHandleIntent uses them on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader loader;

	private volatile Playlist.PlaylistExpander expander;

	private volatile boolean cancelled;

	private android.support.v4.content.LocalBroadcastManager broadcastManager;

	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Static, so the playlist outlives each service instance and is shared with the static
	 * accessors.
	 */
	private static Playlist currentPlaylist;

	public Audioplayer_1597546918_6fd2d88b21_PlaylistManager() {
		super("Audioplayer_1597546918_6fd2d88b21_PlaylistManager");
	}

	/**
	 * Max age 0 turns off the staleness check, so this load accepts a file of any age. The one-day
	 * default in onHandleIntent applies only when the extra is absent.
	 */
	static Intent createLoadIntent(Context context, String fileName) {
		Intent intent = new Intent(ACTION_LOAD, null, context,
				Audioplayer_1597546918_6fd2d88b21_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, fileName);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Returns null on cancel, error, stale or missing file, and the status it sets tells which.
	 * Only success sets FRESH and notifies AudioService. Example: maxAge 86400000 and a file
	 * stamped two days earlier gives age 172800000, which is over the limit, so the result is
	 * STALE. A timestamp in the future gives a negative age and is also STALE.
	 */
	private Playlist load(String fileName, long maxAgeMillis) {
		PlaylistStatus errorStatus = PlaylistStatus.ERROR_LOADING;
		Playlist playlist = null;
		this.loader = new Playlist.PlaylistLoader();
		if (this.loader == null)
			return playlist;
		try {
			long now = System.currentTimeMillis();
			this.loader.load(this, fileName);
			// A cancel without an error leaves the status at LOADING. onHandleIntent's cancel
			// check then reports it.
			if ((this.loader.isCancelled()) || (this.loader.hasError())) {
				if (this.loader.hasError())
					setStatus(errorStatus);
				return playlist;
			}
			long age = now - this.loader.timestamp;
			// A non-positive maximum age accepts a playlist of any age.
			if ((maxAgeMillis > 0L) && ((age < 0L) || (age > maxAgeMillis))) {
				setStatus(PlaylistStatus.STALE);
				return playlist;
			}
			playlist = this.loader.buildPlaylist(this);
			setStatus(PlaylistStatus.FRESH);
			AudioService.onPlaylistLoaded(playlist);
			return playlist;
		} catch (FileNotFoundException e) {
			setStatus(PlaylistStatus.NOT_FOUND);
			return playlist;
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(errorStatus);
		}
		return playlist;
	}

	/**
	 * Reads the last persisted status, so it reflects setStatus from any instance. It returns
	 * UNKNOWN if no status was ever written. A stored string that is not an enum name makes
	 * valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus getStatus(ContextWrapper wrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = wrapper
				.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		if ((prefs != null)
				&& (prefs.contains("STATUS")))
			status = PlaylistStatus.valueOf(prefs
					.getString("STATUS", status.name()));
		return status;
	}

	public static String getPrefix() {
		return PREFIX;
	}

	static void setPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * A null playlist or an empty name gives ERROR_SAVING and an error broadcast, with nothing
	 * written. Otherwise the status goes SAVING then SAVED plus a saved broadcast, or ERROR_SAVING
	 * if the write throws IOException.
	 */
	private void save(Playlist playlist, String fileName) {
		if (playlist == null) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(fileName, null);
			return;
		}
		if ((fileName == null) || ("".equals(fileName))) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(fileName, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);
		// Replacing this.loader lets a cancel from onStartCommand reach the save now running.
		this.loader = new Playlist.PlaylistLoader(playlist);
		if (this.loader == null)
			return;
		try {
			this.loader.save(this, fileName);
			setStatus(PlaylistStatus.SAVED);
			broadcastSaved(fileName);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(fileName, null);
		}
	}

	private void broadcastSaved(String fileName) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory("android.intent.category.DEFAULT");
		intent.putExtra(EXTRA_FILENAME, fileName);
		this.broadcastManager.sendBroadcast(intent);
	}

	static Playlist getPlaylist() {
		return currentPlaylist;
	}

	static boolean isExpanding(ContextWrapper wrapper) {
		return PlaylistStatus.EXPANDING == getStatus(wrapper);
	}

	static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
		PlaylistStatus status = getStatus(wrapper);
		return (PlaylistStatus.LOADING == status)
				|| (PlaylistStatus.EXPANDING == status);
	}

	static boolean isSavingOrExpanding(ContextWrapper wrapper) {
		PlaylistStatus status = getStatus(wrapper);
		return (PlaylistStatus.SAVING == status)
				|| (PlaylistStatus.EXPANDING == status);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.broadcastManager = android.support.v4.content.LocalBroadcastManager
				.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// While the status is SAVING, destroying the service leaves the loader's state alone. In
		// any other status, a loader that is loading or saving is marked CANCELLED.
		if (this.status != PlaylistStatus.SAVING) {
			if ((this.loader != null) && (this.loader.isLoading() || this.loader.isSaving())) {
				this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		if ((this.expander != null) && (this.expander.isRunning() || this.expander.isPending())) {
			this.expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Playlist playlist;
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (ACTION_LOAD.equals(action)) {
			setStatus(PlaylistStatus.LOADING);
			String fileName = intent.getStringExtra(EXTRA_FILENAME);
			// Defaults to one day.
			long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
			Intent broadcast;
			if ((fileName == null) || ("".equals(fileName))) {
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(fileName, null);
				return;
			}
			playlist = load(fileName, maxAgeMillis);
			// If any of the three cancel flags is set, CANCELLED_LOADING replaces whatever status
			// load set.
			if ((this.cancelled) || ((this.loader != null) && (this.loader.isCancelled()))
					|| ((this.expander != null) && (this.expander.isCancelled()))) {
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(fileName, null);
				return;
			}
			// status holds the reason load set: STALE, NOT_FOUND or ERROR_LOADING.
			if (playlist == null) {
				broadcast = new Intent();
				broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
				broadcast
						.addCategory("android.intent.category.DEFAULT");
				broadcast.putExtra(EXTRA_STATUS,
						this.status.name());
				broadcast.putExtra(EXTRA_FILENAME, fileName);
				this.broadcastManager
						.sendBroadcast(broadcast);
				return;
			}
			if (playlist == null)
				return;
			broadcast = new Intent();
			broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
			broadcast
					.addCategory("android.intent.category.DEFAULT");
			// The static field is set before the broadcast goes out, so receivers that call
			// getPlaylist get the new playlist.
			currentPlaylist = playlist;
			broadcast.putExtra(EXTRA_FILENAME, fileName);
			broadcast.putExtra(EXTRA_PLAYLIST_ID,
					playlist.id);
			this.broadcastManager
					.sendBroadcast(broadcast);
			return;
		}
		if (ACTION_EXPAND.equals(action)) {
			// Expanding needs currentPlaylist. It builds a new playlist from four string-array
			// resources plus metadata copied from the current one.
			setStatus(PlaylistStatus.EXPANDING);
			playlist = currentPlaylist;
			if (playlist == null) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}
			String playlistId = playlist.id;
			// All four IDs must name string-array resources. A missing extra reads as 0, and
			// getStringArray throws Resources.NotFoundException for it.
			int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			String fileName = intent.getStringExtra(EXTRA_FILENAME);
			boolean saveAfterExpanding = false;
			// Without a file name the expanded playlist is not saved.
			if ((fileName != null) && (!"".equals(fileName))
					&& (intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)))
				saveAfterExpanding = true;
			PlaylistStatus newStatus;
			Playlist expandedPlaylist;
			if (this.cancelled) {
				newStatus = PlaylistStatus.CANCELLED_EXPANDING;
				setStatus(newStatus);
				broadcastError(null,
						playlist.id);
				return;
			} else if (playlist == null) {
				expandedPlaylist = null;
			} else {
				Resources resources = getResources();
				if (resources == null) {
					expandedPlaylist = null;
				} else {
					// The expander is stored in the field before building, so onStartCommand can
					// cancel it while addTracks runs.
					this.expander = new Playlist.PlaylistExpander(
							playlist.id,
							playlist.title);
					if (this.expander == null) {
						expandedPlaylist = null;
					} else {
						String[] files = resources
								.getStringArray(filesResId);
						String[] titles = resources
								.getStringArray(titlesResId);
						String[] descriptions = resources
								.getStringArray(descriptionsResId);
						String[] trackTypes = resources
								.getStringArray(trackTypesResId);
						this.expander.author = playlist.author;
						this.expander.description = playlist.description;
						this.expander.artwork = playlist.artwork;
						this.expander.category = playlist.category;
						expandedPlaylist = this.expander.addTracks(
								files, titles,
								descriptions, trackTypes).build();
					}
				}

			}

			// Cancellation is checked first, so a cancelled expand is reported as cancelled even
			// if a playlist was built.
			if ((this.expander != null) && (this.expander.isCancelled())) {
				newStatus = PlaylistStatus.CANCELLED_EXPANDING;
				setStatus(newStatus);
				broadcastError(null, playlistId);
			} else if (expandedPlaylist != null) {
				setStatus(PlaylistStatus.EXPANDED);
				AudioService.onPlaylistExpanded(expandedPlaylist);
				if (expandedPlaylist != null) {
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
					broadcastIntent
							.addCategory("android.intent.category.DEFAULT");
					currentPlaylist = expandedPlaylist;
					broadcastIntent.putExtra(EXTRA_PLAYLIST_ID,
							expandedPlaylist.id);
					this.broadcastManager
							.sendBroadcast(broadcastIntent);
				}
				// The save runs after the EXPANDED broadcast. Its SAVING and SAVED (or
				// ERROR_SAVING) statuses then overwrite EXPANDED in the stored status.
				if (saveAfterExpanding) {
					save(expandedPlaylist, fileName);
				}
			} else {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
			}
			return;
		} else if (ACTION_SAVE.equals(action)) {
			// save sets SAVING again, or replaces it with ERROR_SAVING on bad input.
			setStatus(PlaylistStatus.SAVING);
			playlist = currentPlaylist;
			String fileName = intent.getStringExtra(EXTRA_FILENAME);
			save(playlist, fileName);
			return;
		} else if (ACTION_CANCEL.equals(action)) {
			return;
		}
		return;

	}

	/**
	 * Keeps the field and the preferences in step. commit writes synchronously, so a getStatus
	 * call right after this sees the new value.
	 */
	private void setStatus( PlaylistStatus status )
	{
		this.status = status;
		saveStatus( "STATUS", status );
	}


	private void saveStatus( String key, PlaylistStatus status )
	{
		SharedPreferences prefs = getSharedPreferences( NAME, Context.MODE_PRIVATE );
		if( prefs != null )
		{
			SharedPreferences.Editor editor = prefs.edit();
			if( editor != null )
			{
				editor.putString( key, status.name() );
				editor.commit();
			}
		}
	}

	/**
	 * Carries the current status name so receivers can tell the cause apart. The file name and
	 * playlist ID are added only when they are non-null.
	 */
	private void broadcastError(String url, String playlistId) {
		Intent intent = new Intent();
		intent.setAction( BROADCAST_ERROR );
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, this.status.name() );
		if( url != null ) intent.putExtra( EXTRA_FILENAME, url );
		if( playlistId != null ) intent.putExtra( EXTRA_PLAYLIST_ID, playlistId );
		broadcastManager.sendBroadcast(intent);
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId )
	{
		if( intent != null )
		{
			String action = intent.getAction();
			if( ACTION_CANCEL.equals( action ) )
			{
				cancelled = true;

				if( this.loader != null )
				{
					this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if( this.expander != null )
				{
					this.expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand( intent, flags, startId );
	}

}
