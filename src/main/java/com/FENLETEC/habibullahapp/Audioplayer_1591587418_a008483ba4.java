/*
 * Shows the album's tracks in a two-column grid and drives playback and track details. onCreate
 * registers for playlist broadcasts, asks the playlist manager to load the saved playlist and
 * binds AudioCacheService. A NOT_LOADED reply makes it build the album from resource arrays, and a
 * LOADED or EXPANDED reply fills the grid from the manager's last playlist. A tap plays through
 * AudioService, using the cached copy when there is one. A long press downloads the track through
 * AudioDownloader, reads its tags on a background thread and shows them in dialog 2. While the
 * screen is resumed, a main-thread tick redraws the now-playing line every second.
 */
package com.FENLETEC.habibullahapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's screen: lists the album's tracks in a grid, plays a tapped track and shows what
 * plays, refreshed once a second. A long-pressed track's details are fetched through the cache and
 * shown in dialog 2, with dialog 3 showing progress meanwhile.
 */
public class Audioplayer_1591587418_a008483ba4 extends Activity {
    static final int COLUMNS = 2;
    /**
     * Bound to the main looper: it runs the tick and every callback posted back from other
     * threads, since views may only be touched there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks(tick) can find and drop every pending tick.
     */
    private final Runnable tick = this::refreshNowPlaying;
    private final List<AudioItem> tracks = new ArrayList<>();
    private final TrackAdapter adapter = new TrackAdapter();
    private TextView nowPlaying;
    /**
     * Reads track info off the main thread.
     */
    private HandlerThread infoThread;
    private AlertDialog detailsDialog;
    /**
     * Filled when a track's info arrives and read by details() each time dialog 2 is built or
     * refreshed. Starting them as empty strings keeps the formatted text from showing null.
     */
    String trackTitle = "";
    String trackArtist = "";
    String trackAlbum = "";
    String trackGenre = "";
    String trackComment = "";
    String trackDescription = "";
    /**
     * The last download error's message, kept by the download listener.
     */
    String downloadErrorMessage;
    /**
     * Set once a track's details have been filled in for dialog 2.
     */
    boolean trackInfoShown;
    private String playlistFile;
    /**
     * The bound cache, or null until it is connected.
     */
    private AudioCacheService cacheService;

    /**
     * switchToFile points the bound cache at the file named by R.string.cache_file. Until this
     * runs, play and showTrackInfo treat every track as uncached.
     */
    private final ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        @SuppressWarnings("unchecked")
        public void onServiceConnected(ComponentName name, IBinder binder) {
            cacheService = ((ServiceBinder<AudioCacheService>) binder).getService();
            cacheService.switchToFile(getString(R.string.cache_file));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cacheService = null;
        }
    };

    private final BroadcastReceiver playlistReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both replies read the manager's static last playlist rather than anything carried in
            // the intent.
            if (Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_PLAYLIST_LOADED.equals(action)
                    || Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED.equals(action)) {
                showTracks(Audioplayer_1591587418_a008483ba4_PlaylistManager.getLastPlaylist());
            } else if (Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED.equals(action)) {
                // No saved playlist could be used, so the album is built from the resource arrays
                // and saved.
                expandDefaultPlaylist();
            } else if (Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_ERROR.equals(action)) {
                Toast.makeText(Audioplayer_1591587418_a008483ba4.this, R.string.playlist_error, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audioplayer);
        // Started here so its looper exists before any long press posts to it in setTrack.
        // onDestroy quits it.
        infoThread = new HandlerThread("TrackInfo");
        infoThread.start();
        nowPlaying = findViewById(R.id.now_playing);
        RecyclerView recycler = findViewById(R.id.tracks);
        recycler.setLayoutManager(new ColumnGridLayoutManager(this, COLUMNS));
        recycler.setAdapter(adapter);

        // Category DEFAULT is needed because the manager's broadcasts carry it, and an intent only
        // matches a filter that lists all of its categories.
        IntentFilter filter = new IntentFilter(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_PLAYLIST_LOADED);
        filter.addAction(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
        filter.addAction(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
        filter.addAction(Audioplayer_1591587418_a008483ba4_PlaylistManager.BROADCAST_ERROR);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(playlistReceiver, filter);

        playlistFile = getString(R.string.playlist_file);
        // The load request and the cache binding both start here. Their results arrive later
        // through playlistReceiver and cacheConnection, in either order.
        startService(Audioplayer_1591587418_a008483ba4_PlaylistManager.createLoadIntent(this, playlistFile));
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tick runs only between onResume and onPause, so nothing is redrawn while the screen
        // is hidden.
        startHandler();
    }

    @Override
    protected void onPause() {
        stopHandler();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes the three things onCreate set up: the receiver, the binding and the worker
        // thread.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playlistReceiver);
        unbindService(cacheConnection);
        infoThread.quit();
        super.onDestroy();
    }

    /**
     * No playlist was saved yet: the album in the resources is expanded and saved.
     */
    private void expandDefaultPlaylist() {
        Playlist playlist = new Playlist();
        playlist.id = getString(R.string.playlist_id);
        playlist.title = getString(R.string.playlist_title);
        playlist.description = getString(R.string.playlist_description);
        playlist.author = getString(R.string.playlist_author);
        playlist.category = getString(R.string.playlist_category);
        // Stored before the EXPAND request is sent, because that request carries only resource IDs
        // and the file name, not this metadata.
        Audioplayer_1591587418_a008483ba4_PlaylistManager.setLastPlaylist(playlist);

        Intent intent = new Intent(Audioplayer_1591587418_a008483ba4_PlaylistManager.ACTION_EXPAND, null, this,
                Audioplayer_1591587418_a008483ba4_PlaylistManager.class);
        // Four parallel string arrays give each track's file, title, description and content type.
        // The result is saved to playlistFile once expanded.
        intent.putExtra(Audioplayer_1591587418_a008483ba4_PlaylistManager.EXTRA_FILES_RES_ID, R.array.track_files);
        intent.putExtra(Audioplayer_1591587418_a008483ba4_PlaylistManager.EXTRA_TITLES_RES_ID, R.array.track_titles);
        intent.putExtra(Audioplayer_1591587418_a008483ba4_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, R.array.track_descriptions);
        intent.putExtra(Audioplayer_1591587418_a008483ba4_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, R.array.track_types);
        intent.putExtra(Audioplayer_1591587418_a008483ba4_PlaylistManager.EXTRA_FILENAME, playlistFile);
        intent.putExtra(Audioplayer_1591587418_a008483ba4_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, true);
        startService(intent);
    }

    /**
     * Replaces the whole list. A null playlist leaves the grid empty.
     */
    private void showTracks(Playlist playlist) {
        tracks.clear();
        if (playlist != null) {
            tracks.addAll(playlist.tracks);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Plays the cached file when the cache has one, else the track's location.
     */
    void play(AudioItem item) {
        // If the bound cache reports the location as cached, its local path from getFilePath
        // becomes the data URI. With no bound service, or no cached copy, the location itself is
        // parsed and played, for example a URL streamed straight from the network.
        String source = cacheService != null && cacheService.isCached(item.location) ? cacheService.getFilePath(item.location) : item.location;
        Intent intent = new Intent(AudioService.ACTION_PLAY, Uri.parse(source), this, AudioService.class);
        intent.putExtra(AudioService.EXTRA_TITLE, item.title);
        startService(intent);
        // Restarts the tick at once, so the now-playing line is redrawn now instead of up to a
        // second later.
        startHandler();
    }

    /**
     * Shows a track's details: fetched into the cache and read from the file, or from the item
     * alone when offline and not cached.
     */
    boolean showTrackInfo(AudioItem item) {
        // When the network is unavailable and the track is not cached, no download is tried and
        // the item goes straight to a main-thread post. Returning true consumes the long press so
        // no click follows.
        if (!NetworkUtils.isAvailable() && (cacheService == null || !cacheService.isCached(item.location))) {
            handler.post(new Audioplayer_1591587418_a008483ba4$18(this, item));
            return true;
        }
        // The progress dialog, id 3, stays up while AudioDownloader works. Its result reaches the
        // listener created here.
        showDialog(3);
        new AudioDownloader(this).download(item.location, new Audioplayer_1591587418_a008483ba4$16(this, item));
        return true;
    }

    /**
     * Reads the downloaded file's track info off the main thread and hands it to the main thread;
     * a failed download tells the user instead.
     */
    void setTrack(AudioItem item, Download download) {
        // A null path is how AudioDownloader reports an error or a cancellation.
        if (download.path == null) {
            handler.post(new Audioplayer_1591587418_a008483ba4$19(this));
            return;
        }
        TrackInfoCallback callback = new Audioplayer_1591587418_a008483ba4$17(this, item);
        // TrackInfo.read parses the file on infoThread, keeping disk work off the main thread. The
        // result is then posted to handler, so the callback runs where views may be changed.
        new Handler(infoThread.getLooper()).post(() -> {
            TrackInfo trackInfo = TrackInfo.read(download.path);
            handler.post(() -> callback.onTrackInfo(trackInfo));
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The Activity builds a managed dialog once per id and reuses it, so the text set here
        // belongs to the first track shown. Later tracks reach the dialog only through
        // updatePreview.
        if (id == 2) {
            detailsDialog = new AlertDialog.Builder(this).setTitle(trackTitle).setMessage(details())
                    .setPositiveButton(android.R.string.ok, null).create();
            return detailsDialog;
        }
        if (id == 3) {
            ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.loading_track_info));
            progress.setIndeterminate(true);
            return progress;
        }
        return super.onCreateDialog(id);
    }

    private String details() {
        // R.string.track_details must take these five arguments in this order: artist, album,
        // genre, comment, description.
        return getString(R.string.track_details, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription);
    }

    /**
     * Refreshes dialog 2's text when it exists already.
     */
    void updatePreview() {
        // Before dialog 2 exists there is nothing to refresh, and onCreateDialog reads the current
        // fields itself when it builds the dialog.
        if (detailsDialog != null) {
            detailsDialog.setTitle(trackTitle);
            detailsDialog.setMessage(details());
        }
    }

    private void refreshNowPlaying() {
        String[] playing = AudioService.getNowPlaying();
        // playing[0] is the playlist title, empty when no playlist is known, and playing[1] is the
        // track title.
        nowPlaying.setText(playing == null ? getString(R.string.nothing_playing) : getString(R.string.now_playing, playing[0], playing[1]));
        // Each tick schedules the next one a second later. The chain stops only when
        // removeCallbacks runs in stopHandler or startHandler.
        handler.postDelayed(tick, DateUtils.SECOND_IN_MILLIS);
    }

    void startHandler() {
        // Removing pending ticks first keeps a single chain. Without it, each call would start
        // another loop running once a second.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    void stopHandler() {
        handler.removeCallbacks(tick);
    }

    /**
     * A row shows a track's title; a tap plays it, a long press shows its details.
     */
    final class TrackAdapter extends RecyclerView.Adapter<TrackHolder> {
        @Override
        public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Padding is given in pixels, not density-independent units.
            view.setPadding(16, 24, 16, 24);
            return new TrackHolder(view);
        }

        @Override
        public void onBindViewHolder(TrackHolder holder, int position) {
            AudioItem item = tracks.get(position);
            holder.title.setText(item.title);
            // Listeners are set again on every bind because holders are reused for other
            // positions. Each lambda captures the item at this position.
            holder.title.setOnClickListener(v -> play(item));
            holder.title.setOnLongClickListener(v -> showTrackInfo(item));
        }

        @Override
        public int getItemCount() {
            return tracks.size();
        }
    }

    static final class TrackHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TrackHolder(TextView title) {
            super(title);
            this.title = title;
        }
    }
}
