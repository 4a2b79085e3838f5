/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome as a LocalBroadcastManager intent carrying the filename, playlist id or
 * status name. Every step records a PlaylistStatus both in a field and in private
 * SharedPreferences, so the static query methods can read progress from any Context without the
 * service instance. The playlist from a successful load or expand is kept in a static field that
 * later EXPAND and SAVE requests read. CANCEL intents are caught in onStartCommand on the main
 * thread, which flags the volatile cancelled, loader and expander fields that the worker checks.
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

public class  Audioplayer_1597538287_510fa90aaa_PlaylistManager extends IntentService {
   /**
    * Every action and broadcast name is built from this prefix, so senders and receivers must use
    * the constants, for example ACTION_LOAD is this prefix followed by "action.LOAD".
    */
   static final String ACTION_PREFIX =
         "com.example.audioplayer.Audioplayer_1597538287_510fa90aaa.PlaylistManager.";

   /**
    * Private preferences file that holds the status under PRF_STATUS; storeStatus writes it and
    * getStatus reads it.
    */
   private static final String PREFS_NAME = "com.example.audioplayer.Audioplayer_1597538287_510fa90aaa.PlaylistManager";

   private static final String PRF_STATUS = "STATUS";

   static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";

   static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";

   static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";

   static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

   static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";

   /**
    * 60 * 60 * 24 * 1000 = 86,400,000 ms, one day; used when a LOAD intent has no
    * EXTRA_MAX_AGE_MILLISECS.
    */
   final static int DEFAULT_MAX_AGE_MILLISECS = 60 * 60 * 24 * 1000;

   /**
    * Reads the persisted status instead of the instance field, so it works from any component, but
    * it returns the last stored value, which may come from an earlier run; UNKNOWN when nothing is
    * stored.
    */
   static PlaylistStatus getStatus(final ContextWrapper context) {
      PlaylistStatus status = PlaylistStatus.UNKNOWN;

      final SharedPreferences prefs =
            context.getSharedPreferences(Audioplayer_1597538287_510fa90aaa_PlaylistManager.PREFS_NAME, Context.MODE_PRIVATE);

      if (prefs != null && prefs.contains(Audioplayer_1597538287_510fa90aaa_PlaylistManager.PRF_STATUS)) {
         final String statusStr = prefs.getString(Audioplayer_1597538287_510fa90aaa_PlaylistManager.PRF_STATUS,
                                                  PlaylistStatus.UNKNOWN.name());
         // valueOf needs the exact enum name, which storeStatus writes through name().
         status = PlaylistStatus.valueOf(statusStr);
      }

      return status;
   }

   static final String ACTION_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";

   static final String ACTION_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";

   static final String ACTION_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";

   static final String ACTION_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";

   static final String ACTION_ERROR = BROADCAST_PREFIX + "ERROR";

   static final String EXTRA_FILENAME =
         "com.example.audioplayer.PlaylistManager.extra.FILENAME";

   static final String EXTRA_PLAYLIST_ID =
         "com.example.audioplayer.PlaylistManager.extra.PLAYLIST_ID";

   static final String EXTRA_STATUS =
         "com.example.audioplayer.PlaylistManager.extra.STATUS";

   static final String EXTRA_MAX_AGE_MILLISECS =
         "com.example.audioplayer.PlaylistManager.extra.MAX_AGE_MILLISECS";

   static final String EXTRA_SAVE_AFTER_EXPANDING =
         "com.example.audioplayer.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

   static final String EXTRA_FILES_RES_ID =
         "com.example.audioplayer.PlaylistManager.extra.FILES_RES_ID";

   static final String EXTRA_TITLES_RES_ID =
         "com.example.audioplayer.PlaylistManager.extra.TITLES_RES_ID";

   static final String EXTRA_DESCRIPTIONS_RES_ID =
         "com.example.audioplayer.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

   static final String EXTRA_TRACK_TYPES_RES_ID =
         "com.example.audioplayer.PlaylistManager.extra.TRACK_TYPES_RES_ID";

   /**
    * Static, so it is shared across service instances; replaced only by a successful load or
    * expand and read by the EXPAND and SAVE paths.
    */
   private static Playlist currentPlaylist;

   /**
    * These fields are volatile because onStartCommand and onDestroy run on the main thread while
    * onHandleIntent runs on the worker thread.
    */
   private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

   private volatile boolean cancelled;

   private volatile Playlist.PlaylistLoader fileLoader;

   private volatile Playlist.PlaylistExpander expander;

   /**
    * Created in onCreate; every broadcast in this class goes through it.
    */
   private LocalBroadcastManager broadcaster;

   public Audioplayer_1597538287_510fa90aaa_PlaylistManager() {
      // IntentService uses this name for its worker thread.
      super("Audioplayer_1597538287_510fa90aaa_PlaylistManager");
   }

   /**
    * A max age of 0 turns off the staleness check in loadPlaylist, so the file is accepted
    * whatever its timestamp; without the extra the one-day default would apply.
    */
   static Intent createLoadIntent(final Context context, final String filename) {
      final Intent localIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1597538287_510fa90aaa_PlaylistManager.class);
      localIntent.putExtra(EXTRA_FILENAME, filename);
      localIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long) 0);

      return localIntent;
   }

   private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
      Playlist playlist = null;
      // Stored in the field before loading so onStartCommand and onDestroy can mark it cancelled
      // mid-load.
      this.fileLoader = new Playlist.PlaylistLoader();

      if (this.fileLoader != null) {
         try {
            // The time is taken before loading, so the time spent loading does not count toward
            // the file's age.
            final long now = System.currentTimeMillis();

            this.fileLoader.load(this, filename);

            if (!(this.fileLoader.isCancelled() || this.fileLoader.hasError())) {
               final long ageMillis = now - this.fileLoader.timestamp;

               // Example: with maxAgeMillis 86,400,000 and a timestamp 90,000,000 ms before now,
               // age exceeds the limit, status becomes STALE and null is returned; a timestamp
               // later than now gives a negative age and is stale too.
               if (maxAgeMillis > 0 && (ageMillis < 0 || ageMillis > maxAgeMillis)) {
                  setStatus(PlaylistStatus.STALE);
               } else {
                  playlist = this.fileLoader.buildPlaylist(this);
                  setStatus(PlaylistStatus.FRESH);
                  // FRESH is stored and AudioService told before onHandleIntent sends the LOADED
                  // broadcast.
                  AudioService.onPlaylistLoaded(playlist);
               }
            } else if (this.fileLoader.hasError()) {
               setStatus(PlaylistStatus.ERROR_LOADING);
            }
         } catch (final FileNotFoundException e) {
            setStatus(PlaylistStatus.NOT_FOUND);
         } catch (final IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);

         }
      }

      return playlist;
   }

   public static String getActionPrefix() {
      return Audioplayer_1597538287_510fa90aaa_PlaylistManager.ACTION_PREFIX;
   }

   static void setCurrentPlaylist(final Playlist playlist) {
      currentPlaylist = playlist;
   }

   private void savePlaylist(final Playlist playlist, final String filename) {
      // A null playlist or a null or empty filename skips saving and falls to ERROR_SAVING below.
      if (playlist != null && filename != null && !"".equals(filename)) {
         setStatus(PlaylistStatus.SAVING);
         // Kept in the field while saving; onDestroy leaves it running because the status is
         // SAVING.
         this.fileLoader = new Playlist.PlaylistLoader(playlist);

         if (this.fileLoader == null) {
            return;
         }

         try {
            this.fileLoader.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastSaved(filename);
            // The return skips the error path; any IOException falls through to it.
            return;
         } catch (final IOException e) {
            e.printStackTrace();
            // fall-through to:
         }
      }

      setStatus(PlaylistStatus.ERROR_SAVING);
      // broadcastError reads this.status, so ERROR_SAVING must be set first.
      broadcastError(filename, null);
   }

   /**
    * Keeps the field, read by the broadcasts, and the stored value, read by the static queries, in
    * step.
    */
   private void setStatus(final PlaylistStatus status) {
      this.status = status;
      this.storeStatus(PRF_STATUS, status);
   }

   private void broadcastSaved(final String filename) {
      final Intent localIntent = new Intent();
      localIntent.setAction(ACTION_SAVED);
      localIntent.addCategory(Intent.CATEGORY_DEFAULT);
      localIntent.putExtra(EXTRA_FILENAME, filename);

      this.broadcaster.sendBroadcast(localIntent);
   }

   private void storeStatus(final String key, final PlaylistStatus status) {
      final SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

      if (prefs != null) {
         final SharedPreferences.Editor editor = prefs.edit();

         if (editor != null) {
            editor.putString(key, status.name());
            // commit writes synchronously, so the new status is stored before the broadcast that
            // usually follows.
            editor.commit();
         }
      }
   }

   static Playlist getCurrentPlaylist() {
      return currentPlaylist;
   }

   /**
    * EXTRA_STATUS always carries the current status name, which tells receivers which step failed;
    * filename and playlist id are added only when not null.
    */
   private void broadcastError(final String filename, final String playlistId) {
      final Intent localIntent = new Intent();
      localIntent.setAction(ACTION_ERROR);
      localIntent.addCategory(Intent.CATEGORY_DEFAULT);
      localIntent.putExtra(EXTRA_STATUS, this.status.name());

      if (filename != null) {
         localIntent.putExtra(EXTRA_FILENAME, filename);
      }

      if (playlistId != null) {
         localIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
      }
      this.broadcaster.sendBroadcast(localIntent);
   }

   static boolean isExpanding(final ContextWrapper context) {
      return getStatus(context) == PlaylistStatus.EXPANDING;
   }

   /**
    * True only for LOADING or EXPANDING; SAVING and every finished state give false.
    */
   static boolean isLoadingOrExpanding(final ContextWrapper context) {
      final PlaylistStatus status = getStatus(context);

      return status == PlaylistStatus.LOADING
             || status == PlaylistStatus.EXPANDING;
   }

   static boolean isSavingOrExpanding(final ContextWrapper context) {
      final PlaylistStatus status = getStatus(context);

      return status == PlaylistStatus.SAVING
             || status == PlaylistStatus.EXPANDING;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      this.broadcaster = LocalBroadcastManager.getInstance(this);
   }

   @Override
   public void onDestroy() {
      // A save in progress is not cancelled on destroy; a running load, or a save while another
      // status is set, has its state forced to CANCELLED.
      if (this.status != PlaylistStatus.SAVING && this.fileLoader != null
            && (this.fileLoader.isLoading() || this.fileLoader.isSaving())) {
         this.fileLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      }

      if (this.expander != null && (this.expander.isRunning() || this.expander.isPending())) {
         this.expander.cancel();
      }

      super.onDestroy();
   }

   @Override
   protected void onHandleIntent(final Intent intent) {

      if (intent != null) {
         final String action = intent.getAction();

         if (ACTION_LOAD.equals(action)) {
            // LOADING is stored before the filename is checked, so the static queries report the
            // request as soon as the worker takes it.
            setStatus(PlaylistStatus.LOADING);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // A missing extra gives the one-day default; createLoadIntent sends 0, which disables
            // the age check.
            final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

            if (filename == null || "".equals(filename)) {
               setStatus(PlaylistStatus.ERROR_LOADING);
               broadcastError(filename, null);

               return;
            } else {
               final Playlist playlist = loadPlaylist(filename, maxAgeMillis);

               // Cancellation is checked before the null result because a cancelled load also
               // returns null; the cancelled flag, a cancelled loader or a cancelled expander left
               // from an earlier EXPAND each count.
               if (this.cancelled || (this.fileLoader != null && this.fileLoader.isCancelled()) || (this.expander != null && this.expander.isCancelled())) {
                  setStatus(PlaylistStatus.CANCELLED_LOADING);
                  broadcastError(filename, null);
               } else if (playlist == null) {
                  // NOT_LOADED carries the status loadPlaylist left, such as STALE, NOT_FOUND or
                  // ERROR_LOADING.
                  final Intent localIntent = new Intent();
                  localIntent.setAction(ACTION_NOT_LOADED);
                  localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                  localIntent.putExtra(EXTRA_STATUS, this.status.name());
                  localIntent.putExtra(EXTRA_FILENAME, filename);

                  this.broadcaster.sendBroadcast(localIntent);

               } else if (playlist != null) {
                  final Intent localIntent = new Intent();
                  localIntent.setAction(ACTION_LOADED);
                  localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                  // The static playlist is replaced before the broadcast, so receivers calling
                  // getCurrentPlaylist get the new one.
                  currentPlaylist = playlist;
                  localIntent.putExtra(EXTRA_FILENAME, filename);
                  localIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                  this.broadcaster.sendBroadcast(localIntent);
               }
            }
         } else if (ACTION_EXPAND.equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            // Expands whatever the last load or expand stored; with none, the branch at the end
            // reports ERROR_EXPANDING with no id.
            final Playlist orgList = currentPlaylist;

            if (orgList != null) {
               // Each id defaults to 0 when absent; callers must supply all four, since each is
               // passed to getStringArray.
               final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
               final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
               final int descrResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
               final int typesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
               final String filename = intent.getStringExtra(EXTRA_FILENAME);
               // Saving happens only when the extra is true and the filename is neither null nor
               // empty.
               final boolean shouldSave = filename != null && !"".equals(filename)
                                          && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
               Playlist expandedList = null;

               // A cancel that arrived before expansion starts reports CANCELLED_EXPANDING with
               // the original id.
               if (this.cancelled) {
                  setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  broadcastError(null, orgList.id);
                  return;
               } else if (orgList != null) {
                  final Resources rsrcs = getResources();

                  if (rsrcs != null) {
                     // Stored in the field so onStartCommand and onDestroy can cancel it during
                     // addTracks.
                     this.expander = new Playlist.PlaylistExpander(orgList.id, orgList.title);

                     if (this.expander != null) {
                        final String[] files = rsrcs.getStringArray(filesResId);
                        final String[] titles = rsrcs.getStringArray(titlesResId);
                        final String[] descriptions = rsrcs.getStringArray(descrResId);
                        final String[] types = rsrcs.getStringArray(typesResId);

                        // The expanded list keeps the original id and title from the constructor
                        // plus these four fields; its tracks come only from the four arrays.
                        this.expander.artwork = orgList.artwork;
                        this.expander.author = orgList.author;
                        this.expander.description = orgList.description;
                        this.expander.category = orgList.category;

                        expandedList = this.expander.addTracks(files, titles, descriptions, types).build();
                     }
                  }
               }

               // Checked before the null test because a cancelled expansion can also leave no
               // list.
               if (this.expander != null && this.expander.isCancelled()) {
                  setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  broadcastError(null, orgList.id);
                  return;
               } else if (expandedList == null) {
                  setStatus(PlaylistStatus.ERROR_EXPANDING);
                  broadcastError(null, orgList.id);
                  return;
               } else {
                  // Order: EXPANDED is stored, AudioService is told, the static playlist is
                  // replaced, the EXPANDED broadcast goes out and only then the optional save
                  // runs, so receivers get EXPANDED before SAVED or ERROR.
                  setStatus(PlaylistStatus.EXPANDED);
                  AudioService.onPlaylistExpanded(expandedList);

                  if (expandedList != null) {
                     final Intent localIntent = new Intent();
                     localIntent.setAction(ACTION_EXPANDED);
                     localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                     currentPlaylist = expandedList;
                     localIntent.putExtra(EXTRA_PLAYLIST_ID, expandedList.id);

                     this.broadcaster.sendBroadcast(localIntent);
                  }

                  if (shouldSave) {
                     // Saves the expanded list, not the original.
                     savePlaylist(expandedList, filename);
                  }
               }
            } else {
               setStatus(PlaylistStatus.ERROR_EXPANDING);
               broadcastError(null, null);
               return;
            }
         } else if (ACTION_SAVE.equals(action)) {
            // Writes the static current playlist; if none is set or the filename is missing or
            // empty, savePlaylist ends with ERROR_SAVING.
            setStatus(PlaylistStatus.SAVING);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            savePlaylist(currentPlaylist, filename);
         } else if (ACTION_CANCEL.equals(action)) {
            // ignore; this gets handled in onStartCommand
         }
      }
   }

   @Override
   public int onStartCommand(final Intent intent, final int flags, final int startId) {

      // This runs on the main thread before the intent is queued, so a cancel reaches a worker
      // that is busy; the CANCEL intent is still passed to super and later does nothing in
      // onHandleIntent.
      if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
         this.cancelled = true;

         if (this.fileLoader != null) {
            this.fileLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
         }

         if (this.expander != null) {
            this.expander.cancel();
         }

         this.stopSelf();
      }

      return super.onStartCommand(intent, flags, startId);
   }

}
