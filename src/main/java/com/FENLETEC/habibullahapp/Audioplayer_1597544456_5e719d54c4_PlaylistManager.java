/*
 * Loads a saved playlist file, expands the current playlist with tracks from string-array
 * resources, and saves it, reporting each outcome through local broadcasts. Intents are handled
 * one at a time on the IntentService worker thread. onStartCommand sees each intent first on the
 * main thread, so a CANCEL can flag the loader and expander the worker is using. Progress is a
 * PlaylistStatus kept in a volatile field and mirrored into private SharedPreferences, which the
 * static is* helpers read. The loaded or expanded playlist lives in a static field shared with the
 * rest of the app.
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

public class Audioplayer_1597544456_5e719d54c4_PlaylistManager extends IntentService
{
    /**
     * Returns the prefix shared by the ACTION_ and BROADCAST_ names below; the EXTRA_ keys use a
     * different, shorter prefix.
     */
    public static String getActionPrefix()
    {
        return "com.FENLETEC.habibullahapp.Audioplayer_1597544456_5e719d54c4.PlaylistManager.";
    }

    private static final String ACTION_LOAD = "com.FENLETEC.habibullahapp.Audioplayer_1597544456_5e719d54c4.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = "com.FENLETEC.habibullahapp.Audioplayer_1597544456_5e719d54c4.PlaylistManager.action.SAVE";
    private static final String ACTION_EXPAND = "com.FENLETEC.habibullahapp.Audioplayer_1597544456_5e719d54c4.PlaylistManager.action.EXPAND";
    private static final String ACTION_CANCEL = "com.FENLETEC.habibullahapp.Audioplayer_1597544456_5e719d54c4.PlaylistManager.action.CANCEL";
    private static final String BROADCAST_PLAYLIST_LOADED = "com.FENLETEC.habibullahapp.Audioplayer_1597544456_5e719d54c4.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.FENLETEC.habibullahapp.Audioplayer_1597544456_5e719d54c4.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.FENLETEC.habibullahapp.Audioplayer_1597544456_5e719d54c4.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.FENLETEC.habibullahapp.Audioplayer_1597544456_5e719d54c4.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.FENLETEC.habibullahapp.Audioplayer_1597544456_5e719d54c4.PlaylistManager.broadcast.ERROR";
    private static final String EXTRA_FILENAME = "com.FENLETEC.habibullahapp.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_STATUS = "com.FENLETEC.habibullahapp.PlaylistManager.extra.STATUS";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.FENLETEC.habibullahapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID = "com.FENLETEC.habibullahapp.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.FENLETEC.habibullahapp.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.FENLETEC.habibullahapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_FILES_RES_ID = "com.FENLETEC.habibullahapp.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.FENLETEC.habibullahapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.FENLETEC.habibullahapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Key under which setStatus stores the status name; getStatus reads the same key as the
     * literal "STATUS", so the two must stay equal.
     */
    private static final String PREF_STATUS = "STATUS";
    private LocalBroadcastManager broadcastManager;
    /**
     * Assigned only in setStatus; volatile so onDestroy, running on the main thread, sees what the
     * worker thread last wrote.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Points at the most recent load or save loader; onStartCommand and onDestroy set its state to
     * CANCELLED from the main thread.
     */
    private volatile Playlist.PlaylistLoader loader;

    private volatile Playlist.PlaylistExpander expander;

    /**
     * Only ever set to true, so after one CANCEL every later load or expand handled by this
     * instance reports cancellation.
     */
    private volatile boolean cancelled;
    /**
     * Static so it outlives the service instance: IntentService stops itself once its queue is
     * empty, and later intents reach this value through getCurrentPlaylist.
     */
    private static Playlist currentPlaylist;

    static Intent loadIntent(Context context, String playlistFilename)
    {
        // Builds an explicit LOAD intent; the max age of 0 makes loadPlaylist skip the staleness
        // check, so a file of any age is accepted.
        Intent intent = new Intent("com.FENLETEC.habibullahapp.Audioplayer_1597544456_5e719d54c4.PlaylistManager.action.LOAD", null, context, Audioplayer_1597544456_5e719d54c4_PlaylistManager.class);
        intent.putExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.FILENAME", playlistFilename);
        intent.putExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    static PlaylistStatus getStatus(ContextWrapper context)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // Same preferences file that putStatus writes; with no STATUS key stored yet the result
        // stays UNKNOWN.
        SharedPreferences prefs = context.getSharedPreferences("com.FENLETEC.habibullahapp.Audioplayer_1597544456_5e719d54c4.PlaylistManager", Context.MODE_PRIVATE);

        if (prefs != null && prefs.contains("STATUS"))
        {
            // valueOf needs the stored string to be a PlaylistStatus constant name, which
            // putStatus provides by storing status.name().
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    static boolean isExpanding(ContextWrapper context)
    {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoading(ContextWrapper context)
    {
        PlaylistStatus status = getStatus(context);
        // EXPANDING counts as loading here and as saving in isSaving, so during an expansion both
        // helpers return true.
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper context)
    {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    private void putStatus(String key, PlaylistStatus status)
    {
        SharedPreferences prefs = getSharedPreferences("com.FENLETEC.habibullahapp.Audioplayer_1597544456_5e719d54c4.PlaylistManager", Context.MODE_PRIVATE);

        if(prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();

            if(editor != null)
            {
                editor.putString(key, status.name());
                // commit writes synchronously, so a receiver of the broadcast each caller sends
                // next reads the same status through getStatus.
                editor.commit();
            }
        }
    }

    /**
     * Keeps the in-memory field, used by broadcastError and onDestroy, in step with the persisted
     * value read by the static helpers.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;
        putStatus(PREF_STATUS, this.status);
    }

    private void broadcastSaved(String filename)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastError(String filename, String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Sends whatever status was last set, so the caller's preceding setStatus decides the
        // error kind, for example CANCELLED_LOADING or ERROR_SAVING.
        intent.putExtra(EXTRA_STATUS, status.name());

        if(filename != null)
        {
            intent.putExtra(EXTRA_FILENAME, filename);
        }

        if(playlistId != null)
        {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Returns null when the load is cancelled, fails, finds the file stale or missing, or hits an
     * I/O error. On cancel the status stays LOADING; a failure gives ERROR_LOADING.
     */
    private Playlist loadPlaylist(String path, long maxAgeInMillis)
    {
        Playlist playlist = null;
        // Stored in the field before loading starts so a CANCEL arriving meanwhile can mark this
        // loader.
        loader = new Playlist.PlaylistLoader();

        if(loader != null)
        {
            try
            {
                // Captured before load() so the time spent reading the file does not add to its
                // age.
                long now = System.currentTimeMillis();
                loader.load(this, path);

                if(!loader.isCancelled() && !loader.hasError())
                {
                    long lastModified = loader.timestamp;
                    long age = now - lastModified;

                    // With a max age of 86400000 and a timestamp two hours old, age is 7200000, so
                    // the playlist is built and marked FRESH; a timestamp later than now gives a
                    // negative age and STALE, and a max age of 0 or less accepts any age.
                    if(maxAgeInMillis <= 0 || (age >= 0 && age <= maxAgeInMillis))
                    {
                        playlist = loader.buildPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    }
                    else
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
                else if(loader.hasError())
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch(FileNotFoundException e)
            {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch(IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    private void savePlaylist(Playlist playlist, String filename)
    {
        // Checked before SAVING is set, so an invalid request goes straight to ERROR_SAVING with
        // the filename as given.
        if(playlist == null || filename == null || "".equals(filename))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        // Replaces the loader field, so a later CANCEL targets this save loader; onDestroy leaves
        // it alone while the status is SAVING.
        loader = new Playlist.PlaylistLoader(playlist);

        if(loader != null)
        {
            try
            {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);
            }
            catch(IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }

    public Audioplayer_1597544456_5e719d54c4_PlaylistManager()
    {
        // IntentService uses this name for its worker thread.
        super(Audioplayer_1597544456_5e719d54c4_PlaylistManager.class.getSimpleName());
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // IntentService calls onCreate before any intent reaches onHandleIntent, so every
        // broadcast helper can rely on this being set.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // A running load is marked cancelled when the service is destroyed, but not while the
        // status is SAVING; a running or pending expander is cancelled either way.
        if(status != PlaylistStatus.SAVING && loader != null && (loader.isLoading() || loader.isSaving()))
        {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }

        if(expander != null && (expander.isRunning() || expander.isPending()))
        {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the worker thread, one intent at a time in arrival order; a CANCEL reaches it too,
     * but only after onStartCommand has acted on it.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent != null)
        {
            final String action = intent.getAction();

            if(ACTION_LOAD.equals(action))
            {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // one day
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

                if(filename == null || "".equals(filename))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // loadIntent sends a max age of 0, so its loads skip the staleness check; without
                // the extra the default is one day.
                Playlist playlist = loadPlaylist(filename, maxAge);

                // Cancellation wins over any result: the service flag, a loader marked CANCELLED,
                // or a cancelled expander from an earlier expand turn the load into
                // CANCELLED_LOADING even if a playlist was built.
                if(cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()))
                {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                else if(playlist != null)
                {
                    // Published as the current playlist before the broadcast, so receivers calling
                    // getCurrentPlaylist already see it.
                    setCurrentPlaylist(playlist);
                    Intent iBroadcast = new Intent();
                    iBroadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                    iBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    iBroadcast.putExtra(EXTRA_FILENAME, filename);
                    iBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                    broadcastManager.sendBroadcast(iBroadcast);
                }
                else
                {
                    // The status sent here is STALE, NOT_FOUND or ERROR_LOADING.
                    Intent iBroadcast = new Intent();
                    iBroadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    iBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    iBroadcast.putExtra(EXTRA_STATUS, status.name());
                    iBroadcast.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(iBroadcast);
                }
            }
            else if(ACTION_EXPAND.equals(action))
            {
                // Expansion works on the playlist already in the static field, so a load or
                // setCurrentPlaylist must come first.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = getCurrentPlaylist();

                if(playlist == null)
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                // All four ids default to 0; each must name a string array, since getStringArray
                // is called on every one.
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                boolean save = false;

                // Without a filename the expanded playlist is not saved.
                if(filename != null && !"".equals(filename))
                {
                    // save ends up true only when a non-empty filename and the save extra are both
                    // given.
                    save = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                }
                Playlist newPlaylist = null;

                // Only the service flag is checked before building; the expander's own cancel
                // state is checked after build returns.
                if(cancelled)
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    return;
                }
                else if(playlist != null)
                {
                    Resources res = getResources();

                    if(res != null)
                    {
                        // The new playlist keeps the current id and title; author, artwork,
                        // description and category are copied over below.
                        expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);

                        if(expander != null)
                        {
                            String[] title = res.getStringArray(titlesResId);
                            String[] description = res.getStringArray(descriptionsResId);
                            String[] files = res.getStringArray(filesResId);
                            String[] trackType = res.getStringArray(trackTypesResId);
                            expander.author = playlist.author;
                            expander.artwork = playlist.artwork;
                            expander.description = playlist.description;
                            expander.category = playlist.category;
                            // Arrays go in as files, titles, descriptions, track types, a
                            // different order from the extras read above.
                            newPlaylist = expander.addTracks(files, title, description, trackType).build();
                        }
                    }
                }

                // A CANCEL that reached expander.cancel() during the build is reported as
                // CANCELLED_EXPANDING, and the current playlist is left unchanged.
                if(expander != null && expander.isCancelled())
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    return;
                }
                else if(newPlaylist != null)
                {
                    // AudioService is told and the static playlist replaced before the EXPANDED
                    // broadcast goes out.
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(newPlaylist);

                    if(newPlaylist != null)
                    {
                        setCurrentPlaylist(newPlaylist);
                        Intent iBroadcast = new Intent();
                        iBroadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        iBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        iBroadcast.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
                        broadcastManager.sendBroadcast(iBroadcast);
                    }

                    if(save)
                    {
                        // Saving moves the status on to SAVING, then SAVED or ERROR_SAVING, and
                        // sends its own broadcast after the EXPANDED one.
                        savePlaylist(newPlaylist, filename);
                    }
                }
                else
                {
                    // Reached when resources or the expander were null or build() returned null.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlist.id);
                }
            }
            else if(ACTION_SAVE.equals(action))
            {
                // savePlaylist sets SAVING again, or ERROR_SAVING for a null playlist or an empty
                // or missing filename.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
            }
            else if(ACTION_CANCEL.equals(action))
            {
                // cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(intent != null)
        {
            String action = intent.getAction();

            // Handled here on the main thread so it takes effect while the worker is still busy
            // with an earlier intent, rather than waiting in the queue behind it.
            if(ACTION_CANCEL.equals(action))
            {
                cancelled = true;

                if(loader != null)
                {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }

                if(expander != null)
                {
                    expander.cancel();
                }
                // stopSelf ends the service, and onDestroy then repeats the cancel checks on the
                // loader and expander.
                stopSelf();
            }
        }
        // The CANCEL intent is still passed to IntentService and so queued for onHandleIntent,
        // where it does nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
