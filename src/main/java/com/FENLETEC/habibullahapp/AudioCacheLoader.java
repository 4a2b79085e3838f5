/*
 * Runs on the IntentService worker thread, one request at a time. Each request names a cache file
 * in the app's private files area. read parses the file's JSON array into a new AudioCacheMap, the
 * map is registered with AudioCacheService under the file name, and a local broadcast reports the
 * outcome. The reply carries back the file name and the MERGE_AND_DELETE flag, so the receiver can
 * decide what to do with the registered map.
 */
package com.FENLETEC.habibullahapp;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the cache file FILENAME from getFileStreamPath(FILENAME), registers the map it holds
 * with AudioCacheService under that name and replies LOADED; FILE_NOT_FOUND or ERROR otherwise.
 * MERGE_AND_DELETE is passed back in the reply.
 */
public class AudioCacheLoader extends IntentService {

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("com.example.audioplayer.extra.FILENAME");
        // Starts as ERROR, so a missing or empty name, or an IOException other than a missing
        // file, ends in an ERROR reply.
        String action = "com.example.audioplayer.AudioCacheLoader.broadcast.ERROR";
        if (fileName != null && fileName.length() > 0) {
            try {
                // registerCache is reached only when read returns, so a failed read registers
                // nothing.
                AudioCacheService.registerCache(fileName, read(getFileStreamPath(fileName)));
                action = "com.example.audioplayer.AudioCacheLoader.broadcast.LOADED";
            } catch (FileNotFoundException e) {
                action = "com.example.audioplayer.AudioCacheLoader.broadcast.FILE_NOT_FOUND";
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent reply = new Intent(action);
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        reply.putExtra("com.example.audioplayer.extra.FILENAME", fileName);
        reply.putExtra("com.example.audioplayer.extra.MERGE_AND_DELETE",
                intent.getBooleanExtra("com.example.audioplayer.extra.MERGE_AND_DELETE", false));
        LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
    }

    /**
     * Throws FileNotFoundException when there is no such file, IOException when it is not a
     * cache file.
     */
    static AudioCacheMap read(File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        // The map's capacity comes from getCacheSize, and it has no delete listener. If the file
        // lists more entries than that size, the earliest entries are evicted as later ones are
        // added, and their files are deleted from disk without anyone being told.
        AudioCacheMap map = new AudioCacheMap(AudioCacheService.getCacheSize(), null);
        try {
            // The whole file is read as UTF-8. Its top level must be a JSON array of objects, each
            // with uri, path, size, cached and status.
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                String uri = json.getString("uri");
                map.setPath(uri, json.getString("path"));
                map.setSize(uri, json.getInt("size"));
                map.setCached(uri, json.getBoolean("cached"));
                // A missing key makes the getters throw JSONException, and an unknown status name
                // makes valueOf throw IllegalArgumentException. The catch below turns both into
                // IOException.
                map.setStatus(uri, CacheItem.CacheState.valueOf(json.getString("status")));
            }
        } catch (JSONException | IllegalArgumentException e) {
            throw new IOException("Not a cache file: " + file, e);
        }
        return map;
    }
}
