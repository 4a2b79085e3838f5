/*
 * Keeps an in-memory map from remote URIs to locally cached audio files and drives the worker
 * services that download, save, load and update it, relaying their local broadcasts to the rest of
 * the app. Requests arrive as start actions in onStartCommand or as direct calls from bound
 * clients; startDownload marks an item QUEUED, starts the downloader and raises a foreground
 * notification, and FileDownloaderReceiver turns the replies into status changes. Every status
 * change stamps lastChangeTime, which decides later whether a save runs. Maps are shared by file
 * name through the static cachesByName registry. savingFileName and loadingFileName hold the
 * running save and load so that duplicate starts and stale replies are dropped. onCreate must
 * register the receivers before any reply can be handled.
 */
package com.FENLETEC.habibullahapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bound clients reach these public methods through the binder from onBind, while started clients
 * use the action strings handled in onStartCommand; both paths act on the same currentCache.
 */
public class AudioCacheService extends Service implements AudioCacheInterface {

    /**
     * Used both to receive the worker services' replies and to send this service's own broadcasts;
     * it stays null until onCreate, so no broadcast helper can be used before then.
     */
    android.support.v4.content.LocalBroadcastManager broadcastManager;
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    private AudioCacheUpdaterReceiver updaterReceiver;
    /**
     * Name of the cache file whose save is running, or empty when none is. startSaver refuses a
     * second save of the same name, and the saver receiver ignores replies whose file name does
     * not match.
     */
    private String savingFileName;
    /**
     * Name of the cache file whose plain load is running, or empty when none is; startLoader and
     * the loader receiver use it the same way savingFileName is used for saves. Merge loads from
     * mergeAndDelete do not set it.
     */
    private String loadingFileName;
    /**
     * Name of the file that currentCache belongs to. It is empty until a file is chosen, it is the
     * fallback name for SAVE_CACHE and LOAD_CACHE, and it tags every download so that replies can
     * be matched to a map.
     */
    private String currentFileName = "";
    /**
     * A file name waiting to be loaded once the running save ends; the saver receiver starts it
     * after SAVED, CANCELLED or ERROR, and startLoader clears it when that name starts loading.
     */
    private String queuedFileName = "";
    /**
     * Optional extra listener that cacheCallback notifies after the STATUS_CHANGE broadcast; when
     * it is null, the broadcast is the only notice.
     */
    private AudioCacheInterface.CacheStatusListener statusListener;

    /**
     * URIs handed to the downloader that have not yet finished. The set is created on first use
     * and set back to null once emptied, so null means nothing is pending.
     */
    private Set<String> pendingDownloads;
    /**
     * Counts downloads handed to the downloader by startDownload. The foreground notification is
     * dropped only when the count reaches zero, and it is clamped there so extra finish events
     * cannot drive it negative.
     */
    private int foregroundCount;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Millisecond timestamps compared by hasUnsavedChanges. Both start at 0, so nothing counts as
     * unsaved before the first status change.
     */
    private long lastChangeTime;
    private long lastSavedTime;
    /**
     * When the running save started; its SAVED reply makes this lastSavedTime, so changes made
     * while it ran stay unsaved.
     */
    private long savingStartTime;

    /**
     * Process-wide registry of maps keyed by cache file name, shared by every instance of this
     * service. It is null until the first registerCache call creates it as a ConcurrentHashMap.
     */
    private static Map<String, AudioCacheMap> cachesByName;

    /**
     * Turns AudioCacheMap deletion results into a DELETED broadcast, or into an ERROR broadcast
     * whose message is built from the path. It is attached to each map that becomes current.
     */
    private AudioCacheMap.DeleteListener deleteListener = new AudioCacheMap.DeleteListener() {
        @Override
        public void onDelete(String key, String path, boolean success) {
            if (success) {
                broadcastDeleted(key, path);
            } else {
                String msg = getString(R.string.unable_to_delete_file, path);
                broadcastErrorMessage(key, msg);
            }
        }
    };
    /**
     * Built during construction, before onCreate runs, so it has no cacheCallback yet; onCreate
     * attaches the callback and replaces the map only if it is null or EMPTY_CACHE.
     */
    private AudioCacheMap currentCache = new AudioCacheMap(getCacheSize(), deleteListener);
    /**
     * Attached to whichever map is current. Every status change stamps lastChangeTime, which is
     * what later lets saveIfChanged and ONLY_IF_CHANGED save; it then broadcasts STATUS_CHANGE and
     * notifies statusListener.
     */
    private AudioCacheInterface.CacheStatusListener cacheCallback = new CacheStatusListener() {

        @Override
        public void onStatusChanged(String uri, CacheItem.CacheState status) {
            lastChangeTime = System.currentTimeMillis();

            broadcastStatusChanged(uri, status);
            if (statusListener != null) {
                statusListener.onStatusChanged(uri, status);
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();

        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs a channel, and the id "audio_cache" must match the one
        // given to the builder in getNotificationBuilder. The channel has low importance, stays
        // hidden on the lock screen, and uses no badge, lights or vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.audio_manager_notification_channel);
            NotificationChannel channel = new NotificationChannel("audio_cache", name, NotificationManager.IMPORTANCE_LOW);

            channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_SECRET);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);

            notificationManager.createNotificationChannel(channel);
        }

        if (currentCache == null || currentCache == AudioCacheMap.EMPTY_CACHE) {
            currentCache = new AudioCacheMap(getCacheSize(), deleteListener);
        }
        // Without this line, status changes in the map would neither stamp lastChangeTime nor
        // produce STATUS_CHANGE broadcasts.
        currentCache.cacheCallback = cacheCallback;

        if (downloaderReceiver == null) {
            // Each filter lists every action its receiver checks and adds CATEGORY_DEFAULT,
            // because every reply intent sent in this class adds that category too.
            IntentFilter filter = new IntentFilter("com.example.audioplayer.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.example.audioplayer.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.example.audioplayer.FileDownloader.broadcast.PROGRESS");
            filter.addAction("com.example.audioplayer.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.example.audioplayer.FileDownloader.broadcast.ERROR");
            filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);

            downloaderReceiver = new FileDownloaderReceiver();
            broadcastManager.registerReceiver(downloaderReceiver, filter);
        }
        if (saverReceiver == null) {
            IntentFilter filter = new IntentFilter("com.example.audioplayer.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.example.audioplayer.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.example.audioplayer.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);

            saverReceiver = new AudioCacheSaverReceiver();
            broadcastManager.registerReceiver(saverReceiver, filter);
            // Starts with no save in progress, so the first save of any name passes the equality
            // check in startSaver.
            savingFileName = "";
        }
        if (loaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.example.audioplayer.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.example.audioplayer.AudioCacheLoader.broadcast.FILE_NOT_FOUND");
            filter.addAction("com.example.audioplayer.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.example.audioplayer.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);

            loaderReceiver = new AudioCacheLoaderReceiver();
            broadcastManager.registerReceiver(loaderReceiver, filter);
            loadingFileName = "";
        }
        if (updaterReceiver == null) {
            IntentFilter filter = new IntentFilter("com.example.audioplayer.AudioCacheUpdater.broadcast.SAVED");
            filter.addAction("com.example.audioplayer.AudioCacheUpdater.broadcast.CANCELLED");
            filter.addAction("com.example.audioplayer.AudioCacheUpdater.broadcast.ERROR");
            filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);

            updaterReceiver = new AudioCacheUpdaterReceiver();
            broadcastManager.registerReceiver(updaterReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder wrapping this instance is returned for each bind, and it gives clients the
        // public methods directly.
        return new ServiceBinder<AudioCacheService>(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        // Dispatches on the intent action and does all its work synchronously. START_NOT_STICKY
        // tells the system not to recreate the service after it is killed unless new start intents
        // are pending.
        String intentAction = intent.getAction();

        if (intentAction.equals("com.example.audioplayer.AudioCache.action.START")) {
            // starting the service is all this action does
        }
        if (intentAction.equals("com.example.audioplayer.AudioCache.action.SAVE_CACHE")) {
            String fileName = intent.getStringExtra("com.example.audioplayer.extra.FILENAME");
            // A missing or empty FILENAME falls back to currentFileName; if that is empty too,
            // startSaver sees an empty name and does nothing.
            if ((fileName == null || fileName.length() == 0) && currentFileName != null && currentFileName.length() > 0) {
                fileName = currentFileName;
            }

            // ONLY_IF_CHANGED skips the save when no status change has been seen since the start of
            // the last save that was SAVED.
            boolean onlyIfChanged = intent.getBooleanExtra("com.example.audioplayer.extra.ONLY_IF_CHANGED", false);
            if (onlyIfChanged == false || hasUnsavedChanges()) {
                saveCache(fileName);
            }
        } else if (intentAction.equals("com.example.audioplayer.AudioCache.action.LOAD_CACHE")) {
            String fileName = intent.getStringExtra("com.example.audioplayer.extra.FILENAME");
            // Uses the same fallback as SAVE_CACHE; startLoader then ignores the request if that
            // name is already loading.
            if ((fileName == null || fileName.length() == 0) && currentFileName != null && currentFileName.length() > 0) {
                fileName = currentFileName;
            }
            startLoader(fileName);
        } else if (intentAction.equals("com.example.audioplayer.AudioCache.action.SET_ITEM")) {

        } else if (intentAction.equals("com.example.audioplayer.AudioCache.action.DOWNLOAD")) {
            // Every flag defaults to false and AUTOPLAY_INTENT may be absent. The boolean result
            // of startDownload is discarded here, so a start request gets no reply when the
            // download is refused.
            String fromUri = intent.getStringExtra("com.example.audioplayer.extra.FROM_URI");
            boolean overwrite = intent.getBooleanExtra("com.example.audioplayer.extra.OVERWRITE", false);
            boolean play = intent.getBooleanExtra("com.example.audioplayer.extra.AUTOPLAY", false);
            android.app.PendingIntent playIntent = intent.getParcelableExtra("com.example.audioplayer.extra.AUTOPLAY_INTENT");

            startDownload(fromUri, overwrite, play, playIntent);
        } else if (intentAction.equals("com.example.audioplayer.AudioCache.action.DELETE")) {
            // Deletion is asynchronous when the file exists; results come back as DELETED or ERROR
            // broadcasts.
            String fromUri = intent.getStringExtra("com.example.audioplayer.extra.FROM_URI");
            deleteCachedFile(fromUri);
        }

        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(android.content.Intent intent) {
        // Returning true asks the system to call onRebind, rather than onBind, when clients bind
        // again later.
        return true;
    }

    @Override
    public void onDestroy() {
        if (downloaderReceiver != null) {
            broadcastManager.unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            broadcastManager.unregisterReceiver(saverReceiver);
            saverReceiver = null;
            savingFileName = "";
        }
        if (loaderReceiver != null) {
            broadcastManager.unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loadingFileName = "";
        }
        if (updaterReceiver != null) {
            broadcastManager.unregisterReceiver(updaterReceiver);
            updaterReceiver = null;
        }

        saveIfChanged();

        if (currentCache != null) {
            currentCache.cacheCallback = null;
            currentCache.deleteListener = null;
        }
        currentCache = null;

        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    static int getCacheSize() {
        // Fixed value given to every AudioCacheMap created in this class.
        return 1024;
    }


    /**
     * Null or empty names are ignored. A non-null map replaces any earlier entry under the name,
     * and a null map removes it, so registerCache(name, null) unregisters.
     */
    public static void registerCache(String name, AudioCacheMap cacheMap) {
        if (name != null && name.length() > 0) {
            if (cachesByName == null) {
                cachesByName = new ConcurrentHashMap<>();
            }
            if (cacheMap != null) {
                cachesByName.put(name, cacheMap);
            } else {
                cachesByName.remove(name);
            }
        }
    }

    /**
     * Returns null for a null or empty name, before the registry exists, or when no map is
     * registered under the name.
     */
    public static AudioCacheMap getCache(String name) {
        AudioCacheMap map = null;
        if (name != null && name.length() > 0 && cachesByName != null) {
            map = cachesByName.get(name);
        }
        return map;
    }

    /**
     * Records in private preferences, under "notfound_" plus the name, that the cache file cannot
     * be merged. mergeAndDelete reads the same key and skips that name. apply() writes
     * asynchronously.
     */
    private static void markNotFound(Context context, String key) {
        if (key != null && key.length() > 0) {
            SharedPreferences sp = context.getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putBoolean("notfound_" + key, true);
                    editor.apply();
                }
            }
        }
    }

    /**
     * With no map registered under the name, it creates an empty map, registers it and starts a
     * load for that name, and the old map's entries are not carried over. With a registered map,
     * it adopts that map, attaches this service's listeners, and when moveOld is set merges the
     * old current entries into it. currentFileName changes in both cases.
     */
    private void setCurrentFile(String fileName, boolean moveOld) {
        AudioCacheMap map = getCache(fileName);
        if (map == null) {
            currentCache = new AudioCacheMap(getCacheSize(), deleteListener);
            currentCache.cacheCallback = cacheCallback;
            registerCache(fileName, currentCache);
            startLoader(fileName);
        } else {
            map.deleteListener = deleteListener;
            map.cacheCallback = cacheCallback;
            if (moveOld && currentCache != null && map != currentCache) {
                map.mergeFrom(currentCache);
            }
            currentCache = map;
        }
        currentFileName = fileName;
    }

    /**
     * Saves the current file only if a change is newer than the start of the last SAVED save. Does
     * nothing when currentFileName is empty.
     */
    private void saveIfChanged() {
        if (hasUnsavedChanges()) {
            // Saves the current file with the current map, as a save from onStartCommand does.
            startSaver(currentFileName, currentCache);
        }
    }

    /**
     * The status is sent as its enum name, so receivers compare it against CacheState names rather
     * than against enum values.
     */
    private void broadcastStatusChanged(String fromUri, CacheItem.CacheState status) {
        Intent intent = new Intent();
        intent.setAction("com.example.audioplayer.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.audioplayer.extra.STATUS", status.name());
        intent.putExtra("com.example.audioplayer.extra.FILE", fromUri);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Sent by startDownload instead of downloading when the recorded file is still on disk.
     */
    private void broadcastAlreadyInCache(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.example.audioplayer.AudioCache.broadcast.ALREADY_IN_CACHE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.audioplayer.extra.FROM_URI", fromUri);
        intent.putExtra("com.example.audioplayer.extra.TO_PATH", toPath);
        broadcastManager.sendBroadcast(intent);
    }

    final void broadcastDownloaded(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.example.audioplayer.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.audioplayer.extra.FROM_URI", fromUri);
        intent.putExtra("com.example.audioplayer.extra.TO_PATH", toPath);
        broadcastManager.sendBroadcast(intent);
    }

    final void broadcastLoaded(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.example.audioplayer.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.audioplayer.extra.FILENAME", fileName);
        broadcastManager.sendBroadcast(intent);
    }

    final void broadcastCancelled(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.example.audioplayer.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.audioplayer.extra.FILENAME", fileName);
        broadcastManager.sendBroadcast(intent);
    }

    final void broadcastDeleted(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.example.audioplayer.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.audioplayer.extra.FROM_URI", fromUri);
        intent.putExtra("com.example.audioplayer.extra.TO_PATH", toPath);
        broadcastManager.sendBroadcast(intent);
    }

    final void broadcastErrorMessage(String fromUri, String message) {
        Intent intent = new Intent();
        intent.setAction("com.example.audioplayer.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.audioplayer.extra.ERROR_MESSAGE", message);
        intent.putExtra("com.example.audioplayer.extra.FILE", fromUri);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Unlike broadcastErrorMessage, this carries no message and an empty FILE, so listeners cannot
     * tie it to one URI.
     */
    final void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("com.example.audioplayer.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.audioplayer.extra.FILE", "");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * For example, with lastChangeTime 5000 and lastSavedTime 4000 it returns true; once a save
     * started at 5200 replies SAVED, lastSavedTime becomes 5200 and it returns false.
     */
    private boolean hasUnsavedChanges() {
        return lastChangeTime > lastSavedTime;
    }

    /**
     * Each call adds one to the count and re-posts the same notification id, so several downloads
     * share one notification. Every DOWNLOADED, CANCELLED or ERROR reply for a current-file or
     * pending download takes one away.
     */
    private void showForegroundNotification(android.app.Notification notification) {
        foregroundCount++;
        startForeground(R.id.audio_download_notification, notification);
    }

    /**
     * The builder is built once and reused, so settings made for one download, such as the
     * progress bar, stay in place until a later caller overwrites them.
     */
    private NotificationCompat.Builder getNotificationBuilder() {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "audio_cache")
                    .setContentTitle(getString(R.string.status_downloading))
                    .setCategory(android.app.Notification.CATEGORY_SERVICE)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setTicker("")
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setShowWhen(false);
        }
        return notificationBuilder;
    }



    /**
     * Always saves the current map, whatever name is given; switchToFile relies on this to save
     * the old map under the old name before it switches.
     */
    private void saveCache(String fileName) {
        startSaver(fileName, currentCache);
    }

    /**
     * Needs a non-empty name, a map, and no running save of the same name. The map is registered
     * under the name first, because the saver intent carries only the name. If a save of another
     * name is running, this starts a second one and savingFileName follows the newer save, so the
     * older save's reply no longer matches. Its start time becomes lastSavedTime when SAVED
     * arrives.
     */
    private void startSaver(String fileName, AudioCacheMap cacheMap) {
        if (fileName != null && fileName.length() > 0 && cacheMap != null && fileName.equals(savingFileName) == false) {
            Intent saverIntent = new Intent(this, AudioCacheSaver.class);
            registerCache(fileName, cacheMap);
            saverIntent.putExtra("com.example.audioplayer.extra.FILENAME", fileName);
            savingFileName = fileName;
            savingStartTime = System.currentTimeMillis();
            // ContextCompat picks startForegroundService on API 26 and later and startService
            // before that.
            android.support.v4.content.ContextCompat.startForegroundService(this, saverIntent);
        }
    }

    /**
     * Needs a non-empty name that is not already loading. Unlike the saver, the loader is started
     * as a plain service. A queued request for the same name is cleared because this call now
     * covers it.
     */
    final void startLoader(String fileName) {
        if (fileName != null && fileName.length() > 0 && fileName.equals(loadingFileName) == false) {
            Intent loaderIntent = new Intent(this, AudioCacheLoader.class);
            loaderIntent.putExtra("com.example.audioplayer.extra.FILENAME", fileName);
            loadingFileName = fileName;
            startService(loaderIntent);
            if (fileName.equals(queuedFileName)) {
                queuedFileName = "";
            }
        }
    }

    /**
     * Does nothing for an empty name or for the file already current. When no file has been chosen
     * yet, it adopts the target with moveOld set, so entries gathered before any file was chosen
     * move into a registered map. Otherwise the old map is registered and saved under its old name
     * and the switch does not merge.
     */
    public final void switchToFile(String fileName) {
        if (fileName.length() > 0) {
            if (currentCache != null) {
                if (fileName.equals(currentFileName)) {

                    return;
                }

                if (currentFileName == null || currentFileName.length() <= 0) {
                    setCurrentFile(fileName, true);
                    return;
                }

                // keep and save the old cache before switching
                registerCache(currentFileName, currentCache);
                saveCache(currentFileName);
            }

            setCurrentFile(fileName, false);
        }
    }

    /**
     * Asks the loader to read another cache file with MERGE_AND_DELETE set; the loader receiver
     * then merges the current entries into it and deletes that file. Names marked not found and
     * the current file are skipped, and nothing else is changed here.
     */
    public final void mergeAndDelete(String fileName) {
        if (fileName.length() > 0) {
            boolean notFound = false;
            android.content.SharedPreferences sp = getSharedPreferences("AudioCacheService", android.content.Context.MODE_PRIVATE);
            if (sp != null) {
                notFound = sp.getBoolean("notfound_" + fileName, false);
            }
            if (notFound == false && fileName.equals(currentFileName) == false) {
                Intent loaderIntent = new Intent(this, AudioCacheLoader.class);
                loaderIntent.putExtra("com.example.audioplayer.extra.FILENAME", fileName);
                loaderIntent.putExtra("com.example.audioplayer.extra.MERGE_AND_DELETE", true);
                startService(loaderIntent);
            }
        }
    }

    /**
     * Null-safe membership test; false whenever the set is null or the URI is null.
     */
    final boolean isPending(String fromUri) {
        if (pendingDownloads != null && fromUri != null && pendingDownloads.contains(fromUri)) {
            return true;
        }
        return false;
    }

    /**
     * Backed by an ArraySet, so adding a URI that is already present changes nothing.
     */
    private void addPendingDownload(String fromUri) {
        if (pendingDownloads == null) {
            pendingDownloads = new android.support.v4.util.ArraySet<String>();
        }
        pendingDownloads.add(fromUri);
    }

    /**
     * Plain download with no overwrite and no autoplay; returns whatever startDownload returns.
     */
    public final boolean downloadFile(String fromUri) {
        return startDownload(fromUri, false, false, null);
    }

    /**
     * Returns true when the URI is already pending, with no second download or notification; true
     * when the cached file still exists, after marking it READY and broadcasting ALREADY_IN_CACHE;
     * false with no map, an empty URI or no network; otherwise true once the download is queued.
     * Setting QUEUED also stamps lastChangeTime through cacheCallback.
     */
    public final boolean startDownload(String fromUri, boolean overwrite, boolean play, android.app.PendingIntent playIntent) {
        if (isPending(fromUri)) {
            return true;
        }

        if (currentCache == null || fromUri == null || fromUri.length() <= 0) {
            return false;
        }

        if (overwrite == false) {
            // An item recorded as cached whose file has disappeared falls through and is
            // downloaded again.
            if (currentCache.isCached(fromUri)) {
                String toPath = currentCache.getPath(fromUri);
                java.io.File file = new java.io.File(toPath);
                if (file.exists()) {
                    currentCache.setStatus(fromUri, CacheItem.CacheState.READY);
                    broadcastAlreadyInCache(fromUri, toPath);
                    return true;
                }
            }
        }

        if (NetworkUtils.isAvailable() == false) {
            return false;
        }
        currentCache.setStatus(fromUri, CacheItem.CacheState.QUEUED);

        java.io.File cacheDir = new java.io.File(currentCache.getDirectory());
        // The result is ignored, because the directory may already exist; a fresh path is then
        // assigned to the URI before the downloader is told where to write.
        cacheDir.mkdirs();
        currentCache.setPath(fromUri, currentCache.createPath(fromUri));

        Intent downloaderIntent = new Intent(this, FileDownloader.class);

        downloaderIntent.putExtra("com.example.audioplayer.extra.FROM_URI", fromUri);
        downloaderIntent.putExtra("com.example.audioplayer.extra.TO_PATH", currentCache.getPath(fromUri));

        downloaderIntent.putExtra("com.example.audioplayer.extra.ACCEPT_HEADER", "audio/*");
        downloaderIntent.putExtra("com.example.audioplayer.extra.AUTOPLAY", play);
        // Tags the download with the current file, so that a reply arriving after a switch can be
        // recognised as belonging to another map.
        downloaderIntent.putExtra("com.example.audioplayer.extra.AUDIO_CACHE_FILENAME", currentFileName);
        downloaderIntent.putExtra("com.example.audioplayer.extra.TIMESTAMP", System.currentTimeMillis());
        if (playIntent != null) {
            downloaderIntent.putExtra("com.example.audioplayer.extra.AUTOPLAY_INTENT", playIntent);
        }
        downloaderIntent.putExtra("com.example.audioplayer.extra.OVERWRITE", false);
        ArrayList<String> excludeMimeTypes = new ArrayList<String>();
        excludeMimeTypes.add("text/html");
        downloaderIntent.putStringArrayListExtra("com.example.audioplayer.extra.UNACCEPTABLE_MIME_TYPES", excludeMimeTypes);

        // The count rises before the downloader starts and the URI is added to the pending set
        // afterwards, so a second call for the same URI then returns early through isPending.
        showForegroundNotification(getNotificationBuilder().setContentText("").build());
        startService(downloaderIntent);

        addPendingDownload(fromUri);

        return true;
    }

    /**
     * Sends a cancel only when the item is QUEUED or DOWNLOADING and does nothing otherwise; the
     * pending set and the foreground count are left to the CANCELLED handler in
     * FileDownloaderReceiver.
     */
    public final void cancelDownload(String fromUri) {
        if (currentCache == null || fromUri == null || fromUri.length() <= 0) {
            return;
        }
        CacheItem.CacheState status = currentCache.getStatus(fromUri);
        if (status == CacheItem.CacheState.QUEUED || status == CacheItem.CacheState.DOWNLOADING) {
            Intent cancelIntent = new Intent(FileDownloader.ACTION_CANCEL, null, getApplicationContext(), FileDownloader.class);
            cancelIntent.putExtra("com.example.audioplayer.extra.FROM_URI", fromUri);
            cancelIntent.putExtra("com.example.audioplayer.extra.TIMESTAMP", System.currentTimeMillis());
            cancelIntent.putExtra("com.example.audioplayer.extra.AUDIO_CACHE_FILENAME", currentFileName);
            startService(cancelIntent);
        }
    }

    /**
     * Returns false with no map, an empty URI, no network, or an item that is not marked cached;
     * returns true when no path is recorded (nothing changes then) or once deletion has started or
     * finished.
     */
    public final boolean deleteCachedFile(final String fromUri) {
        if (currentCache == null || fromUri == null || fromUri.length() <= 0) {
            return false;
        }
        if (NetworkUtils.isAvailable() == false) {
            return false;
        }
        if (currentCache.isCached(fromUri) == false) {
            return false;
        }
        final String path = currentCache.getPath(fromUri);
        if (path == null || path.length() <= 0) {
            return true;
        }
        java.io.File file = new java.io.File(path);
        // An existing file is removed by FileDeleteTask, and the item is updated only in its
        // callback, in the map that held it. A file already gone is marked uncached at once, with
        // no DELETED broadcast.
        final AudioCacheMap cache = currentCache;
        if (file.exists()) {
            FileDeleteTask task = new FileDeleteTask(new FileDeleteTask.FileDeleteCallback() {
                @Override
                public void onComplete(boolean success) {
                    if (success) {
                        cache.setCached(fromUri, false);
                        cache.setStatus(fromUri, CacheItem.CacheState.READY);
                        broadcastDeleted(fromUri, path);
                    } else {
                        String msg = getString(R.string.unable_to_delete_file, path);
                        broadcastErrorMessage(fromUri, msg);
                    }
                }
            });
            task.execute(path);
        } else {
            currentCache.setCached(fromUri, false);
            currentCache.setStatus(fromUri, CacheItem.CacheState.READY);
        }

        return true;
    }

    /**
     * The accessors below delegate to currentCache and return an empty item, false or "" when it
     * is null, as it is after onDestroy.
     */
    public final CacheItem getCacheItem(String fromUri) {
        if (currentCache != null) {
            return currentCache.getItem(fromUri);
        }
        return CacheItem.empty();
    }

    public final boolean isTracked(String fromUri) {
        if (currentCache != null) {
            return currentCache.contains(fromUri);
        }
        return false;
    }

    public final boolean isCached(String fromUri) {
        if (currentCache != null) {
            return currentCache.isCached(fromUri);
        }
        return false;
    }

    public final String getFilePath(String fromUri) {
        if (currentCache != null) {
            return currentCache.getPath(fromUri);
        }
        return "";
    }

    public final String getTempPath(String fromUri) {
        if (currentCache != null) {
            return currentCache.getTempPath(fromUri);
        }
        return "";
    }

    public final String getCacheDirectory() {
        if (currentCache != null) {
            return currentCache.getDirectory();
        }
        return "";
    }

    /**
     * The setters below do nothing when currentCache is null; changes that go through setStatus or
     * update can stamp lastChangeTime by way of cacheCallback.
     */
    public final void setFileStatus(String fromUri, CacheItem.CacheState status) {
        if (currentCache != null) {
            currentCache.setStatus(fromUri, status);
        }
    }

    public final void setFileSize(String fromUri, int size) {
        if (currentCache != null) {
            currentCache.setSize(fromUri, size);
        }
    }

    /**
     * isPermanent becomes the map's cached flag for the URI.
     */
    public final void setFileComplete(String fromUri, boolean isPermanent) {
        if (currentCache != null) {
            currentCache.setCached(fromUri, isPermanent);
        }
    }

    public final void updateFile(String fromUri, int size, CacheItem.CacheState status) {
        if (currentCache != null) {
            currentCache.update(fromUri, size, status);
        }
    }


    /**
     * Handles the downloader's replies. isCurrentCache is true when the reply's
     * AUDIO_CACHE_FILENAME equals the current file name; a reply for another file is still applied
     * to the current map when that map contains the URI.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, android.content.Intent intent) {
            String action = intent.getAction();
            String cacheName = intent.getStringExtra("com.example.audioplayer.extra.AUDIO_CACHE_FILENAME");
            boolean isCurrentCache = cacheName != null && cacheName.equals(currentFileName);
            if ("com.example.audioplayer.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                String fromUri = intent.getStringExtra("com.example.audioplayer.extra.FROM_URI");
                if (fromUri == null || fromUri.length() <= 0) {
                    return;
                }
                // A reply for another file whose URI the current map does not hold is dropped.
                if (isCurrentCache == false && currentCache.contains(fromUri) == false) {
                    return;
                }

                String toPath = intent.getStringExtra("com.example.audioplayer.extra.TO_PATH");
                currentCache.setStatus(fromUri, CacheItem.CacheState.DOWNLOADING);

                // Downloads started elsewhere are added to the pending set too, without a matching
                // rise in foregroundCount; the clamp at zero absorbs the extra decrement when they
                // finish.
                addPendingDownload(fromUri);

                Intent propagateIntent = new Intent();
                propagateIntent.setAction("com.example.audioplayer.AudioCache.broadcast.DOWNLOADING");
                propagateIntent.addCategory(Intent.CATEGORY_DEFAULT);
                propagateIntent.putExtra("com.example.audioplayer.extra.FROM_URI", fromUri);
                propagateIntent.putExtra("com.example.audioplayer.extra.TO_PATH", toPath);
                broadcastManager.sendBroadcast(propagateIntent);
            }
            if ("com.example.audioplayer.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                String fromUri = intent.getStringExtra("com.example.audioplayer.extra.FROM_URI");
                if (fromUri == null || fromUri.length() <= 0) {
                    return;
                }
                // Applies the result to the current map when the reply belongs to it, then sends
                // autoplay and releases one foreground slot.
                if (isCurrentCache || currentCache.contains(fromUri)) {
                    String toPath = intent.getStringExtra("com.example.audioplayer.extra.TO_PATH");
                    currentCache.setCached(fromUri, true);
                    currentCache.setStatus(fromUri, CacheItem.CacheState.DOWNLOADED);

                    boolean play = intent.getBooleanExtra("com.example.audioplayer.extra.AUTOPLAY", false);
                    if (play) {
                        PendingIntent playIntent = intent.getParcelableExtra("com.example.audioplayer.extra.AUTOPLAY_INTENT");
                        if (playIntent != null) {
                            try {
                                // A CanceledException means the PendingIntent can no longer be
                                // sent; it is ignored so the rest of the bookkeeping still runs.
                                playIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                            }
                        }
                    }
                    // This has to be computed before the URI leaves the pending set, since
                    // isPending would return false afterwards.
                    boolean releaseForeground = isCurrentCache || isPending(fromUri);
                    if (pendingDownloads != null) {
                        pendingDownloads.remove(fromUri);
                        if (pendingDownloads.isEmpty()) {
                            pendingDownloads = null;
                        }
                    }
                    broadcastDownloaded(fromUri, toPath);

                    // When the last tracked download ends, unsaved changes are saved and
                    // stopForeground(true) removes the notification.
                    if (releaseForeground) {
                        foregroundCount--;
                        if (foregroundCount <= 0) {
                            foregroundCount = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    }
                }
                // This can run together with the block above when the reply names another file but
                // the current map also holds the URI.
                if (isCurrentCache == false) {
                    // a download for another cache file is recorded through the updater service
                    String path = intent.getStringExtra("com.example.audioplayer.extra.TO_PATH");
                    if (cacheName != null && cacheName.isEmpty() == false) {
                        if (path != null && path.isEmpty() == false) {
                            Intent updateIntent = new Intent("com.example.audioplayer.AudioCacheUpdater.action.SET_DOWNLOADED", null, getApplicationContext(), AudioCacheUpdater.class);
                            // Copies every downloader extra, including AUTOPLAY and
                            // AUTOPLAY_INTENT, and then sets the file name, key and path
                            // explicitly.
                            updateIntent.putExtras(intent.getExtras());
                            updateIntent.putExtra("com.example.audioplayer.extra.AUDIO_CACHE_FILENAME", cacheName);
                            updateIntent.putExtra("com.example.audioplayer.extra.KEY", fromUri);
                            updateIntent.putExtra("com.example.audioplayer.extra.PATH", path);
                            android.support.v4.content.ContextCompat.startForegroundService(AudioCacheService.this, updateIntent);
                        }
                    }
                }
            } else if ("com.example.audioplayer.FileDownloader.broadcast.PROGRESS".equals(action)) {
                String fromUri = intent.getStringExtra("com.example.audioplayer.extra.FROM_URI");
                if (fromUri == null || fromUri.length() <= 0) {
                    return;
                }
                if (isCurrentCache == false && currentCache.contains(fromUri) == false) {
                    return;
                }

                // Missing byte counts default to 0. The long values are narrowed to int because
                // setProgress takes ints.
                long progressBytes = intent.getLongExtra("com.example.audioplayer.extra.PROGRESS_BYTES", 0);
                long totalBytes = intent.getLongExtra("com.example.audioplayer.extra.TOTAL_BYTES", 0);
                String toPath = intent.getStringExtra("com.example.audioplayer.extra.TO_PATH");
                String fileName = "";
                if (toPath != null) {
                    // show only the last path segment
                    fileName = toPath;
                    // For "a/b/c.mp3", lastIndexOf gives 3, the increment makes it 4, and the text
                    // becomes "c.mp3"; a backslash is searched only when no slash exists, and a
                    // name with neither is shown whole.
                    int start = fileName.lastIndexOf('/');
                    if (start < 0) {
                        start = fileName.lastIndexOf('\\');
                    }
                    if (start >= 0) {
                        start++;
                        fileName = fileName.substring(start);
                    }
                }

                android.app.Notification notification = getNotificationBuilder()
                        .setContentText(fileName)
                        .setProgress((int) totalBytes, (int) progressBytes, false)
                        .build();
                // Uses the same id as the foreground notification, so this replaces that
                // notification's text and progress.
                notificationManager.notify(R.id.audio_download_notification, notification);
            } else if ("com.example.audioplayer.FileDownloader.broadcast.CANCELLED".equals(action)) {
                String fromUri = intent.getStringExtra("com.example.audioplayer.extra.FROM_URI");
                if (fromUri == null || fromUri.length() <= 0) {
                    return;
                }
                if (isCurrentCache == false && currentCache.contains(fromUri) == false) {
                    return;
                }

                // Unlike the other outcomes, a cancel is not broadcast onward; only the status
                // change and its STATUS_CHANGE broadcast report it.
                currentCache.setStatus(fromUri, CacheItem.CacheState.CANCELLED);
                if (isCurrentCache || isPending(fromUri)) {
                    if (pendingDownloads != null) {
                        pendingDownloads.remove(fromUri);
                        if (pendingDownloads.isEmpty()) {
                            pendingDownloads = null;
                        }
                    }
                    foregroundCount--;
                    if (foregroundCount <= 0) {
                        foregroundCount = 0;
                        saveIfChanged();
                        stopForeground(true);
                    }
                }
            } else if ("com.example.audioplayer.FileDownloader.broadcast.ERROR".equals(action)) {
                String fromUri = intent.getStringExtra("com.example.audioplayer.extra.FROM_URI");
                if (fromUri == null || fromUri.length() <= 0) {
                    return;
                }
                if (isCurrentCache == false && currentCache.contains(fromUri) == false) {
                    return;
                }

                currentCache.setStatus(fromUri, CacheItem.CacheState.ERROR);
                // With a message, the downloader's extras are forwarded with FILE set to the URI;
                // without one, a generic ERROR with an empty FILE is sent.
                String errorMessage = intent.getStringExtra("com.example.audioplayer.extra.ERROR_MESSAGE");
                if (errorMessage != null && errorMessage.length() > 0) {
                    Intent propagateIntent = new Intent();
                    propagateIntent.setAction("com.example.audioplayer.AudioCache.broadcast.ERROR");
                    propagateIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    propagateIntent.putExtras(intent);
                    propagateIntent.putExtra("com.example.audioplayer.extra.FILE", fromUri);
                    broadcastManager.sendBroadcast(propagateIntent);
                } else {
                    broadcastError();
                }
                if (isCurrentCache || isPending(fromUri)) {
                    if (pendingDownloads != null) {
                        pendingDownloads.remove(fromUri);
                        if (pendingDownloads.isEmpty()) {
                            pendingDownloads = null;
                        }
                    }
                    foregroundCount--;
                    if (foregroundCount <= 0) {
                        foregroundCount = 0;
                        saveIfChanged();
                        stopForeground(true);
                    }
                }
            }
        }
    }

    /**
     * Handles the saver's replies. Only a reply whose name matches savingFileName counts, and each
     * outcome clears savingFileName and starts any queued load. Only SAVED advances lastSavedTime
     * and sends SAVED; CANCELLED and ERROR leave the changes counted as unsaved.
     */
    public class AudioCacheSaverReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if ("com.example.audioplayer.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                String fileName = intent.getStringExtra("com.example.audioplayer.extra.FILENAME");
                if (fileName != null && fileName.equals(savingFileName)) {
                    lastSavedTime = savingStartTime;
                    Intent propagateIntent = new Intent();
                    propagateIntent.setAction("com.example.audioplayer.AudioCache.broadcast.SAVED");
                    propagateIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    propagateIntent.putExtra("com.example.audioplayer.extra.FILENAME", fileName);
                    broadcastManager.sendBroadcast(propagateIntent);

                    savingFileName = "";

                    if (queuedFileName != null && queuedFileName.length() > 0) {
                        startLoader(queuedFileName);
                        queuedFileName = "";
                    }
                }
            } else if ("com.example.audioplayer.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                String fileName = intent.getStringExtra("com.example.audioplayer.extra.FILENAME");
                if (fileName != null && fileName.equals(savingFileName)) {
                    broadcastCancelled(fileName);
                    savingFileName = "";

                    if (queuedFileName != null && queuedFileName.length() > 0) {
                        startLoader(queuedFileName);
                        queuedFileName = "";
                    }
                }
            } else if ("com.example.audioplayer.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                String fileName = intent.getStringExtra("com.example.audioplayer.extra.FILENAME");
                if (fileName != null && fileName.equals(savingFileName)) {
                    broadcastError();
                    savingFileName = "";

                    if (queuedFileName != null && queuedFileName.length() > 0) {
                        startLoader(queuedFileName);
                        queuedFileName = "";
                    }
                }
            }
        }
    }

    /**
     * Handles the loader's replies. In merge mode, a LOADED reply for a registered map other than
     * the current one makes that map current under currentFileName, with the current entries
     * merged in; the loaded file is then deleted from app file storage, marked not found and
     * unregistered. A plain LOADED reply counts only while its name is still current.
     */
    public class AudioCacheLoaderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if ("com.example.audioplayer.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                String fileName = intent.getStringExtra("com.example.audioplayer.extra.FILENAME");
                boolean success = false;
                if (fileName != null && fileName.length() > 0) {
                    // Merge-mode replies return before the plain-load handling, so they never
                    // touch loadingFileName or queuedFileName.
                    if (intent.getBooleanExtra("com.example.audioplayer.extra.MERGE_AND_DELETE", false)) {
                        if (fileName.equals(currentFileName) == false) {
                            AudioCacheMap map = getCache(fileName);
                            if (map != null) {
                                map.deleteListener = deleteListener;
                                map.cacheCallback = cacheCallback;
                                if (map != currentCache) {
                                    if (currentCache != null) {
                                        map.mergeFrom(currentCache);
                                    }
                                }
                                currentCache = map;
                                // The name stays currentFileName, so the current file now holds
                                // both sets of entries and the merged file's name is dropped.
                                registerCache(currentFileName, currentCache);
                                // the merged cache file is no longer needed
                                java.io.File oldFile = getFileStreamPath(fileName);
                                String oldPath = oldFile.getAbsolutePath();
                                if (oldFile.exists()) {
                                    FileDeleteTask task = new FileDeleteTask(new FileDeleteTask.FileDeleteCallback() {
                                        @Override
                                        public void onComplete(boolean success) {
                                        }
                                    });
                                    // The deletion result is ignored; the name is marked not found
                                    // whether or not the delete succeeds.
                                    task.execute(oldPath);
                                }

                                markNotFound(AudioCacheService.this, fileName);
                                cachesByName.remove(fileName);

                                success = true;
                            }
                        }
                        if (success) {
                            // Stamping the change makes the merged map count as unsaved, so the
                            // next saveIfChanged writes it under the current name.
                            lastChangeTime = System.currentTimeMillis();
                            broadcastLoaded(fileName);
                        }
                        return;
                    }

                    if (fileName.equals(currentFileName)) {
                        // Adopts the registered map for this name and merges in entries added
                        // while the load ran.
                        setCurrentFile(fileName, true);
                        if (fileName.equals(queuedFileName)) {
                            queuedFileName = "";
                        }
                        lastChangeTime = System.currentTimeMillis();
                        broadcastLoaded(fileName);
                        loadingFileName = "";
                    }
                }
            } else if ("com.example.audioplayer.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                String fileName = intent.getStringExtra("com.example.audioplayer.extra.FILENAME");
                if (fileName != null && fileName.equals(loadingFileName)) {
                    broadcastCancelled(fileName);
                    loadingFileName = "";
                }
            } else if ("com.example.audioplayer.AudioCacheLoader.broadcast.FILE_NOT_FOUND".equals(action)) {
                String fileName = intent.getStringExtra("com.example.audioplayer.extra.FILENAME");
                // A missing file in merge mode is recorded so that later mergeAndDelete calls skip
                // it; nothing is broadcast.
                if (intent.getBooleanExtra("com.example.audioplayer.extra.MERGE_AND_DELETE", false)) {
                    markNotFound(AudioCacheService.this, fileName);
                    return;
                }
                if (fileName != null && fileName.equals(loadingFileName)) {
                    broadcastError();
                    loadingFileName = "";
                }
            } else if ("com.example.audioplayer.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                String fileName = intent.getStringExtra("com.example.audioplayer.extra.FILENAME");
                // Merge-mode errors are dropped silently; the name is not marked, so a later
                // mergeAndDelete tries it again.
                if (intent.getBooleanExtra("com.example.audioplayer.extra.MERGE_AND_DELETE", false)) {
                    return;
                }
                if (fileName != null && fileName.equals(loadingFileName)) {
                    broadcastError();
                    loadingFileName = "";
                }
            }
        }
    }

    /**
     * Handles replies from the updater, which DOWNLOADED replies for other cache files start. A
     * SAVED reply sends autoplay and a DOWNLOADED broadcast in every case; any reply for a pending
     * key also releases its pending entry and one foreground slot.
     */
    public class AudioCacheUpdaterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, android.content.Intent intent) {
            String action = intent.getAction();
            if ("com.example.audioplayer.AudioCacheUpdater.broadcast.SAVED".equals(action)) {
                String key = intent.getStringExtra("com.example.audioplayer.extra.KEY");
                if (key == null || key.length() <= 0) {
                    return;
                }
                String filePath = intent.getStringExtra("com.example.audioplayer.extra.PATH");
                boolean play = intent.getBooleanExtra("com.example.audioplayer.extra.AUTOPLAY", false);
                if (play) {
                    PendingIntent playIntent = intent.getParcelableExtra("com.example.audioplayer.extra.AUTOPLAY_INTENT");
                    if (playIntent != null) {
                        try {
                            playIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                        }
                    }
                }

                // isPending has already confirmed the set is non-null, so the remove below cannot
                // meet a null set.
                if (isPending(key)) {
                    pendingDownloads.remove(key);
                    if (pendingDownloads.isEmpty()) {
                        pendingDownloads = null;
                    }
                    broadcastDownloaded(key, filePath);

                    foregroundCount--;
                    if (foregroundCount <= 0) {
                        foregroundCount = 0;
                        saveIfChanged();
                        stopForeground(true);
                    }
                } else {
                    broadcastDownloaded(key, filePath);
                }
            } else if ("com.example.audioplayer.AudioCacheUpdater.broadcast.CANCELLED".equals(action)) {
                String key = intent.getStringExtra("com.example.audioplayer.extra.KEY");
                if (key == null || key.length() <= 0) {
                    return;
                }
                // Cancelled and failed updates only release bookkeeping; no broadcast reports
                // them.
                if (isPending(key)) {
                    pendingDownloads.remove(key);
                    if (pendingDownloads.isEmpty()) {
                        pendingDownloads = null;
                    }
                    foregroundCount--;
                    if (foregroundCount <= 0) {
                        foregroundCount = 0;
                        saveIfChanged();
                        stopForeground(true);
                    }
                }
            } else if ("com.example.audioplayer.AudioCacheUpdater.broadcast.ERROR".equals(action)) {
                String key = intent.getStringExtra("com.example.audioplayer.extra.KEY");
                if (key == null || key.length() <= 0) {
                    return;
                }
                if (isPending(key)) {
                    pendingDownloads.remove(key);
                    if (pendingDownloads.isEmpty()) {
                        pendingDownloads = null;
                    }
                    foregroundCount--;
                    if (foregroundCount <= 0) {
                        foregroundCount = 0;
                        saveIfChanged();
                        stopForeground(true);
                    }
                }
            }
        }
    }
}
