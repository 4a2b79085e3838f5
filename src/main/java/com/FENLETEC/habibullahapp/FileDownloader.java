package com.FENLETEC.habibullahapp;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads FROM_URI with an HTTP GET into a temporary file that is renamed to TO_PATH, one
 * request at a time. Broadcasts DOWNLOADING, PROGRESS, DOWNLOADED, CANCELLED or ERROR, each
 * with the request's extras; ERROR_CODE is -3 for a content type in UNACCEPTABLE_MIME_TYPES, -1
 * for any other failure.
 */
public class FileDownloader extends IntentService {
    public static final String ACTION_CANCEL = "com.example.audioplayer.FileDownloader.action.CANCEL";
    static final String EXTRA_ERROR_CODE = "com.example.audioplayer.extra.ERROR_CODE";

    /**
     * URIs cancelled before or while they download. Written on the main thread, read on the
     * worker thread.
     */
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancel is handled here because this runs at once, while onHandleIntent would only see
        // it after the running download finishes.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled.add(intent.getStringExtra("com.example.audioplayer.extra.FROM_URI"));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || ACTION_CANCEL.equals(intent.getAction())) {
            return;
        }
        String fromUri = intent.getStringExtra("com.example.audioplayer.extra.FROM_URI");
        File target = new File(intent.getStringExtra("com.example.audioplayer.extra.TO_PATH"));
        File temp = new File(target.getPath() + AudioCacheMap.TEMP_SUFFIX);
        if (cancelled.remove(fromUri)) {
            broadcast("CANCELLED", intent);
            return;
        }
        broadcast("DOWNLOADING", intent);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fromUri).openConnection();
            String accept = intent.getStringExtra("com.example.audioplayer.extra.ACCEPT_HEADER");
            if (accept != null) {
                connection.setRequestProperty("Accept", accept);
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                error(intent, -1, "HTTP " + code + " " + connection.getResponseMessage());
                return;
            }
            String type = connection.getContentType();
            ArrayList<String> refused = intent.getStringArrayListExtra("com.example.audioplayer.extra.UNACCEPTABLE_MIME_TYPES");
            if (type != null && refused != null && refused.contains(type.split(";")[0].trim().toLowerCase())) {
                error(intent, -3, "Unacceptable content type " + type);
                return;
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (cancelled.remove(fromUri)) {
                        out.close();
                        temp.delete();
                        broadcast("CANCELLED", intent);
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    Intent progress = new Intent();
                    progress.putExtra("com.example.audioplayer.extra.PROGRESS_BYTES", done);
                    progress.putExtra("com.example.audioplayer.extra.TOTAL_BYTES", total);
                    broadcast("PROGRESS", progress.putExtras(intent));
                }
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Cannot move the download to " + target);
            }
            broadcast("DOWNLOADED", intent);
        } catch (IOException | ClassCastException e) {
            temp.delete();
            error(intent, -1, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void error(Intent request, int code, String message) {
        Intent intent = new Intent();
        intent.putExtras(request);
        intent.putExtra("com.example.audioplayer.extra.ERROR_MESSAGE", message);
        intent.putExtra(EXTRA_ERROR_CODE, code);
        broadcast("ERROR", intent);
    }

    private void broadcast(String event, Intent request) {
        Intent intent = new Intent("com.example.audioplayer.FileDownloader.broadcast." + event);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtras(request);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
