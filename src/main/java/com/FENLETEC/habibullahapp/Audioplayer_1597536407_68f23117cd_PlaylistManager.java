/*
 * An IntentService that loads, expands and saves a playlist on its worker thread and reports each
 * outcome through local broadcasts. onHandleIntent dispatches on the LOAD, EXPAND and SAVE
 * actions. LOAD reads a file through a PlaylistLoader. EXPAND builds a new playlist from the
 * loaded one plus four string-array resources. SAVE writes the loaded playlist to a file. The
 * current playlist lives in a static field, so EXPAND and SAVE rely on an earlier LOAD or
 * setLoadedPlaylist. Every status change is also persisted to private SharedPreferences, which the
 * static helpers read. CANCEL is handled in onStartCommand, which flags the running loader and
 * expander.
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

public class Audioplayer_1597536407_68f23117cd_PlaylistManager extends IntentService {
    /**
     * Volatile because onStartCommand and onDestroy touch these on the main thread while
     * onHandleIntent uses them on the worker thread; each job replaces them.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Last status set; setStatus keeps it equal to the persisted STATUS preference.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private LocalBroadcastManager broadcastManager;
    /**
     * Static, so it outlives single intents and service instances; LOAD and EXPAND replace it,
     * EXPAND and SAVE read it.
     */
    private static Playlist loadedPlaylist;
    /**
     * Set only by a CANCEL intent and never reset within this instance, so any LOAD or EXPAND it
     * handles afterwards reports cancellation.
     */
    private volatile boolean cancelled;
    
    public Audioplayer_1597536407_68f23117cd_PlaylistManager() {
        super("Audioplayer_1597536407_68f23117cd_PlaylistManager");
    }
    
    /**
     * Builds an explicit LOAD intent for this service; without the MAX_AGE extra, onHandleIntent
     * would fall back to 86400000 ms, i.e. 24 hours.
     */
    static Intent createLoadIntent(final Context context, final String filename) {
        final Intent intent = new Intent("com.example.tracks.Audioplayer_1597536407_68f23117cd.PlaylistManager.action.LOAD", null, context, Audioplayer_1597536407_68f23117cd_PlaylistManager.class);
        intent.putExtra("com.example.tracks.PlaylistManager.extra.FILENAME", filename);
        // A max age of 0 disables the staleness check.
        intent.putExtra("com.example.tracks.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }
    
    /**
     * Returns a playlist only when the loader finished without cancel or error and the file is
     * young enough; every other path returns null. Example: with maxAgeMillis 86400000, a file
     * stamped 90000000 ms before the start time is STALE, as is one stamped after it (negative
     * age).
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
        // Kept in the field, not a local, so onStartCommand and onDestroy can flag it as CANCELLED
        // while load runs.
        this.loader = new Playlist.PlaylistLoader();
        Playlist playlist = null;
        PlaylistStatus errorStatus;
        try {
            // The clock is read before loading, so time spent in load does not count toward the
            // file's age.
            final long currentTimeMillis = System.currentTimeMillis();
            this.loader.load(this, filename);
            if (!this.loader.isCancelled() && !this.loader.hasError()) {
                final long fileAgeMillis = currentTimeMillis - this.loader.timestamp;
                if (maxAgeMillis > 0L && (fileAgeMillis < 0L || fileAgeMillis > maxAgeMillis)) {
                    this.setStatus(PlaylistStatus.STALE);
                    return playlist;
                }
                playlist = this.loader.buildPlaylist(this);
                this.setStatus(PlaylistStatus.FRESH);
                // AudioService hears only of a fresh, fully built playlist.
                AudioService.onPlaylistLoaded(playlist);
            }
            else if (this.loader.hasError()) {
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
            return playlist;
        }
        catch (FileNotFoundException ex) {
            errorStatus = PlaylistStatus.NOT_FOUND;
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            errorStatus = PlaylistStatus.ERROR_LOADING;
        }
        this.setStatus(errorStatus);
        return playlist;
    }
    
    /**
     * Reads the persisted status, so other components can poll progress without binding; UNKNOWN
     * when nothing is stored. Enum valueOf throws IllegalArgumentException if the stored text
     * names no constant.
     */
    static PlaylistStatus getStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus value = PlaylistStatus.UNKNOWN;
        final SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.example.tracks.Audioplayer_1597536407_68f23117cd.PlaylistManager", Context.MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
            value = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return value;
    }
    
    /**
     * Shared by the action and broadcast names; the extras use the shorter prefix without the
     * Audioplayer segment.
     */
    public static String getPackagePrefix() {
        return "com.example.tracks.Audioplayer_1597536407_68f23117cd.PlaylistManager.";
    }
    
    /**
     * Lets other code seed the shared playlist, so EXPAND or SAVE can run without a LOAD.
     */
    static void setLoadedPlaylist(final Playlist loadedPlaylist) {
        Audioplayer_1597536407_68f23117cd_PlaylistManager.loadedPlaylist = loadedPlaylist;
    }
    
    /**
     * A null playlist, a null or empty name, or an IOException all end in ERROR_SAVING plus an
     * ERROR broadcast; success ends in SAVED plus PLAYLIST_SAVED.
     */
    private void savePlaylist(final Playlist playlist, final String s) {
        if (playlist != null && s != null && !"".equals(s)) {
            this.setStatus(PlaylistStatus.SAVING);
            // Stored in the field so a CANCEL can flag it; onDestroy leaves it alone while status
            // is SAVING.
            this.loader = new Playlist.PlaylistLoader(playlist);
            try {
                this.loader.save(this, s);
                this.setStatus(PlaylistStatus.SAVED);
                this.broadcastPlaylistSaved(s);
                // Returning here skips the error path below.
                return;
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        this.setStatus(PlaylistStatus.ERROR_SAVING);
        this.broadcastError(s, null);
    }
    
    /**
     * All status changes pass through here, keeping the field and the preference in step.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        this.saveStatus("STATUS", status);
    }
    
    private void broadcastPlaylistSaved(final String s) {
        final Intent intent = new Intent();
        intent.setAction("com.example.tracks.Audioplayer_1597536407_68f23117cd.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.example.tracks.PlaylistManager.extra.FILENAME", s);
        this.broadcastManager.sendBroadcast(intent);
    }
    
    /**
     * commit() writes synchronously on the calling worker thread, so the stored value is in place
     * before the next step runs.
     */
    private void saveStatus(final String s, final PlaylistStatus playlistStatus) {
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.example.tracks.Audioplayer_1597536407_68f23117cd.PlaylistManager", MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString(s, playlistStatus.name());
                edit.commit();
            }
        }
    }
    
    /**
     * Always carries the current status name, so receivers tell failure kinds apart by STATUS;
     * file name and playlist id are added only when non-null.
     */
    private void broadcastError(final String s, final String s2) {
        final Intent intent = new Intent();
        intent.setAction("com.example.tracks.Audioplayer_1597536407_68f23117cd.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.example.tracks.PlaylistManager.extra.STATUS", this.status.name());
        if (s != null) {
            intent.putExtra("com.example.tracks.PlaylistManager.extra.FILENAME", s);
        }
        if (s2 != null) {
            intent.putExtra("com.example.tracks.PlaylistManager.extra.PLAYLIST_ID", s2);
        }
        this.broadcastManager.sendBroadcast(intent);
    }
    
    static Playlist getLoadedPlaylist() {
        return Audioplayer_1597536407_68f23117cd_PlaylistManager.loadedPlaylist;
    }
    
    /**
     * These helpers read the persisted status, so they reflect the last setStatus even when called
     * outside the service.
     */
    static boolean isExpanding(final ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }
    
    static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    /**
     * LOADING does not count here, only SAVING or EXPANDING.
     */
    static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Every broadcast helper needs this; the framework calls onCreate before any intent
        // reaches onHandleIntent.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }
    
    @Override
    public void onDestroy() {
        // A loader still loading or saving is flagged CANCELLED, except while status is SAVING,
        // which lets a save under way proceed.
        if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isLoading() || this.loader.isSaving())) {
            this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (this.expander != null && (this.expander.isRunning() || this.expander.isPending())) {
            this.expander.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onHandleIntent(final Intent intent) {
        // Runs on the IntentService worker thread, handling one intent at a time in arrival order.
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.example.tracks.Audioplayer_1597536407_68f23117cd.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is persisted first, so getStatus shows progress while the file loads.
                this.setStatus(PlaylistStatus.LOADING);
                final String playlistFileName = intent.getStringExtra("com.example.tracks.PlaylistManager.extra.FILENAME");
                final long ageLimitMillis = intent.getLongExtra("com.example.tracks.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if (playlistFileName == null || "".equals(playlistFileName)) {
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                    this.broadcastError(playlistFileName, null);
                }
                else {
                    final Playlist loadPlaylist = this.loadPlaylist(playlistFileName, ageLimitMillis);
                    // Cancellation overrides any result, even a playlist already built and passed
                    // to AudioService. An expander left cancelled by an earlier EXPAND also
                    // counts, since the field is not cleared.
                    if (this.cancelled || (this.loader != null && this.loader.isCancelled()) || (this.expander != null && this.expander.isCancelled())) {
                        this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                        this.broadcastError(playlistFileName, null);
                    }
                    else if (loadPlaylist != null) {
                        final Intent loadedBroadcast = new Intent();
                        loadedBroadcast.setAction("com.example.tracks.Audioplayer_1597536407_68f23117cd.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        loadedBroadcast.addCategory("android.intent.category.DEFAULT");
                        // Stored before broadcasting, so receivers can fetch it through
                        // getLoadedPlaylist straight away.
                        Audioplayer_1597536407_68f23117cd_PlaylistManager.loadedPlaylist = loadPlaylist;
                        loadedBroadcast.putExtra("com.example.tracks.PlaylistManager.extra.FILENAME", playlistFileName);
                        loadedBroadcast.putExtra("com.example.tracks.PlaylistManager.extra.PLAYLIST_ID", loadPlaylist.id);
                        this.broadcastManager.sendBroadcast(loadedBroadcast);
                    }
                    else {
                        final Intent notLoadedBroadcast = new Intent();
                        notLoadedBroadcast.setAction("com.example.tracks.Audioplayer_1597536407_68f23117cd.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        notLoadedBroadcast.addCategory("android.intent.category.DEFAULT");
                        // STATUS here is STALE, NOT_FOUND or ERROR_LOADING, the only statuses
                        // loadPlaylist leaves when it returns null without cancellation.
                        notLoadedBroadcast.putExtra("com.example.tracks.PlaylistManager.extra.STATUS", this.status.name());
                        notLoadedBroadcast.putExtra("com.example.tracks.PlaylistManager.extra.FILENAME", playlistFileName);
                        this.broadcastManager.sendBroadcast(notLoadedBroadcast);
                    }
                }
            }
            else {
                if ("com.example.tracks.Audioplayer_1597536407_68f23117cd.PlaylistManager.action.EXPAND".equals(action)) {
                    // Needs a playlist from an earlier LOAD or setLoadedPlaylist; without one, the
                    // code below ends in ERROR_EXPANDING with an ERROR broadcast that has neither
                    // name nor id.
                    this.setStatus(PlaylistStatus.EXPANDING);
                    final Playlist loadedPlaylist = Audioplayer_1597536407_68f23117cd_PlaylistManager.loadedPlaylist;
                    if (loadedPlaylist != null) {
                        final String playlistId = loadedPlaylist.id;
                        // A missing id falls back to 0, which names no resource.
                        final int filesArrayId = intent.getIntExtra("com.example.tracks.PlaylistManager.extra.FILES_RES_ID", 0);
                        final int titlesArrayId = intent.getIntExtra("com.example.tracks.PlaylistManager.extra.TITLES_RES_ID", 0);
                        final int descriptionsArrayId = intent.getIntExtra("com.example.tracks.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                        final int trackTypesArrayId = intent.getIntExtra("com.example.tracks.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                        final String playlistFileName = intent.getStringExtra("com.example.tracks.PlaylistManager.extra.FILENAME");
                        // Without a file name the expanded playlist is not saved.
                        final boolean saveAfterExpand = playlistFileName != null && !"".equals(playlistFileName) && intent.getBooleanExtra("com.example.tracks.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                        Playlist e;
                        // A CANCEL received before this intent ran ends it here, before any
                        // resources are read.
                        if (this.cancelled) {
                            this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            this.broadcastError(null, loadedPlaylist.id);
                            return;
                        }
                        else if (loadedPlaylist != null) {
                            final Resources resources = this.getResources();
                            if (resources != null) {
                                // Stored in the field so a CANCEL arriving during addTracks or
                                // build can reach it; the new playlist keeps the loaded id and
                                // title.
                                this.expander = new Playlist.PlaylistExpander(loadedPlaylist.id, loadedPlaylist.title);
                                if (this.expander != null) {
                                    final String[] trackFiles = resources.getStringArray(filesArrayId);
                                    final String[] trackTitles = resources.getStringArray(titlesArrayId);
                                    final String[] trackDescriptions = resources.getStringArray(descriptionsArrayId);
                                    final String[] trackTypeNamesArray = resources.getStringArray(trackTypesArrayId);
                                    final Playlist.PlaylistExpander expander = this.expander;
                                    // Author, category, description and artwork carry over from
                                    // the loaded playlist; only the tracks come from the resource
                                    // arrays.
                                    expander.author = loadedPlaylist.author;
                                    expander.category = loadedPlaylist.category;
                                    expander.description = loadedPlaylist.description;
                                    expander.artwork = loadedPlaylist.artwork;
                                    e = expander.addTracks(trackFiles, trackTitles, trackDescriptions, trackTypeNamesArray).build();
                                }
                                else {
                                    e = null;
                                }
                            }
                            else {
                                e = null;
                            }
                        }
                        else {
                            e = null;
                        }
                        // Checked after build, so a cancel during expansion discards the result
                        // even when e was built.
                        if (this.expander != null && this.expander.isCancelled()) {
                            this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            this.broadcastError(null, playlistId);
                            return;
                        }
                        if (e != null) {
                            this.setStatus(PlaylistStatus.EXPANDED);
                            // AudioService is told before the shared field is replaced and the
                            // broadcast is sent.
                            AudioService.onPlaylistExpanded(e);
                            final Intent expandedBroadcast = new Intent();
                            expandedBroadcast.setAction("com.example.tracks.Audioplayer_1597536407_68f23117cd.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            expandedBroadcast.addCategory("android.intent.category.DEFAULT");
                            Audioplayer_1597536407_68f23117cd_PlaylistManager.loadedPlaylist = e;
                            expandedBroadcast.putExtra("com.example.tracks.PlaylistManager.extra.PLAYLIST_ID", e.id);
                            this.broadcastManager.sendBroadcast(expandedBroadcast);
                            if (saveAfterExpand) {
                                // savePlaylist sends its own PLAYLIST_SAVED or ERROR broadcast
                                // after PLAYLIST_EXPANDED.
                                this.savePlaylist(e, playlistFileName);
                                return;
                            }
                        }
                        else {
                            this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                            this.broadcastError(null, playlistId);
                        }
                        return;
                    }
                    // Reached only when no playlist was loaded.
                    this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                    this.broadcastError(null, null);
                    return;
                }
                if ("com.example.tracks.Audioplayer_1597536407_68f23117cd.PlaylistManager.action.SAVE".equals(action)) {
                    // savePlaylist sets SAVING again; a null shared playlist or a missing file
                    // name ends in ERROR_SAVING.
                    this.setStatus(PlaylistStatus.SAVING);
                    this.savePlaylist(Audioplayer_1597536407_68f23117cd_PlaylistManager.loadedPlaylist, intent.getStringExtra("com.example.tracks.PlaylistManager.extra.FILENAME"));
                    return;
                }
                // Cancellation is handled in onStartCommand.
            }
        }
    }
    
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null && "com.example.tracks.Audioplayer_1597536407_68f23117cd.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            this.cancelled = true;
            if (this.loader != null) {
                this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }
            this.stopSelf();
        }
        // CANCEL intents are also passed to super and queued; onHandleIntent matches no branch for
        // them.
        return super.onStartCommand(intent, flags, startId);
    }
}
