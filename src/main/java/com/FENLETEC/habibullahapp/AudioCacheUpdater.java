package com.FENLETEC.habibullahapp;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * SET_DOWNLOADED: marks KEY downloaded at PATH in the cache file AUDIO_CACHE_FILENAME (its
 * registered map, else the file as read) and saves that file. Replies SAVED with KEY, PATH and the
 * request's extras, or ERROR.
 */
public class AudioCacheUpdater extends IntentService {

    public AudioCacheUpdater() {
        super("AudioCacheUpdater");
    }

    /**
     * AudioCacheService starts the updater with startForegroundService, so it must go foreground.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(R.id.audio_cache_notification, AudioCacheSaver.foregroundNotification(this));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!"com.example.audioplayer.AudioCacheUpdater.action.SET_DOWNLOADED".equals(intent.getAction())) {
            return;
        }
        String fileName = intent.getStringExtra("com.example.audioplayer.extra.AUDIO_CACHE_FILENAME");
        String key = intent.getStringExtra("com.example.audioplayer.extra.KEY");
        String path = intent.getStringExtra("com.example.audioplayer.extra.PATH");
        Intent reply = new Intent("com.example.audioplayer.AudioCacheUpdater.broadcast.ERROR");
        try {
            File file = getFileStreamPath(fileName);
            AudioCacheMap map = AudioCacheService.getCache(fileName);
            if (map == null) {
                try {
                    map = AudioCacheLoader.read(file);
                } catch (FileNotFoundException e) {
                    map = new AudioCacheMap(AudioCacheService.getCacheSize(), null);
                }
            }
            map.setPath(key, path);
            map.setCached(key, true);
            map.setStatus(key, CacheItem.CacheState.DOWNLOADED);
            AudioCacheSaver.write(file, map);
            reply = new Intent("com.example.audioplayer.AudioCacheUpdater.broadcast.SAVED");
        } catch (IOException e) {
            e.printStackTrace();
        }
        reply.putExtras(intent);
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
    }
}
