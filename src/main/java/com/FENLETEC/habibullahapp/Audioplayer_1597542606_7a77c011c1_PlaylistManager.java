/*
 * Runs playlist work as an IntentService on one worker thread. A load intent reads a playlist file
 * and checks its age. An expand intent rebuilds the current playlist with tracks from four
 * string-array resources and can then save it. A save intent writes the current playlist to a
 * file. Each outcome goes out as a local broadcast carrying the filename, playlist id or status.
 * The current playlist sits in a static field, the status is persisted to private
 * SharedPreferences for the static queries, and cancel intents are acted on in onStartCommand on
 * the calling thread, setting flags that the running work checks afterwards.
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
 * Service for (asynchronously) loading, saving, and expanding {@link Playlist Playlist}
 * Tracks.
 */
public class Audioplayer_1597542606_7a77c011c1_PlaylistManager extends IntentService {
		/**
		 * Actions accepted by onHandleIntent and onStartCommand; the shared prefix ties them to
		 * this service.
		 */
		private static final String ACTION_PREFIX =
				"com.example.player.Audioplayer_1597542606_7a77c011c1.PlaylistManager.action.";
		private static final String ACTION_EXPAND = ACTION_PREFIX + "EXPAND";
		private static final String ACTION_LOAD = ACTION_PREFIX + "LOAD";
		private static final String ACTION_SAVE = ACTION_PREFIX + "SAVE";
		private static final String ACTION_CANCEL = ACTION_PREFIX + "CANCEL";

		/**
		 * Actions of the local broadcasts that report each outcome; each broadcast also carries
		 * CATEGORY_DEFAULT.
		 */
		private static final String BROADCAST_PREFIX =
				"com.example.player.Audioplayer_1597542606_7a77c011c1.PlaylistManager.broadcast.";
		private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX
				+ "PLAYLIST_LOADED";
		private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX
				+ "PLAYLIST_NOT_LOADED";
		private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX
				+ "PLAYLIST_SAVED";
		private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX
				+ "PLAYLIST_EXPANDED";
		private static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";

		/**
		 * Extra keys use their own prefix, which differs from the one getPrefix returns.
		 */
		private static final String PREFIX = "com.example.player.PlaylistManager.extra.";

		public static final String EXTRA_FILENAME = PREFIX + "FILENAME";
		public static final String EXTRA_STATUS = PREFIX + "STATUS";
		public static final String EXTRA_PLAYLIST_ID = PREFIX + "PLAYLIST_ID";
		/**
		 * Maximum age of a loaded file in milliseconds; zero or a negative value turns the age
		 * check off.
		 */
		private static final String EXTRA_MAX_AGE_MILLISECS = PREFIX + "MAX_AGE_MILLISECS";

		/**
		 * Resource ids of the four string arrays an expand intent reads; a missing extra reads as
		 * 0.
		 */
		private static final String EXTRA_TITLES_RES_ID = PREFIX + "TITLES_RES_ID";
		private static final String EXTRA_DESCRIPTIONS_RES_ID = PREFIX + "DESCRIPTIONS_RES_ID";
		private static final String EXTRA_TRACK_TYPES_RES_ID = PREFIX + "TRACK_TYPES_RES_ID";
		private static final String EXTRA_FILES_RES_ID = PREFIX + "FILES_RES_ID";

		/**
		 * Honored only when a non-null, non-empty filename is also given.
		 */
		private static final String EXTRA_SAVE_AFTER_EXPANDING = PREFIX +
				"SAVE_AFTER_EXPANDING";
		/**
		 * Private SharedPreferences file holding the status under KEY_STATUS.
		 */
		private static final String DEFAULT_PREFS_NAME =
				"com.example.player.Audioplayer_1597542606_7a77c011c1.PlaylistManager";
		protected static final String KEY_STATUS = "STATUS";

		/**
		 * An empty filename is treated the same as a missing one.
		 */
		protected static final String NO_FILENAME = "";

		/**
		 * Static, so it outlives a service instance; it is replaced after each successful load or
		 * expand, before the broadcast goes out.
		 */
		private static Playlist currentPlaylist;

		static Playlist getCurrentPlaylist() {
			return currentPlaylist;
		}

		/**
		 * Loader of the current load or save, kept so onStartCommand and onDestroy can mark it
		 * cancelled from another thread; volatile for that cross-thread access.
		 */
		private volatile Playlist.PlaylistLoader pendingFile;

		/**
		 * Expander of the current expand, kept so a cancel or onDestroy can reach it while the
		 * worker thread builds.
		 */
		private volatile Playlist.PlaylistExpander expander;

		/**
		 * Set by a cancel intent and checked by the load and expand branches.
		 */
		private volatile boolean cancelled;

		private LocalBroadcastManager broadcastManager;

		/**
		 * In-memory copy of the last status, read by the broadcasts and onDestroy; setStatus also
		 * persists it.
		 */
		private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

		/**
		 * IntentService uses this name for its worker thread.
		 */
		public Audioplayer_1597542606_7a77c011c1_PlaylistManager() {
			super("Audioplayer_1597542606_7a77c011c1_PlaylistManager");
		}

		static void setCurrentPlaylist(Playlist audioPlaylist) {
			Audioplayer_1597542606_7a77c011c1_PlaylistManager.currentPlaylist = audioPlaylist;
		}

		/**
		 * Reads the persisted status, so it needs only a context and no reference to a running
		 * service.
		 */
		static boolean isExpanding(ContextWrapper ctx) {
			return getStatus(ctx) == PlaylistStatus.EXPANDING;
		}

		/**
		 * EXPANDING also counts as loading.
		 */
		static boolean isLoading(ContextWrapper ctx) {
			PlaylistStatus status = getStatus(ctx);
			return status == PlaylistStatus.LOADING
					|| status == PlaylistStatus.EXPANDING;
		}

		/**
		 * EXPANDING also counts as saving, because an expand can end in a save.
		 */
		static boolean isSaving(ContextWrapper ctx) {
			PlaylistStatus status = getStatus(ctx);
			return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
		}

		/**
		 * @return A new intent that will start this service and load the
		 * given file as a Playlist.
		 */
		static Intent createLoadIntent(final Context ctx, final String filename) {
			// Max age 0 disables the age check, so the file is used whatever its timestamp.
			// Without this extra, onHandleIntent falls back to one day, 86400000 ms.
			Intent load = new Intent(ACTION_LOAD, null, ctx,
					Audioplayer_1597542606_7a77c011c1_PlaylistManager.class);
			load.putExtra(EXTRA_FILENAME, filename);
			load.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
			return load;
		}

		/** 
		 * @return The prefix of this service's action and broadcast names.
		 */
		public static String getPrefix() {
			// Same text as the action and broadcast prefixes, up to their last segment.
			return "com.example.player.Audioplayer_1597542606_7a77c011c1.PlaylistManager.";
		}

		/**
		 * Returns UNKNOWN when nothing has been stored yet. valueOf throws
		 * IllegalArgumentException if the stored text is not a constant name.
		 */
		static PlaylistStatus getStatus(ContextWrapper ctx) {
			PlaylistStatus result = PlaylistStatus.UNKNOWN;
			SharedPreferences prefs = ctx.getSharedPreferences(DEFAULT_PREFS_NAME,
					Context.MODE_PRIVATE);
			if (prefs != null && prefs.contains(KEY_STATUS)) {
				result = PlaylistStatus.valueOf(prefs.getString(KEY_STATUS,
						PlaylistStatus.UNKNOWN.name()));
			}
			return result;
		}

		/**
		 * commit writes synchronously, so a getStatus call made just after sees the new value.
		 */
		private static void putStatus(SharedPreferences prefs, String key,
									  PlaylistStatus status) {
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null) {
					editor.putString(key, status.name());
					editor.commit();
				}
			}
		}

		
		 /**
		  * Sends the single error broadcast that every failure and cancel path uses. The status
		  * extra carries the specific cause, so callers set the status before calling.
		  */
		 private void broadcastError(String filename, String playlistId) {
			Intent broadcast = new Intent();
			broadcast.setAction(BROADCAST_ERROR);
			broadcast.addCategory(Intent.CATEGORY_DEFAULT);
			broadcast.putExtra(EXTRA_STATUS, status.name());
			if (filename != null) {
				broadcast.putExtra(EXTRA_FILENAME, filename); 
			}
			if (playlistId != null) {
				broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
			}
			this.broadcastManager.sendBroadcast(broadcast);
		}

		 private void broadcastPlaylistSaved(String filename) {
			Intent broadcast = new Intent();
			broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
			broadcast.addCategory(Intent.CATEGORY_DEFAULT);
			broadcast.putExtra(EXTRA_FILENAME, filename); 
			this.broadcastManager.sendBroadcast(broadcast);
		}

		 /**
		  * Returns a playlist only when the file loads, is not cancelled and passes the age check.
		  * In every other case it returns null, and the status set here tells why.
		  */
		 private Playlist loadPlaylist(String filename, long maxInfoAge) {
			Playlist newPlaylist = null;
			// Stored in the field before loading, so a cancel arriving during the load can flag
			// this loader.
			this.pendingFile = new Playlist.PlaylistLoader();
			if (this.pendingFile != null) {
				try {
					// Taken before the load, so the age is measured from when loading began.
					final long now = System.currentTimeMillis();
					pendingFile.load(this, filename);
					// A cancelled loader leaves the status unchanged and a failed one sets
					// ERROR_LOADING; either way the method returns null.
					if (!pendingFile.isCancelled() && !pendingFile.hasError()) {
						// Example: with maxInfoAge 86400000 and timestamp 90000000 ms before now,
						// fileAge exceeds the limit and the status becomes STALE.
						long fileAge = now - pendingFile.timestamp;
						// A positive maximum age rejects files saved too long ago or in the future.
						if (maxInfoAge <= 0 || (fileAge >= 0 && fileAge <= maxInfoAge)) {
							// The status becomes FRESH before AudioService is told about the new
							// playlist.
							newPlaylist = pendingFile.buildPlaylist(this);
							setStatus(PlaylistStatus.FRESH);
							AudioService.onPlaylistLoaded(newPlaylist);
						}
						else {
							setStatus(PlaylistStatus.STALE);
						}
					}
					else if (pendingFile.hasError()) {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
				}
				catch (FileNotFoundException e) {
					// This catch comes before the IOException catch, which it would otherwise fall
					// into, so a missing file reports NOT_FOUND rather than ERROR_LOADING.
					setStatus(PlaylistStatus.NOT_FOUND);
				}
				catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			return newPlaylist;
		}

		@Override
		public void onCreate() {
			super.onCreate();
			// Created here because onHandleIntent, which sends every broadcast, only runs after
			// onCreate.
			this.broadcastManager = LocalBroadcastManager.getInstance(this);
		}

		@Override
		public void onDestroy() {
			// While the status is SAVING, the loader is left alone, so a running save is not cut
			// off when the service is destroyed.
			if (this.status != PlaylistStatus.SAVING) {
				if (pendingFile != null) {
					if (pendingFile.isLoading() || pendingFile.isSaving()) {
						pendingFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
					}
				}
			}

			// The expander is cancelled whatever the status.
			if (this.expander != null) {
				if (expander.isPending() || expander.isRunning()) {
					expander.cancel();
				}
			}
			super.onDestroy();
		}

		@Override
		protected void onHandleIntent(Intent intent) {
			// The worker thread handles queued intents one at a time, so load, expand and save
			// never overlap within one service.
			if (intent != null) {
				String action = intent.getAction();
				final String filename;
				if (ACTION_LOAD.equals(action)) {
					setStatus(PlaylistStatus.LOADING);
					filename = intent.getStringExtra(EXTRA_FILENAME);

					// Defaults to one day when the extra is absent; createLoadIntent always sets
					// 0.
					long maxInfoAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000);

					if (filename != null && !NO_FILENAME.equals(filename)) {
						Playlist newPlaylist = loadPlaylist(filename, maxInfoAge);
						// A cancellation by the service flag, the loader or an expander left from
						// an earlier expand gives CANCELLED_LOADING, even when a playlist was
						// built.
						if (!this.cancelled
								&& (this.pendingFile == null || !this.pendingFile
										.isCancelled()) && (this.expander == null || !this.expander
										.isCancelled())) {
							if (newPlaylist != null) {
								if (newPlaylist != null) {
									Intent broadcast = new Intent();
									broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
									broadcast.addCategory(Intent.CATEGORY_DEFAULT);
									// The current playlist is replaced before the broadcast goes
									// out, so receivers calling getCurrentPlaylist see the new
									// one.
									setCurrentPlaylist(newPlaylist);
									broadcast.putExtra(EXTRA_FILENAME, filename);
									broadcast.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
									this.broadcastManager.sendBroadcast(broadcast);
								}
							}
							else {
								Intent broadcast = new Intent();
								broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								// The status set by loadPlaylist tells receivers why, for example
								// STALE for a file older than the maximum age.
								broadcast.putExtra(EXTRA_STATUS, this.status.name());
								broadcast.putExtra(EXTRA_FILENAME, filename);
								this.broadcastManager.sendBroadcast(broadcast);
							}
						}
						else {
							setStatus(PlaylistStatus.CANCELLED_LOADING);
							broadcastError(filename, null);
						}
					}
					else {
						// A missing or empty filename fails at once, without creating a loader.
						setStatus(PlaylistStatus.ERROR_LOADING);
						broadcastError(filename, null);
					}
				}
				else if (ACTION_EXPAND.equals(action)) {
					// Persisted before any work; isLoading and isSaving both report EXPANDING.
					setStatus(PlaylistStatus.EXPANDING);
					Playlist currentPlaylist = getCurrentPlaylist();
					if (currentPlaylist != null) {
						final String currentPlaylistId = currentPlaylist.id;
						Playlist newPlaylist = null;
						// A missing extra gives 0, and getStringArray(0) throws
						// Resources.NotFoundException.
						int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID,
								0);
						int descriptionsResId = intent.getIntExtra(
								EXTRA_DESCRIPTIONS_RES_ID, 0);
						int trackTypesResId = intent.getIntExtra(
								EXTRA_TRACK_TYPES_RES_ID, 0);
						int filesResId = intent
								.getIntExtra(EXTRA_FILES_RES_ID, 0);
						filename = intent.getStringExtra(EXTRA_FILENAME);
						// Example: filename "a.pls" with the flag true saves after expanding; a
						// null or empty filename turns the save off even when the flag is true.
						boolean saveAfterExpanding = filename != null && !NO_FILENAME.equals(filename)
								&& intent.getBooleanExtra(
								EXTRA_SAVE_AFTER_EXPANDING,
								false);
						// A cancel that arrived before the expand started returns right after the
						// error broadcast, without creating an expander.
						if (!this.cancelled) {
							if (currentPlaylist != null) {
								Resources res = getResources();
								if (res != null) {
									this.expander = new Playlist.PlaylistExpander(
											currentPlaylist.id,
											currentPlaylist.title);
									if (this.expander != null) {
										String[] files = res.getStringArray(filesResId);
										String[] titles = res.getStringArray(titlesResId);
										String[] descriptions = res.getStringArray(descriptionsResId);
										String[] trackTypes = res.getStringArray(trackTypesResId);
										// The expander takes only id and title, so the other
										// metadata is copied from the current playlist.
										this.expander.description = currentPlaylist.description;
										this.expander.author = currentPlaylist.author;
										this.expander.artwork = currentPlaylist.artwork;
										this.expander.category = currentPlaylist.category;
										newPlaylist = this.expander.addTracks(files, titles, descriptions, trackTypes).build();
									}
								}
							}
						}
						else {
							setStatus(PlaylistStatus.CANCELLED_EXPANDING);
							broadcastError(null, currentPlaylist.id);
							return;
						}
						// An expander cancelled mid-build gives CANCELLED_EXPANDING even if build
						// returned a playlist. A null expander passes this check, leaving
						// newPlaylist null and ending in ERROR_EXPANDING.
						if (this.expander == null || !this.expander.isCancelled()) {
							if (newPlaylist != null) {
								// AudioService is told about the new playlist before the current
								// playlist is replaced and the broadcast sent.
								setStatus(PlaylistStatus.EXPANDED);
								AudioService.onPlaylistExpanded(
										newPlaylist);
								if (newPlaylist != null) {
									Intent broadcast = new Intent();
									broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
									broadcast.addCategory(Intent.CATEGORY_DEFAULT);
									setCurrentPlaylist(newPlaylist);
									broadcast.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
									this.broadcastManager.sendBroadcast(broadcast);
								}
								// The save runs on this same worker thread, moving the status from
								// EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
								if (saveAfterExpanding) {
									savePlaylist(newPlaylist, filename);
								}
							}
							else {
								setStatus(PlaylistStatus.ERROR_EXPANDING);
								broadcastError(null, currentPlaylistId);
							}
						}
						else {
							setStatus(PlaylistStatus.CANCELLED_EXPANDING);
							broadcastError(null, currentPlaylistId);
						}
					}
					else {
						// With no current playlist to expand, the error broadcast carries neither
						// a filename nor an id.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, null);
					}
				}
				else if (ACTION_SAVE.equals(action)) {
					// Set here for every save request; savePlaylist sets it again only when its
					// inputs are valid.
					setStatus(PlaylistStatus.SAVING);
					filename = intent.getStringExtra(EXTRA_FILENAME);
					// Saves whichever playlist is current when the intent is handled, not when it
					// was sent.
					savePlaylist(getCurrentPlaylist(), filename);
				}
				else if (ACTION_CANCEL.equals(action)) {
					// Cancelling is handled in onStartCommand.
				}
			}
		}

		  /**
		   * Falls through to the error tail for a null playlist, a null or empty filename, or an
		   * IOException; a successful save returns early after broadcasting SAVED.
		   */
		  private void savePlaylist(Playlist playlist, String filename) {
			if (playlist != null) {
				if (filename != null && !"".equals(filename)) {
					setStatus(PlaylistStatus.SAVING);
					// Kept in pendingFile so onStartCommand and onDestroy can see the save in
					// progress.
					this.pendingFile = new Playlist.PlaylistLoader(playlist);
					if (this.pendingFile == null) {
						return;
					}
					try {
						this.pendingFile.save(this, filename);
						setStatus(PlaylistStatus.SAVED);
						broadcastPlaylistSaved(filename);
						return;
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}

		  /**
		   * Updates the field first, then persists the status so getStatus sees it.
		   */
		  private void setStatus(PlaylistStatus status) {
			this.status = status;
			putStatus(this.getSharedPreferences(DEFAULT_PREFS_NAME,
					Context.MODE_PRIVATE), KEY_STATUS, status);
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			if (intent != null) {
				String action = intent.getAction();
				if (ACTION_CANCEL.equals(action)) {
					cancelled = true;
					if (this.pendingFile != null) {
						pendingFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
					}
					if (this.expander != null) {
						this.expander.cancel();
					}
					// stopSelf asks the system to destroy the service, which leads to onDestroy.
					stopSelf();
				}
			}
			// super still queues the intent, so a cancel also reaches onHandleIntent, which does
			// nothing with it.
			return super.onStartCommand(intent, flags, startId);
		}

	}
