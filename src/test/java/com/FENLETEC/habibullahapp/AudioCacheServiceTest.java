/*
 * Robolectric tests of AudioCacheService against a loopback HTTP server. Each test gets a service
 * bound through Host and switched to "test.cache", with a receiver recording every local broadcast
 * under PREFIX. The test then drives downloads, deletes, saves, loads and merges, either by
 * calling the service or by sending it intents, and lets Host run the services they start. It
 * checks the events per URI, the request count, the cached state, the files on disk and that the
 * service left the foreground. Saved state is read back from disk with AudioCacheLoader, so what a
 * test checks is the file and not only memory.
 */
package com.FENLETEC.habibullahapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    /**
     * The body of every found path; the first test compares the cached file to these bytes one for
     * one.
     */
    static final byte[] AUDIO = "ID3 some audio bytes".getBytes();
    /**
     * Every recorded action is this prefix plus an event name; events() and count() strip or add
     * it.
     */
    private static final String PREFIX = "com.example.audioplayer.AudioCache.broadcast.";
    /**
     * A field, so it is built before start() runs: its constructor drops the broadcast manager's
     * singleton, and a receiver registered before that would be lost.
     */
    private final Host host = new Host();
    /**
     * Every broadcast the receiver got, in arrival order.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    /**
     * Counts HTTP exchanges, so a test can prove a second start of a queued or cached URI made no
     * new request.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private Application app;
    private AudioCacheService service;

    /**
     * A loopback server: /track.mp3 is audio, /page.html is HTML, /slow.mp3 sends its body after
     * half a second, anything else is 404.
     */
    static HttpServer serve(AtomicInteger requests) throws Exception {
        // Port 0 lets the system pick a free port, which uri() reads back; backlog 0 takes the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            boolean found = path.equals("/track.mp3") || path.equals("/page.html") || path.equals("/slow.mp3");
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : "audio/mpeg");
            // A length of -1 sends no body, which the 404 needs; found paths announce exactly
            // AUDIO.length bytes.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? AUDIO.length : -1);
            // The delay comes after the headers, so the client has the 200 status before any body
            // arrives.
            if (path.equals("/slow.mp3")) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // Sets the interrupt flag again so the server thread can still see the
                    // interrupt.
                    Thread.currentThread().interrupt();
                }
            }
            // Closing the body ends the exchange, for the 404 as well.
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(AUDIO);
                }
            }
        });
        server.start();
        return server;
    }

    /**
     * The receiver is registered before binding and switching, and the list is cleared last, so a
     * test sees only the broadcasts it causes.
     */
    @Before
    public void start() throws Exception {
        server = serve(requests);
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String event : new String[] {"STATUS_CHANGE", "DOWNLOADED", "ALREADY_IN_CACHE", "DELETED", "ERROR", "SAVED", "LOADED"}) {
            filter.addAction(PREFIX + event);
        }
        // An intent matches a filter only if the filter holds all of the intent's categories, so
        // broadcasts carrying CATEGORY_DEFAULT need it here.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        service = host.bindable(AudioCacheService.class);
        // All tests keep their state in "test.cache"; several read that file back from disk.
        service.switchToFile("test.cache");
        // Lets whatever the switch started run to the end before the list is cleared.
        host.runStartedServices();
        broadcasts.clear();
    }

    @After
    public void stop() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String uri(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Keeps the broadcasts that name the URI in FILE or FROM_URI. A STATUS_CHANGE is replaced by
     * its STATUS extra, so the list mixes states and events, e.g. QUEUED, DOWNLOADING, DOWNLOADED.
     */
    private List<String> events(String uri) {
        List<String> events = new ArrayList<>();
        for (Intent intent : broadcasts) {
            String event = intent.getAction().substring(PREFIX.length());
            if (uri.equals(intent.getStringExtra("com.example.audioplayer.extra.FILE"))
                    || uri.equals(intent.getStringExtra("com.example.audioplayer.extra.FROM_URI"))) {
                events.add(event.equals("STATUS_CHANGE") ? intent.getStringExtra("com.example.audioplayer.extra.STATUS") : event);
            }
        }
        return events;
    }

    /**
     * Asserts that the start was accepted, then runs the download to its end.
     */
    private String download(String path) {
        String uri = uri(path);
        assertTrue(service.startDownload(uri, false, false, null));
        host.runStartedServices();
        return uri;
    }

    /**
     * Drains Robolectric's started-service queue, so a later call counts only starts made after
     * this one.
     */
    private int startedCount(Class<?> serviceClass) {
        int count = 0;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            count += intent.getComponent().getClassName().equals(serviceClass.getName()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void downloadIsQueuedDownloadedAndKeptWhileASecondRequestWaits() throws Exception {
        String uri = uri("/track.mp3");
        assertTrue(service.startDownload(uri, false, false, null));
        // The second start of the same URI adds no QUEUED, and the server sees one request.
        assertTrue(service.startDownload(uri, false, false, null));
        host.runStartedServices();

        assertEquals(List.of("QUEUED", "DOWNLOADING", "DOWNLOADED", "DOWNLOADED"), events(uri));
        assertEquals(1, requests.get());
        assertTrue(service.isCached(uri));
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(service.getFilePath(uri)).toPath()));
        // The service stays in the foreground only while work is pending.
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void downloadOfACachedItemIsAlreadyInCache() {
        String uri = download("/track.mp3");
        broadcasts.clear();
        assertTrue(service.startDownload(uri, false, false, null));
        Host.idle();
        // For a cached URI the state goes straight to READY, with no new request.
        assertEquals(List.of("READY", "ALREADY_IN_CACHE"), events(uri));
        assertEquals(1, requests.get());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void downloadIntentWithAutoplaySendsThePlayIntent() {
        Intent download = new Intent("com.example.audioplayer.AudioCache.action.DOWNLOAD", null, app, AudioCacheService.class);
        download.putExtra("com.example.audioplayer.extra.FROM_URI", uri("/track.mp3"));
        download.putExtra("com.example.audioplayer.extra.AUTOPLAY", true);
        download.putExtra("com.example.audioplayer.extra.AUTOPLAY_INTENT",
                PendingIntent.getBroadcast(app, 0, new Intent("play"), PendingIntent.FLAG_IMMUTABLE));
        host.start(download);
        host.runStartedServices();

        // The autoplay PendingIntent goes out as an ordinary app broadcast, not a local one, so it
        // shows up in the shadow's list.
        assertEquals("play", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(service.isCached(uri("/track.mp3")));
    }

    @Test
    public void htmlIsRefused() {
        String uri = download("/page.html");
        // A text/html reply ends in ERROR and leaves nothing cached, even though the server
        // answered 200.
        assertEquals(List.of("QUEUED", "DOWNLOADING", "ERROR", "ERROR"), events(uri));
        assertFalse(service.isCached(uri));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void serverErrorIsAnError() {
        String uri = download("/missing.mp3");
        assertEquals(List.of("QUEUED", "DOWNLOADING", "ERROR", "ERROR"), events(uri));
        // A 404 leaves no file at the path the item would use.
        assertFalse(new File(service.getFilePath(uri)).exists());
    }

    @Test
    public void cancelledDownloadIsCancelled() {
        String uri = uri("/slow.mp3");
        service.startDownload(uri, false, false, null);
        // The cancel comes before Host runs anything, so the item ends CANCELLED and uncached.
        service.cancelDownload(uri);
        host.runStartedServices();

        assertEquals(CacheItem.CacheState.CANCELLED, service.getCacheItem(uri).status);
        assertFalse(service.isCached(uri));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void deleteRemovesTheFileOnlyOfACachedItem() {
        String uri = download("/track.mp3");
        String path = service.getFilePath(uri);
        Intent delete = new Intent("com.example.audioplayer.AudioCache.action.DELETE", null, app, AudioCacheService.class);
        delete.putExtra("com.example.audioplayer.extra.FROM_URI", uri);
        host.start(delete);

        assertFalse(new File(path).exists());
        assertTrue(events(uri).contains("DELETED"));
        // Returns false once the file is gone, as there is nothing left to delete.
        assertFalse(service.deleteCachedFile(uri));
    }

    @Test
    public void deleteFinishingAfterTheServiceIsDestroyedIsRecordedInItsCache() {
        String uri = download("/track.mp3");
        // The delete is under way when the service is destroyed. Once the loopers run, it still
        // broadcasts DELETED and updates the cache kept under "test.cache".
        assertTrue(service.deleteCachedFile(uri));
        service.onDestroy();
        Host.idle();

        assertTrue(events(uri).contains("DELETED"));
        assertFalse(AudioCacheService.getCache("test.cache").isCached(uri));
    }

    private long count(String event) {
        // Counts by action alone, for events that need not name a URI.
        return broadcasts.stream().filter(intent -> intent.getAction().equals(PREFIX + event)).count();
    }

    @Test
    public void saveRequestedTwiceBeforeTheSaverRunsSavesOnce() throws Exception {
        String uri = download("/track.mp3");
        broadcasts.clear();
        Intent save = new Intent("com.example.audioplayer.AudioCache.action.SAVE_CACHE", null, app, AudioCacheService.class);
        // Both starts are queued before the saver runs, and they produce a single SAVED.
        app.startService(save);
        app.startService(save);
        host.runStartedServices();

        assertEquals(1, count("SAVED"));
        assertTrue(AudioCacheLoader.read(app.getFileStreamPath("test.cache")).isCached(uri));
    }

    @Test
    public void changeMadeWhileASaveRunsIsSavedNextTime() throws Exception {
        host.start(new Intent("com.example.audioplayer.AudioCache.action.SAVE_CACHE", null, app, AudioCacheService.class));
        // The ONLY_IF_CHANGED save further down must still write, because the change arrives after
        // the first save began.
        Thread.sleep(2);
        // The saver writes the file; its SAVED reply waits on the main looper while a change comes in.
        Intent saverIntent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AudioCacheSaver.class, saverIntent).create().get().onHandleIntent(saverIntent);
        service.setFileStatus(uri("/late.mp3"), CacheItem.CacheState.QUEUED);
        Host.idle();

        Intent save = new Intent("com.example.audioplayer.AudioCache.action.SAVE_CACHE", null, app, AudioCacheService.class);
        save.putExtra("com.example.audioplayer.extra.ONLY_IF_CHANGED", true);
        host.start(save);
        host.runStartedServices();
        assertTrue(AudioCacheLoader.read(app.getFileStreamPath("test.cache")).contains(uri("/late.mp3")));
    }

    @Test
    public void savedCacheIsLoadedOnceByAServiceThatSwitchesToIt() {
        String uri = download("/track.mp3");
        service.switchToFile("other.cache");
        host.runStartedServices();
        // Unregisters the in-memory cache for "test.cache", so the fresh service has to load it
        // from disk.
        AudioCacheService.registerCache("test.cache", null);
        AudioCacheService fresh = Robolectric.buildService(AudioCacheService.class).create().get();
        broadcasts.clear();

        fresh.switchToFile("test.cache");
        Intent load = new Intent("com.example.audioplayer.AudioCache.action.LOAD_CACHE", null, app, AudioCacheService.class);
        load.putExtra("com.example.audioplayer.extra.FILENAME", "test.cache");
        // Called directly on the fresh service, which Host does not track; only the loader it
        // starts runs through Host.
        fresh.onStartCommand(load, 0, 1);
        host.runStartedServices();

        // Switching and then loading the same file broadcasts LOADED once.
        assertEquals(1, count("LOADED"));
        assertTrue(fresh.isCached(uri));
    }

    @Test
    public void mergeAndDeleteTakesInTheOldFileAndNeverAsksForItAgain() throws Exception {
        String uri = download("/track.mp3");
        AudioCacheMap old = new AudioCacheMap(10, null);
        old.setPath("http://old/x.mp3", "/old/x.mp3");
        old.setCached("http://old/x.mp3", true);
        // Writes a separate cache file with one cached entry, in the format the saver uses.
        AudioCacheSaver.write(app.getFileStreamPath("old.cache"), old);

        service.mergeAndDelete("old.cache");
        host.runStartedServices();
        assertTrue(service.isCached("http://old/x.mp3"));
        assertTrue(service.isCached(uri));
        // The merge keeps the service's own entry, takes in the old one and deletes the old file.
        assertFalse(app.getFileStreamPath("old.cache").exists());

        service.mergeAndDelete("old.cache");
        // A second merge of the same name starts no loader.
        assertEquals(0, startedCount(AudioCacheLoader.class));
    }

    @Test
    public void mergeOfAMissingFileIsMarkedNotFound() {
        service.mergeAndDelete("never.cache");
        host.runStartedServices();
        service.mergeAndDelete("never.cache");
        // A missing file starts no loader on the second merge either.
        assertEquals(0, startedCount(AudioCacheLoader.class));
    }

    @Test
    public void downloadForACacheFileNoLongerCurrentLandsInThatFile() throws Exception {
        String uri = uri("/track.mp3");
        service.startDownload(uri, false, false, null);
        // The switch comes before the download runs. The result lands in test.cache on disk, not
        // in the now current cache.
        service.switchToFile("second.cache");
        host.runStartedServices();

        assertFalse(service.isCached(uri));
        assertTrue(AudioCacheLoader.read(app.getFileStreamPath("test.cache")).isCached(uri));
        assertTrue(events(uri).contains("DOWNLOADED"));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void evictionPastTheCacheSizeDeletesTheEldestFile() {
        String uri = download("/track.mp3");
        String path = service.getFilePath(uri);
        // Adds getCacheSize() more READY entries, so the cache holds one more than its size and
        // the downloaded track is the eldest.
        for (int i = 0; i < AudioCacheService.getCacheSize(); i++) {
            service.setFileStatus(uri("/other" + i + ".mp3"), CacheItem.CacheState.READY);
        }
        Host.idle();

        assertFalse(new File(path).exists());
        assertTrue(events(uri).contains("DELETED"));
        // Eviction deletes the file, broadcasts DELETED and stops tracking the URI.
        assertFalse(service.isTracked(uri));
    }
}
