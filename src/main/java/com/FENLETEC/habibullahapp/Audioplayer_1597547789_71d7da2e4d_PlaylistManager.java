/*
 * IntentService that loads, saves and expands a playlist on its worker thread and reports each
 * outcome through in-process local broadcasts. onHandleIntent dispatches on the intent action:
 * LOAD reads a file through a PlaylistLoader and checks its age, SAVE writes the static
 * currentPlaylist, and EXPAND builds a new playlist from the current one plus four string-array
 * resources. The static currentPlaylist passes data between these steps: a successful load or
 * expand replaces it, and SAVE and EXPAND read it, so they need a prior load or setCurrentPlaylist
 * call. Every status change goes through setStatus, which also persists it to shared preferences
 * so the static status queries work without a service instance. CANCEL is acted on in
 * onStartCommand on the main thread, which sets the volatile fields that the worker thread checks.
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

public class Audioplayer_1597547789_71d7da2e4d_PlaylistManager extends IntentService {
  public static String getActionPrefix(){
    // The returned prefix starts every action and broadcast action string in this class, but not
    // the extra keys, which begin with a shorter prefix.
    return "com.FENLETEC.habibullahapp.Audioplayer_1597547789_71d7da2e4d.PlaylistManager.";
  } // method ends
  
  private LocalBroadcastManager localBroadcastManager;
  /**
   * Volatile because the worker thread writes it while onDestroy on the main thread reads it.
   */
  private volatile PlaylistStatus status;
  /**
   * Set only by a CANCEL intent; LOAD checks it after reading and EXPAND checks it before
   * building.
   */
  private volatile boolean cancelled;
  /**
   * Used for both loading and saving and replaced by a new loader on each operation, so cancelling
   * only reaches the most recent one.
   */
  private volatile Playlist.PlaylistLoader playlistStorage;
  private volatile Playlist.PlaylistExpander playlistExpander;
  /**
   * Static, so it is shared by every service instance and outlives a destroyed service for as long
   * as the process runs.
   */
  private static Playlist currentPlaylist;

  public Audioplayer_1597547789_71d7da2e4d_PlaylistManager(){
    super("Audioplayer_1597547789_71d7da2e4d_PlaylistManager");
    // UNKNOWN is held in memory only; nothing is written to preferences until the first setStatus
    // call.
    status = PlaylistStatus.UNKNOWN;
  } // constructor ends

  @Override
  public void onCreate(){
    super.onCreate();
    // Broadcasts from this service stay inside the app process and reach only receivers registered
    // with this manager.
    localBroadcastManager = LocalBroadcastManager.getInstance(this);
  } // method ends

  @Override
  protected void onHandleIntent(Intent intent){
    if (intent != null){
      String action = intent.getAction();
      if ("com.FENLETEC.habibullahapp.Audioplayer_1597547789_71d7da2e4d.PlaylistManager.action.LOAD".equals(action)){
        setStatus(PlaylistStatus.LOADING);
        String filename = intent.getStringExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.FILENAME");
        // A missing extra falls back to 86,400,000 ms (24 hours); createLoadIntent passes 0, which
        // turns the age check off.
        long maxAge = intent.getLongExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
        
        // read playlist from file
        if (filename != null && !"".equals(filename)){
          // loadPlaylist leaves the status at FRESH, STALE, NOT_FOUND or ERROR_LOADING, or still
          // at LOADING if the load was cancelled.
          Playlist playlist = loadPlaylist(filename, maxAge);
          
          // unless the operation has been cancelled...
          if (!cancelled && (playlistStorage == null || !playlistStorage.isCancelled()) && 
               (playlistExpander == null || !playlistExpander.isCancelled())){
            // broadcast success
            if (playlist != null){
              // Success path: reached only when loadPlaylist left the status at FRESH.
              if (playlist != null){
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.FENLETEC.habibullahapp.Audioplayer_1597547789_71d7da2e4d.PlaylistManager.broadcast.PLAYLIST_LOADED");
                broadcastIntent.addCategory("android.intent.category.DEFAULT");
                // currentPlaylist is replaced before the broadcast is sent, so a receiver that
                // calls getCurrentPlaylist gets the new playlist.
                currentPlaylist = playlist;
                broadcastIntent.putExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.FILENAME", filename);
                broadcastIntent.putExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                localBroadcastManager.sendBroadcast(broadcastIntent);
              } // if success
              
            // broadcast failure
            } else {
              Intent broadcastIntent = new Intent();
              broadcastIntent.setAction("com.FENLETEC.habibullahapp.Audioplayer_1597547789_71d7da2e4d.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
              broadcastIntent.addCategory("android.intent.category.DEFAULT");
              // At this point the status is STALE, NOT_FOUND or ERROR_LOADING; a cancelled load
              // goes to the other branch instead.
              broadcastIntent.putExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.STATUS", status.name());
              broadcastIntent.putExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.FILENAME", filename);
              localBroadcastManager.sendBroadcast(broadcastIntent);
            } // if failure
          } else {
            // Takes priority over the result, so a playlist that was read but cancelled afterwards
            // is neither broadcast as loaded nor stored.
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
          } // if cancelled
        } else {
          // A null or empty filename fails at once without creating a loader.
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
        } // if filename exists
        
      // save operation?  
      } else if ("com.FENLETEC.habibullahapp.Audioplayer_1597547789_71d7da2e4d.PlaylistManager.action.SAVE".equals(action)){
        setStatus(PlaylistStatus.SAVING);
        String filename = intent.getStringExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.FILENAME");
        // Saves whatever currentPlaylist holds; if it is null, savePlaylist ends with ERROR_SAVING
        // and an error broadcast.
        savePlaylist(currentPlaylist, filename);
        
      // expand operation?
      } else if ("com.FENLETEC.habibullahapp.Audioplayer_1597547789_71d7da2e4d.PlaylistManager.action.EXPAND".equals(action)){
        setStatus(PlaylistStatus.EXPANDING);
        
        String playlistId = null;
        // A local copy of the reference keeps every later read in this branch on the same
        // playlist, even if setCurrentPlaylist runs meanwhile.
        Playlist source = currentPlaylist;
        Playlist target = null;
        
        // expand the current playlist with track data from string-array resources
        if (source != null){
          playlistId = source.id;
          
          // Each resource id defaults to 0 when its extra is absent.
          int filesResId = intent.getIntExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesResId = intent.getIntExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsResId = intent.getIntExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesResId = intent.getIntExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String filename = intent.getStringExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.FILENAME");
          // Without a filename the expanded playlist is not saved.
          boolean saveAfterExpanding = (filename != null && !"".equals(filename) && intent.getBooleanExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
          
          // unless cancelled...
          if (cancelled){
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, source.id);
            // The cancelled path returns before any playlist is built, so nothing is notified or
            // saved.
            return;
          } else {
            
            if (source != null){
              Resources res = getResources();
              
              if (res != null){
                // The expander starts with the source id and title, and the following lines copy
                // the remaining metadata so the built playlist keeps it.
                playlistExpander = new Playlist.PlaylistExpander(source.id, source.title);
                
                if (playlistExpander != null){
                  playlistExpander.description = source.description;
                  playlistExpander.artwork = source.artwork;
                  playlistExpander.author = source.author;
                  playlistExpander.category = source.category;
                  
                  String[] files = res.getStringArray(filesResId);
                  String[] titles = res.getStringArray(titlesResId);
                  String[] descriptions = res.getStringArray(descriptionsResId);
                  String[] trackTypes = res.getStringArray(trackTypesResId);
                  
                  // build() produces the new playlist; target stays null if any guard above fails.
                  target = playlistExpander.addTracks(files, titles, descriptions, trackTypes).build();
                  
                } // if playlistExpander
              } // if res
            } // if source
          } // if cancelled
          
          // operation cancelled?
          if (playlistExpander != null && playlistExpander.isCancelled()){
            // The expander can be cancelled from the main thread by CANCEL or onDestroy while
            // addTracks or build is running.
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
            
          } else {
            // on success notify the audio service
            if (target != null){
              setStatus(PlaylistStatus.EXPANDED);
              // AudioService is notified before currentPlaylist is replaced and the broadcast goes
              // out.
              AudioService.onPlaylistExpanded(target);
              
              // broadcast success
              if (target != null){
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.FENLETEC.habibullahapp.Audioplayer_1597547789_71d7da2e4d.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                broadcastIntent.addCategory("android.intent.category.DEFAULT");
                currentPlaylist = target;
                broadcastIntent.putExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.PLAYLIST_ID", target.id);
                localBroadcastManager.sendBroadcast(broadcastIntent);
              } // if target exists
              
              // if caller wants to save the expanded playlist, do so now
              if (saveAfterExpanding){
                // Saving overwrites the EXPANDED status with SAVED or ERROR_SAVING and sends a
                // second broadcast.
                savePlaylist(target, filename);
              } // if saveAfterExpanding
              
            // on failure broadcast error
            } else {
              setStatus(PlaylistStatus.ERROR_EXPANDING);
              broadcastError(null, playlistId);
            } // if failure
          } // if cancelled
          
        // no source playlist found
        } else {
          // With no current playlist, playlistId is still null, so the error broadcast carries
          // only the status.
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, playlistId);
        } // if source exists
        
      // cancel operation?
      } else if ("com.FENLETEC.habibullahapp.Audioplayer_1597547789_71d7da2e4d.PlaylistManager.action.CANCEL".equals(action)){
        // handled in onStartCommand
      } // action checks
    } // if intent
  } // method ends
  
  @Override
  public void onDestroy(){
    // While the status is SAVING, a running save is not cancelled, so the file write can finish.
    if (status != PlaylistStatus.SAVING){
      if (playlistStorage != null && 
        (playlistStorage.isLoading() || playlistStorage.isSaving())){
        // The loader is cancelled by setting its state field directly rather than through a method
        // call.
        playlistStorage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      } // if playlistStorage 
    } // if not saving 
    
    if (playlistExpander != null && 
      (playlistExpander.isPending() || playlistExpander.isRunning())){
      // An expander is cancelled only while it is pending or running; a finished one is left
      // alone.
      playlistExpander.cancel();
    } // if playlistExpander 
    super.onDestroy();
  } // method ends
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId){
    if (intent != null){
      // onStartCommand runs on the main thread before the intent is queued, so CANCEL takes effect
      // while an earlier intent is still being handled on the worker thread.
      if ("com.FENLETEC.habibullahapp.Audioplayer_1597547789_71d7da2e4d.PlaylistManager.action.CANCEL".equals(intent.getAction())){
        cancelled = true;
        
        // if loading or saving, cancel that...
        if (playlistStorage != null){
          playlistStorage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        } // if playlistStorage
        
        // if expanding, cancel that
        if (playlistExpander != null){
          playlistExpander.cancel();
        } // if playlistExpander
        
        // stopSelf() stops the service and leads to onDestroy, which repeats the cancellation for
        // any work still pending or running.
        stopSelf();
      } // if CANCEL
    } // if intent
    // The super call queues the intent; a CANCEL intent therefore also reaches onHandleIntent,
    // where it does nothing.
    return super.onStartCommand(intent, flags, startId);
  } // method ends
  
  private void savePlaylist(Playlist playlistToSave, String filename){
    
    // make sure we have a valid filename
    if (playlistToSave != null){
      if (filename != null && !"".equals(filename)){
        // SAVING is set here as well so that an expand followed by a save reports SAVING during
        // the write.
        setStatus(PlaylistStatus.SAVING);
        playlistStorage = new Playlist.PlaylistLoader(playlistToSave);
        if (playlistStorage == null) return;
        try {
          playlistStorage.save(this, filename);
          // SAVED is set only when save returns without an IOException.
          setStatus(PlaylistStatus.SAVED);
          
          // broadcast success
          broadcastPlaylistSaved(filename);
          return;
        } catch (IOException e){
          // The exception falls through to the failure code after the try block.
          e.printStackTrace();
        } // try
      } // if filename
    } // if playlistToSave
    
    // on failure
    setStatus(PlaylistStatus.ERROR_SAVING);
    // Also reached for a null playlist or an empty filename; a null filename is left out of the
    // broadcast.
    broadcastError(filename, null); 
  } // method ends
  private Playlist loadPlaylist(String filename, long maxAge){
    Playlist playlist = null;
    // Each load gets a fresh loader, so the error and cancel flags from an earlier operation do
    // not carry over.
    playlistStorage = new Playlist.PlaylistLoader();
    if (playlistStorage == null) return null;
    
    try {
      // The time is taken before reading the file, so the read time does not count toward the
      // age.
      long now = System.currentTimeMillis();
      playlistStorage.load(this, filename);
      // A cancelled load returns null without changing the status, so the status stays LOADING; an
      // error sets ERROR_LOADING first.
      if (playlistStorage.hasError()) setStatus(PlaylistStatus.ERROR_LOADING);
      if (playlistStorage.isCancelled() || playlistStorage.hasError()) return playlist; 
      
      // Example: now 100,000,000 and timestamp 10,000,000 give age 90,000,000, which exceeds the
      // 86,400,000 default, so the result is STALE; a timestamp later than now gives a negative
      // age and is also STALE.
      long age = (now - playlistStorage.timestamp);
      // With maxAge 0 or negative the age is not checked, and any readable file loads as FRESH.
      if (maxAge > 0 && (age < 0 || age > maxAge)){
        setStatus(PlaylistStatus.STALE);
      } else {
        // Built only when the file is fresh enough; a stale file returns null so the caller
        // broadcasts PLAYLIST_NOT_LOADED with STALE.
        playlist = playlistStorage.buildPlaylist(this);
        setStatus(PlaylistStatus.FRESH);
        // AudioService is notified here, before the caller sets currentPlaylist and broadcasts.
        AudioService.onPlaylistLoaded(playlist);
      } // if maxAge
    } catch (FileNotFoundException e){
      // This catch has to come before the IOException catch because FileNotFoundException is a
      // subclass of it.
      setStatus(PlaylistStatus.NOT_FOUND);
    } catch (IOException e){
      e.printStackTrace();
      setStatus(PlaylistStatus.ERROR_LOADING);
    } // try
    return playlist;
  } // method ends
  
  /**
   * Every status change goes through here so the in-memory field and the persisted value stay the
   * same.
   */
  private void setStatus(PlaylistStatus playlistStatus){
    status = playlistStatus;
    saveStatusPref("STATUS", status);
  } // method ends
  
  private void broadcastPlaylistSaved(String filename){
    Intent broadcastIntent = new Intent(); 
    broadcastIntent.setAction("com.FENLETEC.habibullahapp.Audioplayer_1597547789_71d7da2e4d.PlaylistManager.broadcast.PLAYLIST_SAVED");
    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    broadcastIntent.putExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.FILENAME", filename);
    localBroadcastManager.sendBroadcast(broadcastIntent);
  } // method ends
  
  private void saveStatusPref(String key, PlaylistStatus value){
    // This file name must match the one in readStatus, otherwise the static queries would always
    // return UNKNOWN.
    SharedPreferences settings = getSharedPreferences("com.FENLETEC.habibullahapp.Audioplayer_1597547789_71d7da2e4d.PlaylistManager", MODE_PRIVATE);
    if (settings != null){
      SharedPreferences.Editor editor = settings.edit();
      if (editor != null){
        editor.putString(key,  value.name());
        // commit() writes synchronously, so the new status is stored before the method returns to
        // the worker thread.
        editor.commit();
      } // if editor
    } // if settings
  } // method ends
  
  private void broadcastError(String filename, String playlistId){
    Intent broadcastIntent = new Intent();
    broadcastIntent.setAction("com.FENLETEC.habibullahapp.Audioplayer_1597547789_71d7da2e4d.PlaylistManager.broadcast.ERROR");
    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    // status is read at send time, so the caller sets the final status before calling this.
    broadcastIntent.putExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.STATUS", status.name());
    if (filename != null) broadcastIntent.putExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.FILENAME", filename);
    if (playlistId != null) broadcastIntent.putExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    localBroadcastManager.sendBroadcast(broadcastIntent);
  } // method ends
  
  static Intent createLoadIntent(Context context, String filename){
    Intent intent = new Intent(context, Audioplayer_1597547789_71d7da2e4d_PlaylistManager.class);
    intent.setAction("com.FENLETEC.habibullahapp.Audioplayer_1597547789_71d7da2e4d.PlaylistManager.action.LOAD");
    intent.putExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.FILENAME", filename);
    intent.putExtra("com.FENLETEC.habibullahapp.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
    return intent;
  } // method ends
  
  static void setCurrentPlaylist(Playlist playlistToSet){
    currentPlaylist = playlistToSet;
  } // method ends
  
  static Playlist getCurrentPlaylist(){
    return currentPlaylist;
  } // method ends
  
  /**
   * Each query reads the persisted status, which stays as last written even after the service has
   * ended.
   */
  static boolean isExpanding(ContextWrapper contextWrapper){
    PlaylistStatus status = readStatus(contextWrapper);
    return (status == PlaylistStatus.EXPANDING);
  } // method ends
  
  static boolean isLoadingOrExpanding(ContextWrapper contextWrapper){
    PlaylistStatus status = readStatus(contextWrapper);
    return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
  } // method ends
  
  static boolean isSavingOrExpanding(ContextWrapper contextWrapper){
    PlaylistStatus status = readStatus(contextWrapper);
    return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
  } // method ends
  
  static PlaylistStatus readStatus(ContextWrapper contextWrapper){
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences settings = 
      contextWrapper.getSharedPreferences("com.FENLETEC.habibullahapp.Audioplayer_1597547789_71d7da2e4d.PlaylistManager", MODE_PRIVATE);
    if (settings != null && settings.contains("STATUS")){
      // The stored string comes from name() in saveStatusPref, so valueOf turns it back into the
      // same constant.
      status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    } // if preferences
    return status;
  } // method ends
  
} // class ends
