/*
 * download registers a local receiver that serves a single request, then asks AudioCacheService to
 * fetch the URI. The receiver ignores broadcasts about other URIs. It unregisters itself on the
 * first broadcast that settles this request, so each call reports its end to the listener once.
 * Success and failure both finish with onDownloadComplete, and a null path marks failure.
 */
package com.FENLETEC.habibullahapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Fetches a URI into the cache through AudioCacheService and tells the listener when its
 * broadcasts say the file is there, or that it is not: a failure reports the message with code
 * -1 (-3 for a refused content type), and then a Download with no path.
 */
public class AudioDownloader {

    public interface DownloadListener {
        void onDownloadComplete(Download download);

        void onDownloadError(String message, int code);
    }

    private static final String BROADCAST = "com.example.audioplayer.AudioCache.broadcast.";
    private final Context context;

    public AudioDownloader(Context context) {
        this.context = context;
    }

    /**
     * The receiver is registered before the service is started, so no reply can come before
     * something is listening.
     */
    public void download(final String uri, final DownloadListener listener) {
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter(BROADCAST + "DOWNLOADED");
        filter.addAction(BROADCAST + "ALREADY_IN_CACHE");
        filter.addAction(BROADCAST + "ERROR");
        filter.addAction(BROADCAST + "STATUS_CHANGE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                String file = intent.getStringExtra("com.example.audioplayer.extra.FILE");
                // Success broadcasts name the URI in FROM_URI and give the local file in TO_PATH,
                // while ERROR and STATUS_CHANGE name it in FILE. Matching on the URI lets several
                // downloads run side by side, each with its own receiver.
                if (((BROADCAST + "DOWNLOADED").equals(action) || (BROADCAST + "ALREADY_IN_CACHE").equals(action))
                        && uri.equals(intent.getStringExtra("com.example.audioplayer.extra.FROM_URI"))) {
                    broadcastManager.unregisterReceiver(this);
                    listener.onDownloadComplete(new Download(uri, intent.getStringExtra("com.example.audioplayer.extra.TO_PATH")));
                } else if ((BROADCAST + "ERROR").equals(action) && uri.equals(file)) {
                    broadcastManager.unregisterReceiver(this);
                    // The error code defaults to -1 when the extra is absent. onDownloadComplete
                    // with a null path follows, so a listener that only watches completion still
                    // learns that the request ended.
                    listener.onDownloadError(intent.getStringExtra("com.example.audioplayer.extra.ERROR_MESSAGE"),
                            intent.getIntExtra(FileDownloader.EXTRA_ERROR_CODE, -1));
                    listener.onDownloadComplete(new Download(uri, null));
                } else if (uri.equals(file) && CacheItem.CacheState.CANCELLED.name().equals(intent.getStringExtra("com.example.audioplayer.extra.STATUS"))) {
                    broadcastManager.unregisterReceiver(this);
                    listener.onDownloadComplete(new Download(uri, null));
                }
            }
        }, filter);
        Intent intent = new Intent("com.example.audioplayer.AudioCache.action.DOWNLOAD", null, context, AudioCacheService.class);
        intent.putExtra("com.example.audioplayer.extra.FROM_URI", uri);
        context.startService(intent);
    }
}
