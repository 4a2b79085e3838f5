/*
 * Runs playlist loading, expansion and saving as queued jobs on an IntentService worker thread and
 * reports each outcome through LocalBroadcastManager broadcasts. Every step records a
 * PlaylistStatus both in the volatile status field and in private SharedPreferences, so the static
 * query helpers can read progress from any ContextWrapper without a service instance. A loaded or
 * expanded playlist is kept in the static currentPlaylist, which later EXPAND and SAVE jobs take
 * as their input, so expansion and saving depend on an earlier successful load or an explicit
 * setCurrentPlaylist call. Cancellation arrives through onStartCommand on the main thread, which
 * flags the service and the active loader and expander before the cancel intent itself is queued.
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

public class Audioplayer_1597541676_d8a27cca0d_PlaylistManager extends IntentService
{
    /**
     * Name of the private SharedPreferences file that holds the persisted status; putStatus writes
     * it and getStatus reads it under PREFS_KEY_STATUS.
     */
    private static final String PREFS_NAME = "com.example.audioapp.Audioplayer_1597541676_d8a27cca0d.PlaylistManager";
    private static final String PREFS_KEY_STATUS = "STATUS";
    private static final String ACTION_LOAD = "com.example.audioapp.Audioplayer_1597541676_d8a27cca0d.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.example.audioapp.Audioplayer_1597541676_d8a27cca0d.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.example.audioapp.Audioplayer_1597541676_d8a27cca0d.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.example.audioapp.Audioplayer_1597541676_d8a27cca0d.PlaylistManager.action.CANCEL";
    private static final String EXTRA_FILENAME = "com.example.audioapp.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.example.audioapp.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.example.audioapp.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.example.audioapp.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.example.audioapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.example.audioapp.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_PLAYLIST_ID = "com.example.audioapp.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = "com.example.audioapp.PlaylistManager.extra.STATUS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.example.audioapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String BROADCAST_PLAYLIST_LOADED = "com.example.audioapp.Audioplayer_1597541676_d8a27cca0d.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.example.audioapp.Audioplayer_1597541676_d8a27cca0d.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.example.audioapp.Audioplayer_1597541676_d8a27cca0d.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.example.audioapp.Audioplayer_1597541676_d8a27cca0d.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_ERROR = "com.example.audioapp.Audioplayer_1597541676_d8a27cca0d.PlaylistManager.broadcast.ERROR";
    /**
     * Set to true only by a CANCEL intent in onStartCommand and not reset anywhere in this class,
     * so every later LOAD or EXPAND handled by the same instance ends as cancelled.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;
    /**
     * Volatile because onStartCommand and onDestroy, on the main thread, read it and mark it
     * CANCELLED while onHandleIntent uses it on the worker thread; each load and each save
     * replaces it.
     */
    private volatile Playlist.PlaylistLoader loader;
    /**
     * Same threading as loader; replaced by each EXPAND that reaches the resources step, and
     * cancelled from onStartCommand or onDestroy.
     */
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Mirror of the last status written by setStatus; broadcastError and the not-loaded broadcast
     * copy its name into EXTRA_STATUS, so it must be set before those broadcasts go out.
     */
    private volatile PlaylistStatus status;
    /**
     * Static, so it outlives a single service instance; LOAD and EXPAND replace it on success, and
     * EXPAND and SAVE read it as their input.
     */
    private static Playlist currentPlaylist;
    

    /**
     * Builds a LOAD intent with max age 0, which makes loadPlaylist skip the freshness check; an
     * intent without that extra gets the one-day default in onHandleIntent instead.
     */
    static Intent loadIntent(final Context context,
        final String filename)
    {
        Intent intent;
        intent = new Intent(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.ACTION_LOAD, null, context, Audioplayer_1597541676_d8a27cca0d_PlaylistManager.class);
        intent.putExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_FILENAME, filename);
        intent.putExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }


    /**
     * Returns the built playlist only when the file opens without error or cancellation and passes
     * the age check; every other null return leaves its reason in status.
     */
    private Playlist loadPlaylist(final String filename,
        final long maxAgeMilliSecs)
    {
        Playlist pl;
        pl = null;
        this.loader = new Playlist.PlaylistLoader();
        
        if(null != this.loader)
        {
            try
            {
                long now;
            
                // The clock is read before load() runs, so the age is measured from the start of
                // the load, not from when it finished.
                now = System.currentTimeMillis();
                this.loader.load(this, filename);
                
                // A cancelled open returns null without changing status, so the caller's LOADING
                // stays in place; a failed open sets ERROR_LOADING first.
                if(this.loader.hasError())
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                if(this.loader.isCancelled() || this.loader.hasError())
                    return pl;
                
                // A max age of zero or less disables the freshness check entirely.
                if(0L < maxAgeMilliSecs)
                {
                    long age;
                    
                    age = now - this.loader.timestamp;
                    
                    // A negative age means the loader's timestamp lies after now, and that counts
                    // as stale too. Example: max age 86400000 with a timestamp 90000000 ms before
                    // now gives age 90000000 > 86400000, so STALE and null.
                    if(0L > age || age > maxAgeMilliSecs)
                    {
                        this.setStatus(PlaylistStatus.STALE);
                        return pl;
                    }
                }
                
                pl = this.loader.buildPlaylist(this);
                this.setStatus(PlaylistStatus.FRESH);
                
                // AudioService hears of the playlist here, before onHandleIntent stores it in
                // currentPlaylist or sends the LOADED broadcast.
                AudioService.onPlaylistLoaded(pl);
                return pl;
            }
            catch(final FileNotFoundException e)
            {
                this.setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch(final IOException e)
            {
                e.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        
        return pl;
    }


    /**
     * A null playlist or a null or empty filename is rejected with ERROR_SAVING and an error
     * broadcast before any write. SAVED is broadcast only after save() returns.
     */
    private void savePlaylist(final Playlist pl,
        final String filename)
    {
        if(null == pl || null == filename || "".equals(filename))
        {
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            this.broadcastError(filename, null);
            return;
        }
        
        // With status at SAVING, onDestroy leaves the loader uncancelled, so destroying the
        // service does not mark this write as cancelled.
        this.setStatus(PlaylistStatus.SAVING);
        this.loader = new Playlist.PlaylistLoader(pl);
        
        if(null == this.loader)
            return;
        
        try
        {
            // An IOException here skips SAVED and falls through to the ERROR_SAVING status and
            // error broadcast after the catch.
            this.loader.save(this, filename);
            this.setStatus(PlaylistStatus.SAVED);
                    
            this.broadcastSaved(filename);
            return;
        }
        catch(final IOException e)
        {
            e.printStackTrace();
        }
        
        this.setStatus(PlaylistStatus.ERROR_SAVING);
        this.broadcastError(filename, null);
        return;
    }


    private void setStatus(final PlaylistStatus status)
    {
        this.status = status;
        // commit() writes synchronously, so a getStatus call made after setStatus returns sees the
        // new value.
        this.putStatus(PREFS_KEY_STATUS, status);
    }


    private void broadcastSaved(final String filename)
    {
        Intent intent;
        
        intent = new Intent();
        intent.setAction(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        
        this.broadcastManager.sendBroadcast(intent);
    }


    /**
     * Returns UNKNOWN when nothing has been stored; a stored string must be a PlaylistStatus
     * constant name, since valueOf throws IllegalArgumentException for any other.
     */
    static PlaylistStatus getStatus(final ContextWrapper ctx)
    {
        SharedPreferences prefs;
        PlaylistStatus status;
        
        status = PlaylistStatus.UNKNOWN;
        prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        
        if(null != prefs && prefs.contains(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.PREFS_KEY_STATUS))
            status = PlaylistStatus.valueOf(prefs.getString(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        
        return status;
    }


    public static String getPrefsName()
    {
        return PREFS_NAME + ".";
    }


    private void putStatus(final String key,
        final PlaylistStatus status)
    {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        
        prefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        
        if(null == prefs)
            return;
    
        editor = prefs.edit();
        
        if(null == editor)
            return;
        
        editor.putString(key, status.name());
        editor.commit();
    }


    private void broadcastError(final String filename,
        final String playlistId)
    {
        Intent intent;
        intent = new Intent();
        intent.setAction(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // EXTRA_STATUS carries the current status field, so callers set the failure status first;
        // the filename and playlist id extras are added only when non-null.
        intent.putExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_STATUS, this.status.name());
        
        if(null != filename)
            intent.putExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_FILENAME, filename);
        
        if(null != playlistId)
            intent.putExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
        
        this.broadcastManager.sendBroadcast(intent);
    }


    static void setCurrentPlaylist(final Playlist pl)
    {
        Audioplayer_1597541676_d8a27cca0d_PlaylistManager.currentPlaylist = pl;
    }


    static Playlist getCurrentPlaylist()
    {
        return Audioplayer_1597541676_d8a27cca0d_PlaylistManager.currentPlaylist;
    }


    static boolean isExpanding(final ContextWrapper ctx)
    {
        return Audioplayer_1597541676_d8a27cca0d_PlaylistManager.getStatus(ctx) == PlaylistStatus.EXPANDING;
    }


    /**
     * These checks read the persisted status, not a service field, so they answer whether or not
     * the service is running and reflect only the last committed value.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper ctx)
    {
        PlaylistStatus status;
        status = Audioplayer_1597541676_d8a27cca0d_PlaylistManager.getStatus(ctx);
        
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }


    static boolean isSavingOrExpanding(final ContextWrapper ctx)
    {
        PlaylistStatus status;
        status = Audioplayer_1597541676_d8a27cca0d_PlaylistManager.getStatus(ctx);
        
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }


    public Audioplayer_1597541676_d8a27cca0d_PlaylistManager()
    {
        super("Audioplayer_1597541676_d8a27cca0d_PlaylistManager");
        this.status = PlaylistStatus.UNKNOWN;
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
        // The broadcast manager is created here, so no job can broadcast before onCreate;
        // IntentService only calls onHandleIntent after it.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }


    @Override
    public void onDestroy()
    {
        // While a save is in progress the loader is left alone; otherwise a loader still loading
        // or saving is marked CANCELLED, and a running or pending expander is cancelled below.
        if(this.status == PlaylistStatus.SAVING)
            {}
        else if(null != this.loader && (this.loader.isLoading() || this.loader.isSaving()))
            this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        
        if(null != this.expander && (this.expander.isRunning() || this.expander.isPending()))
            this.expander.cancel();
        
        super.onDestroy();
    }


    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (null == intent)
            return;
        
        final String action;
        String filename, playlistId;
        Resources res;
        Playlist pl;
        boolean save;
        
        action = intent.getAction();
        
        if (Audioplayer_1597541676_d8a27cca0d_PlaylistManager.ACTION_LOAD.equals(action))
        {
            // LOADING is written before the filename is checked, so a missing filename shows
            // LOADING only briefly before ERROR_LOADING replaces it.
            this.setStatus(PlaylistStatus.LOADING);
            filename = intent.getStringExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_FILENAME);
            // defaults to one day
            long maxAgeMillis = intent.getLongExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 86400000L);
            
            if(null == filename || "".equals(filename))
            {
                this.setStatus(PlaylistStatus.ERROR_LOADING);
                this.broadcastError(filename, null);
                return;
            }
            
            pl = this.loadPlaylist(filename, maxAgeMillis);
            
            // Cancellation wins over the load result: even a playlist that loaded as FRESH is
            // dropped and reported as CANCELLED_LOADING. The expander check also covers an
            // expander left from an earlier EXPAND job.
            if(this.cancelled || (null != this.loader && this.loader.isCancelled()) ||
                (null != this.expander && this.expander.isCancelled()))
            {
                this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                this.broadcastError(filename, null);
                return;
            }
            
            // Status here is STALE, NOT_FOUND or ERROR_LOADING, and it is sent with the broadcast.
            if(null == pl)
            {
                Intent i;
                i = new Intent();
                i.setAction(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.putExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_STATUS, this.status.name());
                i.putExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_FILENAME, filename);
                this.broadcastManager.sendBroadcast(i);
                return;
            }
            
            if(null != pl)
            {
                Intent i;
                i = new Intent();
                i.setAction(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.BROADCAST_PLAYLIST_LOADED);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                // currentPlaylist is set before the LOADED broadcast is sent, so a receiver
                // calling getCurrentPlaylist sees the new playlist.
                Audioplayer_1597541676_d8a27cca0d_PlaylistManager.currentPlaylist = pl;
                i.putExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_FILENAME, filename);
                i.putExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_PLAYLIST_ID, pl.id);
                this.broadcastManager.sendBroadcast(i);
            }
            
            return;
        }
        else if (Audioplayer_1597541676_d8a27cca0d_PlaylistManager.ACTION_EXPAND.equals(action))
        {
            // EXPAND works on whatever currentPlaylist holds; with none, it fails with
            // ERROR_EXPANDING and an error broadcast carrying neither filename nor id.
            this.setStatus(PlaylistStatus.EXPANDING);
            pl = Audioplayer_1597541676_d8a27cca0d_PlaylistManager.currentPlaylist;
            
            if(null == pl)
            {
                this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                this.broadcastError(null, null);
                return;
            }
            
            playlistId = pl.id;
            
            final int filesResId, titlesResId, descriptionsResId, trackTypesResId;
            String[] files, titles, descriptions, trackTypes;
            Playlist expanded;
            
            // Each resource id extra must name a string array; the four arrays go to addTracks in
            // the order files, titles, descriptions, track types.
            filesResId = intent.getIntExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_FILES_RES_ID, 0);
            titlesResId = intent.getIntExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_TITLES_RES_ID, 0);
            descriptionsResId = intent.getIntExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 0);
            trackTypesResId = intent.getIntExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
            filename = intent.getStringExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_FILENAME);
            // Without a file name the expanded playlist is not saved.
            save = null != filename && !"".equals(filename) ? intent.getBooleanExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, false) : false;
            expanded = null;
            
            if(this.cancelled)
            {
                this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                this.broadcastError(null, pl.id);
                return;
            }
            else if(null != pl)
            {
                res = this.getResources();
                
                if(null != res)
                {
                    // The expander starts from the current playlist's id and title, and author,
                    // category, description and artwork are copied onto it before build().
                    this.expander = new Playlist.PlaylistExpander(pl.id, pl.title);
                    
                    if(null != this.expander)
                    {
                        files = res.getStringArray(filesResId);
                        titles = res.getStringArray(titlesResId);
                        descriptions = res.getStringArray(descriptionsResId);
                        trackTypes = res.getStringArray(trackTypesResId);
                        
                        this.expander.author = pl.author;
                        this.expander.category = pl.category;
                        this.expander.description = pl.description;
                        this.expander.artwork = pl.artwork;
                        
                        expanded = this.expander.addTracks(files, titles, descriptions, trackTypes).build();
                    }
                }
            }
            
            if(null != this.expander)
            {
                // Checked only after build() returns, so a cancelled expansion never sets
                // EXPANDED or replaces currentPlaylist.
                if(this.expander.isCancelled())
                {
                    this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    this.broadcastError(null, playlistId);
                    return;
                }
            }
            
            // AudioService learns of the expansion before currentPlaylist is replaced and the
            // EXPANDED broadcast is sent.
            if(null != expanded)
            {
                this.setStatus(PlaylistStatus.EXPANDED);
                AudioService.onPlaylistExpanded(expanded);
            }
            else
            {
                this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                this.broadcastError(null, playlistId);
                return;
            }
            
            if(null != expanded)
            {
                Intent i;
                i = new Intent();
                i.setAction(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                Audioplayer_1597541676_d8a27cca0d_PlaylistManager.currentPlaylist = expanded;
                i.putExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_PLAYLIST_ID, expanded.id);
                this.broadcastManager.sendBroadcast(i);
            }

            // The save runs only after the EXPANDED broadcast, so receivers get EXPANDED first and
            // then SAVED or an error.
            if(save)
                this.savePlaylist(expanded, filename);
            
            return;
        }
        else if (Audioplayer_1597541676_d8a27cca0d_PlaylistManager.ACTION_SAVE.equals(action))
        {
            // SAVE writes currentPlaylist; savePlaylist turns a null playlist or empty filename
            // into ERROR_SAVING.
            this.setStatus(PlaylistStatus.SAVING);
            filename = intent.getStringExtra(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.EXTRA_FILENAME);
            this.savePlaylist(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.currentPlaylist, filename);
            return;
        }
        else if (Audioplayer_1597541676_d8a27cca0d_PlaylistManager.ACTION_CANCEL.equals(action))
        {}
    }


    @Override
    public int onStartCommand(final Intent intent,
        final int flags,
        final int startId)
    {
        // Runs on the main thread as each intent arrives and before it is queued, so a CANCEL
        // reaches the job currently running instead of waiting behind it.
        if(null != intent)
        {
            String action;
            action = intent.getAction();
            
            if(Audioplayer_1597541676_d8a27cca0d_PlaylistManager.ACTION_CANCEL.equals(action))
            {
                this.cancelled = true;
                
                if(null != this.loader)
                    this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                
                if(null != this.expander)
                    this.expander.cancel();
                
                this.stopSelf();
            }
        }
        
        // The cancel intent is still passed on to IntentService, which queues it like any other;
        // the CANCEL branch in onHandleIntent does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }
}
