package com.FENLETEC.habibullahapp;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p/>
 * It loads, expands and saves playlists and lets the host know the outcome through local broadcasts.
 * The actions it performs are:
 * <p/>
 * <ul>
 * <li>{@link #ACTION_CANCEL}</li>
 * <li>{@link #ACTION_EXPAND}</li>
 * <li>{@link #ACTION_LOAD}</li>
 * <li>{@link #ACTION_SAVE}</li>
 * </ul>
 */
public class Audioplayer_1600565427_fcb08847ec_PlaylistManager extends IntentService
{
	/**
	 * Returns the prefix used for the actions and broadcasts of this service
	 */
	static public String getPackagePrefix()
	{
		// The returned prefix ends with a dot. The preferences file used by readStatus and
		// persistStatus is named with this prefix minus that final dot.
		return pkgNamePrefix;
	}

	// name of this class with package name as a prefix
	private static final String pkgNamePrefix = "com.example.audioapp.Audioplayer_1600565427_fcb08847ec.PlaylistManager.";

	// prefix of the extras
	private static final String extraPrefix = "com.example.audioapp.PlaylistManager.extra.";

	private static Playlist currentPlaylist = null;

	// Actions to expand/load/save a playlist

	/**
	 * Load playlist using the passed file name ...
	 */
	private static final String ACTION_LOAD = pkgNamePrefix+ "action.LOAD";

	/**
	 * Expand the playlist
	 */
	private static final String ACTION_EXPAND = pkgNamePrefix + "action.EXPAND";

	/**
	 * Save a playlist with the specified file name
	 */
	private static final String ACTION_SAVE = pkgNamePrefix + "action.SAVE";

	/**
	 *  cancel loading
	 */
	private static final String ACTION_CANCEL = pkgNamePrefix + "action.CANCEL";

	// parameters for the actions

	/**
	 * extra that mentions that this playlist should be saved after expanding is done
	 */
	public static final String EXTRA_SAVE_AFTER_EXPANDING = extraPrefix + "SAVE_AFTER_EXPANDING";

	/**
	 * the name of the file for the playlist (does not include full path)
	 */
	public static final String EXTRA_FILENAME = extraPrefix + "FILENAME";

	/**
	 * extra that stores that maximum number of milliseconds allowed for the playlist to be valid before a refresh is needed
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = extraPrefix + "MAX_AGE_MILLISECS";

	// parameters for the expand action

	/**
	 * the resource ID of the string array containing the names of the files in the playlist to expand
	 */
	public static final String EXTRA_FILES_RES_ID = extraPrefix + "FILES_RES_ID";

	/**
	 * the resource ID of the string array containing the names of the titles in the playlist to expand.
	 */
	public static final String EXTRA_TITLES_RES_ID = extraPrefix + "TITLES_RES_ID";

	/**
	 * the resource ID of the string array containing the descriptions of the files in the playlist to expand.
	 */
	public static final String EXTRA_DESCRIPTIONS_RES_ID = extraPrefix + "DESCRIPTIONS_RES_ID";

	/**
	 * the resource ID of the string array containing the types of files in the playlist to expand
	 * */
	public static final String EXTRA_TRACK_TYPES_RES_ID = extraPrefix + "TRACK_TYPES_RES_ID";

	// Broadcast actions for letting the host object (an activity, for example)
	// know the status of loading, expanding, or saving a playlist
	/**
	 * Broadcast that indicates a playlist was successfully loaded
	 */
	public static final String ACTION_BROADCAST_PLAYLIST_LOADED = pkgNamePrefix + "broadcast.PLAYLIST_LOADED";

	/**
	 * Broadcast that indicates that a playlist couldn't be loaded
	 */
	public static final String ACTION_BROADCAST_PLAYLIST_NOT_LOADED = pkgNamePrefix + "broadcast.PLAYLIST_NOT_LOADED";

	/**
	 * Broadcast that indicates a playlist was saved successfully
	 */
	public static final String ACTION_BROADCAST_PLAYLIST_SAVED = pkgNamePrefix + "broadcast.PLAYLIST_SAVED";

	/**
	 * Broadcast that indicates a playlist was expanded successfully
	 */
	public static final String ACTION_BROADCAST_PLAYLIST_EXPANDED = pkgNamePrefix + "broadcast.PLAYLIST_EXPANDED";

	/**
	 * Broadcast for error loading, expanding, or saving a playlist
	 */
	public static final String ACTION_BROADCAST_ERROR = pkgNamePrefix + "broadcast.ERROR";

	// extras for the broadcast events

	/**
	 * extra for returning playlist ID each time we load the playlist
	 * */
	public static final String EXTRA_PLAYLIST_ID = extraPrefix + "PLAYLIST_ID";

	/**
	 * extra holding the name of the current playlist status
	 * */
	public static final String EXTRA_STATUS = extraPrefix + "STATUS";

	// A few variables that rely on the Context (ie., can't be static)
	private LocalBroadcastManager localBroadcastManager;

	private volatile boolean cancelled;
	/** An instance of {@link Playlist.PlaylistLoader}, kept as a field
	 *  so it can be cancelled from outside of onHandleIntent */
	private volatile Playlist.PlaylistLoader loader;
	/** An instance of {@link Playlist.PlaylistExpander}, kept as a field
	 * 	so it can be cancelled from outside of onHandleIntent */

	private volatile Playlist.PlaylistExpander expander;

	/**
	 * An instance of {@link PlaylistStatus} holds a value that reflects a major event in the life cycle of managing
	 * our playlists, like {@link PlaylistStatus#SAVED}, {@link PlaylistStatus#EXPANDED}, {@link PlaylistStatus#LOADING}, ...
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audioplayer_1600565427_fcb08847ec_PlaylistManager()
	{
		// IntentService uses this name for its worker thread. onHandleIntent runs there and
		// handles one intent at a time, in arrival order.
		super("Audioplayer_1600565427_fcb08847ec_PlaylistManager");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy()
	{
		// While saving, the loader field holds the saver created in savePlaylist. It is left alone
		// here so that a save in progress is not marked cancelled when the service is destroyed.
		if (status != PlaylistStatus.SAVING)
		{
			if (loader != null && (loader.isLoading() || loader.isSaving()))
			{
				// The loader is cancelled by setting its state field, while the expander is
				// cancelled through its cancel method.
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}

		if (expander != null && (expander.isRunning() || expander.isPending()))
		{
			expander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Creates an intent for Loading a playlist
	 *
	 * @param context  the context
	 * @param filename the file name for the playlist to be loaded
	 * @return an intent for Loading a playlist
	 */
	static Intent loadIntent(Context context, String filename)
 	{
		Intent result;

		result = new Intent(ACTION_LOAD, null, context, Audioplayer_1600565427_fcb08847ec_PlaylistManager.class);
		result.putExtra(EXTRA_FILENAME, filename);
		// A maximum age of 0 turns off the staleness check in loadPlaylist. Without this extra,
		// onHandleIntent would fall back to one day.
		result.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return result;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			if (intent != null)
			{
				final String action = intent.getAction();

				// Cancel is handled here, on the main thread, because onHandleIntent takes queued
				// intents one after another and would see the cancel only after the running load
				// or expansion had ended. The intent still reaches super and is queued, which is
				// why onHandleIntent has an empty ACTION_CANCEL branch.
				if (ACTION_CANCEL.equals(action))
				{
					// Nothing resets this flag. Any load or expansion this instance still handles
					// afterwards is reported as cancelled.
					cancelled = true;
					if (loader != null)
					{
						loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
					}

					if (expander != null)
					{
						expander.cancel();
					}

					stopSelf();
				}
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Load the specified playlist
	 *
	 * @param playlistFile   playlist to load (does not include path)
	 * @param maxAgeMilliseconds if the playlist is older than this, then fail
	 * @return the loaded playlist
	 */
	private Playlist loadPlaylist(String playlistFile, long maxAgeMilliseconds)
	{
		// The result stays null on failure or staleness. The status then records why: STALE,
		// NOT_FOUND or ERROR_LOADING.
		Playlist result = null;

		loader = new Playlist.PlaylistLoader();

		if (loader != null)
		{
			try
			{
				// The time is taken before the file is read, so age is measured against the start
				// of the load.
				final long now = System.currentTimeMillis();

				loader.load(this, playlistFile);

				if (!loader.isCancelled() && !loader.hasError())
				{
					// Check that the file isn't too old to use ...
					boolean proceed = true;

					final long age = now - loader.timestamp;
					// A maximum of 0 or less disables the check. A timestamp in the future gives a
					// negative age and also counts as stale. Example: with the one-day default of
					// 86,400,000 ms, a file written 25 hours earlier has an age of 90,000,000 ms
					// and is rejected.
					if (maxAgeMilliseconds > 0l && (age < 0l || age > maxAgeMilliseconds))
					{
						setStatus(PlaylistStatus.STALE);
						proceed = false;
					}

					if (proceed)
					{
						result = loader.buildPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(result);
					}
				}
				else if (loader.hasError())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException e)
			{
				// FileNotFoundException is a subclass of IOException, so this catch must stay
				// before the general one.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}

	/**
	 * Returns the current playlist
	 *
	 * @return current playlist
	 */
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Returns true if the playlist is being expanded, false if not
	 *
	 * @param context the application context to read the status
	 * @return true if expanding, false if not (or unknown)
	 */
	static boolean isExpanding(ContextWrapper context)
	{
		// The status is read back from shared preferences rather than from the service field, so
		// callers that only have a Context can ask.
		final PlaylistStatus status = readStatus(context);

		return (status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns true if the playlist is either being loaded or expanding; false otherwise
	 *
	 * @param context the application context to read the status
	 * @return true if the playlist is being loaded or expanded, false if not (or unknown)
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		final PlaylistStatus status = readStatus(context);

		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns true if the playlist is either being saved or expanding; false otherwise
	 *
	 * @param context the application context to read the status
	 * @return true if the playlist is being saved or expanded, false if not (or unknown)
	 */
	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);

		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Sets the current playlist
	 *
	 * @param playList the new current playlist
	 */
	static void setCurrentPlaylist(Playlist playList)
	{
		currentPlaylist = playList;
	}

	/**
	 * Read the status from shared preferences
	 *
	 * @param context the application context to read the status
	 * @return the status
	 */
	static PlaylistStatus readStatus(ContextWrapper context)
	{
		PlaylistStatus result = PlaylistStatus.UNKNOWN;

		// This must use the same file name as persistStatus: the action prefix without its
		// trailing dot.
		final SharedPreferences prefs = context.getSharedPreferences(pkgNamePrefix.substring(0, pkgNamePrefix.length() - 1), MODE_PRIVATE);
		if (prefs != null)
		{
			if (prefs.contains("STATUS"))
			{
				final String s = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
				// valueOf throws IllegalArgumentException when the stored text is not the name of
				// a PlaylistStatus constant. Stored values must therefore stay in step with the
				// enum.
				result = PlaylistStatus.valueOf(s);
			}
		}

		return result;
	}

	/**
	 * Save the specified playlist using the specified filename
	 *
	 * @param playlist     the playlist to save
	 * @param playlistFile the name of the playlist. If null or empty, an error is reported
	 */
	private void savePlaylist(Playlist playlist, String playlistFile)
	{
		boolean error = false;

		if (playlist == null || playlistFile == null || "".equals(playlistFile))
		{
			error = true;
		}
		else
		{
			setStatus(PlaylistStatus.SAVING);

			// The flag starts as an error, so an IOException from save, which skips the reset
			// below, ends in ERROR_SAVING.
			error = true;
			// The loader field is reused for saving. onDestroy relies on the SAVING status to
			// leave it uncancelled.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader != null)
			{
				try
				{
					loader.save(this, playlistFile);
					error = false;
					setStatus(PlaylistStatus.SAVED);
					broadcastSaved(playlistFile);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		if (error)
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			// The broadcast carries the current status, so ERROR_SAVING must be set before it is
			// sent.
			broadcastError(playlistFile, null);
		}
	}

	/**
	 * Sets and persists the status of the playlist (loading, expanding, saving).
	 *
	 * @param status the status of the playlist
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		persistStatus("STATUS", status);
	}

	/**
	 * Broadcasts the current playlist has been saved.
	 *
	 * @param playlistFile the name of the playlist
	 */
	private void broadcastSaved(String playlistFile)
	{
		Intent intent = new Intent();
		intent.setAction(ACTION_BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, playlistFile);
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Persists the status to shared preferences.
	 *
	 * @param key   the name of the property to store the status
	 * @param value the status. Stored as a string.
	 */
	private void persistStatus(String key, PlaylistStatus value)
	{
		final SharedPreferences prefs = getSharedPreferences(pkgNamePrefix.substring(0, pkgNamePrefix.length() - 1), MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor ed = prefs.edit();
			if (ed != null)
			{
				ed.putString(key, value.name());
				// commit writes synchronously, so a readStatus right after setStatus sees the new
				// value.
				ed.commit();
			}
		}
	}

	/**
	 * Broadcasts an error event.
	 *
	 * @param playlistFile the name of the playlist
	 * @param playlistId   the unique ID of the playlist
	 */
	private void broadcastError(String playlistFile, String playlistId)
	{
		Intent intent = new Intent();
		intent.setAction(ACTION_BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Receivers learn from the current status which stage failed, so callers set the status
		// before calling this.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (playlistFile != null) intent.putExtra(EXTRA_FILENAME, playlistFile);
		if (playlistId != null) intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Does all the heavy lifting required with managing playlists, like loading, expanding, and saving.
	 *
	 * @param intent the intent to do the heavy lifting...
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action))
			{
				// LOAD the playlist with the default duration ...
				setStatus(PlaylistStatus.LOADING);
				final String playlistFile = intent.getStringExtra(EXTRA_FILENAME);
				// When the extra is absent, the maximum age is one day.
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);

				if (playlistFile != null && !"".equals(playlistFile))
				{
					Playlist playlist = loadPlaylist(playlistFile, maxAge);

					// Cancellation is checked before the result, so a cancelled load is reported
					// as CANCELLED_LOADING even if a playlist came back.
					if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(playlistFile, null);
					}
					else
					{
						if (playlist == null)
						{
							// error loading or playlist is too old (and therefore invalid) ...
							Intent intentR = new Intent();
							intentR.setAction(ACTION_BROADCAST_PLAYLIST_NOT_LOADED);
							intentR.addCategory(Intent.CATEGORY_DEFAULT);
							// The status recorded by loadPlaylist is passed on, so receivers can
							// tell a stale file from a missing or unreadable one.
							intentR.putExtra(EXTRA_STATUS, status.name());
							intentR.putExtra(EXTRA_FILENAME, playlistFile);
							localBroadcastManager.sendBroadcast(intentR);
						}
						else
						{
							// the playlist has been loaded - set the current playlist ...
							if (playlist != null)
							{
								Intent intentR = new Intent();
								intentR.setAction(ACTION_BROADCAST_PLAYLIST_LOADED);
								intentR.addCategory(Intent.CATEGORY_DEFAULT);
								// The shared current playlist is replaced only after a successful
								// load.
								currentPlaylist = playlist;
								intentR.putExtra(EXTRA_FILENAME, playlistFile);
								intentR.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
								localBroadcastManager.sendBroadcast(intentR);
							}
						}
					}
				}
				else
				{
					// no file name given
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(playlistFile, null);
				}
			}
			else
			{
				if (ACTION_EXPAND.equals(action))
				{
					setStatus(PlaylistStatus.EXPANDING);

					Playlist playlist2 = null;

					final Playlist currentPlaylist = getCurrentPlaylist();

					// The ID is captured before expansion so that error broadcasts can name the
					// playlist even when expansion yields nothing.
					String playlistId = "";

					if (currentPlaylist != null)
					{
						playlistId = currentPlaylist.id;

						// 0 is not a valid resource ID, so getStringArray throws
						// Resources.NotFoundException if any of these four extras is missing.
						final int filesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
						final int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
						final int descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
						final int trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
						final String saveFileName = intent.getStringExtra(EXTRA_FILENAME);

						boolean saveAfterExpanding = false;
						if (saveFileName != null && !"".equals(saveFileName))
						{
							saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
						}

						if (cancelled)
						{
							setStatus(PlaylistStatus.CANCELLED_EXPANDING);
							broadcastError(null, currentPlaylist.id);
							return;
						}
						else
						{
							if (currentPlaylist != null)
							{
								final Resources resources = getResources();
								if (resources != null)
								{
									// The expanded playlist keeps the ID, title, description,
									// author, category and artwork of the current one.
									expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
									if (expander != null)
									{
										final String[] filesResource = resources.getStringArray(filesResourceId);
										final String[] titlesResource = resources.getStringArray(titlesResourceId);
										final String[] descriptionsResource = resources.getStringArray(descriptionsResourceId);
										final String[] trackTypesResource = resources.getStringArray(trackTypesResourceId);

										expander.description = currentPlaylist.description;
										expander.author = currentPlaylist.author;
										expander.category = currentPlaylist.category;
										expander.artwork = currentPlaylist.artwork;
										playlist2 = expander.addTracks(filesResource, titlesResource, descriptionsResource, trackTypesResource).build();
									}
								}
							}
						}

						if (expander != null && expander.isCancelled())
						{
							setStatus(PlaylistStatus.CANCELLED_EXPANDING);
							broadcastError(null, playlistId);
						}
						else if (playlist2 != null)
						{
							setStatus(PlaylistStatus.EXPANDED);
							AudioService.onPlaylistExpanded(playlist2);

							if (playlist2 != null)
							{
								Intent intentR = new Intent();
								intentR.setAction(ACTION_BROADCAST_PLAYLIST_EXPANDED);
								intentR.addCategory(Intent.CATEGORY_DEFAULT);
								// This is qualified with the class name because the local
								// currentPlaylist hides the static field. It replaces the shared
								// current playlist with the expanded one.
								Audioplayer_1600565427_fcb08847ec_PlaylistManager.currentPlaylist = playlist2;
								intentR.putExtra(EXTRA_PLAYLIST_ID, playlist2.id);
								localBroadcastManager.sendBroadcast(intentR);
							}

							// Saving happens only after the EXPANDED broadcast. It then moves the
							// status on to SAVING, and finally to SAVED or ERROR_SAVING.
							if (saveAfterExpanding)
							{
								savePlaylist(playlist2, saveFileName);
							}
						}
						else
						{
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					}
					else
					{
						// With no current playlist there is nothing to expand, so the error
						// carries neither a file name nor an ID.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, null);
					}
				}
				else
				{
					if (ACTION_SAVE.equals(action))
					{
						// The status is set here as well because savePlaylist skips SAVING for a
						// null or empty file name and goes straight to ERROR_SAVING.
						setStatus(PlaylistStatus.SAVING);
						savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
					}
					else
					{
						if (ACTION_CANCEL.equals(action))
						{
							// nothing to do here -- the work was already done in onStartCommand
						}
					}
				}
			}
		}
	}
}
