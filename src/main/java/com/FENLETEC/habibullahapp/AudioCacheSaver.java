package com.FENLETEC.habibullahapp;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the cache map registered under FILENAME to getFileStreamPath(FILENAME) as JSON, then
 * replies SAVED, or ERROR for an unknown name or a failed write.
 */
public class AudioCacheSaver extends IntentService {

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    /**
     * AudioCacheService starts the saver with startForegroundService, so it must go foreground.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(R.id.audio_cache_notification, foregroundNotification(this));
    }

    /**
     * The notification the saver and the updater show while they run, on AudioCacheService's
     * channel.
     */
    static Notification foregroundNotification(Context context) {
        return new NotificationCompat.Builder(context, "audio_cache").setSmallIcon(android.R.drawable.stat_sys_download).build();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("com.example.audioplayer.extra.FILENAME");
        AudioCacheMap map = AudioCacheService.getCache(fileName);
        String action = "com.example.audioplayer.AudioCacheSaver.broadcast.ERROR";
        if (map != null) {
            try {
                write(getFileStreamPath(fileName), map);
                action = "com.example.audioplayer.AudioCacheSaver.broadcast.SAVED";
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent reply = new Intent(action);
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        reply.putExtra("com.example.audioplayer.extra.FILENAME", fileName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
    }

    /**
     * Writes the map's items, eldest first, through a temporary file renamed over the old one.
     */
    static void write(File file, AudioCacheMap map) throws IOException {
        List<CacheItem> items;
        synchronized (map) {
            items = new ArrayList<>(map.values());
        }
        JSONArray array = new JSONArray();
        try {
            for (CacheItem item : items) {
                array.put(new JSONObject().put("uri", item.uri).put("path", item.path).put("size", item.size)
                        .put("cached", item.cached).put("status", item.status.name()));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        File temp = new File(file.getPath() + AudioCacheMap.TEMP_SUFFIX);
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (!temp.renameTo(file)) {
            throw new IOException("Cannot write " + file);
        }
    }
}
