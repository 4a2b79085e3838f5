package com.FENLETEC.habibullahapp;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * The player: ACTION_PLAY plays the intent's data (a file path or URL) with a MediaPlayer,
 * ACTION_STOP stops it. The playlist managers tell it which playlist the tracks come from.
 */
public class AudioService extends Service {
    public static final String ACTION_PLAY = "com.FENLETEC.habibullahapp.AudioService.action.PLAY";
    public static final String ACTION_STOP = "com.FENLETEC.habibullahapp.AudioService.action.STOP";
    public static final String EXTRA_TITLE = "com.FENLETEC.habibullahapp.AudioService.extra.TITLE";

    private static volatile Playlist playlist;
    /**
     * The title of the track playing, or null when nothing plays.
     */
    private static volatile String playingTitle;
    MediaPlayer player;

    static void onPlaylistLoaded(Playlist loaded) {
        playlist = loaded;
    }

    static void onPlaylistExpanded(Playlist expanded) {
        playlist = expanded;
    }

    /**
     * The playlist's title and the playing track's, or null when nothing plays.
     */
    static String[] getNowPlaying() {
        String title = playingTitle;
        Playlist current = playlist;
        return title == null ? null : new String[] {current != null ? current.title : "", title};
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        release();
        if (intent != null && ACTION_PLAY.equals(intent.getAction()) && intent.getDataString() != null) {
            player = new MediaPlayer();
            try {
                player.setDataSource(intent.getDataString());
                player.setOnPreparedListener(MediaPlayer::start);
                player.setOnCompletionListener(finished -> release());
                player.prepareAsync();
                playingTitle = intent.getStringExtra(EXTRA_TITLE);
                return START_NOT_STICKY;
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
                release();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingTitle = null;
    }
}
