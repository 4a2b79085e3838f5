/*
 * Runs as a background worker that takes load, expand, save and cancel requests as intents and
 * reports results to in-process subscribers through local broadcasts. Loading reads a playlist
 * file through a loader and checks its age. Expanding builds a fuller playlist from the current
 * one plus four string-array resources, and saving writes a playlist to a file. Each stage records
 * a status both in an instance field and in shared preferences, so the static helpers can read the
 * last status from any context. The last loaded or expanded playlist sits in a static field that
 * other classes read and replace, and a cancel request sets flags on the main thread that the
 * worker thread checks afterward.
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

public class Audioplayer_1591587420_ff4a5d182c_PlaylistManager extends IntentService {
    /**
     * Prefixed to both the incoming action names (action.LOAD and the rest) and the outgoing
     * broadcast names (broadcast.ERROR and the rest), so receivers must match the full
     * concatenated string.
     */
    static final String ACTION_PREFIX = "com.example.audioapp.Audioplayer_1591587420_ff4a5d182c.PlaylistManager.";
    /**
     * The same string names the private preferences file that holds the last status under the key
     * "STATUS".
     */
    static final String PREFS_NAME = "com.example.audioapp.Audioplayer_1591587420_ff4a5d182c.PlaylistManager";

    //--- Текущий плейлист.
    private static Playlist currentPlaylist = null;

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread, one queued intent at a time; a null intent or an unknown
        // action does nothing.
        if (intent != null) {
            String action = intent.getAction();

            //--- Загрузка.
            if ((ACTION_PREFIX + "action.LOAD").equals(action)) {
                // LOADING is stored before the filename is checked, so an empty name still passes
                // through LOADING on its way to ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("com.example.audioapp.PlaylistManager.extra.FILENAME");
                //--- По умолчанию максимальный возраст плейлиста - сутки.
                final long max_age_millisecs = intent.getLongExtra("com.example.audioapp.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    // loadPlaylist sets the resulting status itself and, on success, has already
                    // handed the playlist to AudioService before the cancel check below.
                    Playlist playlist = loadPlaylist(filename, max_age_millisecs);
                    // A cancel wins even when a playlist was built: the result is dropped and
                    // CANCELLED_LOADING is reported if any of the flag, the loader state or the
                    // expander state shows a cancel.
                    if (!cancelled && (loader == null || !loader.isCancelled()) &&
                            (expander == null || !expander.isCancelled())) {
                        if (playlist != null) {
                            // This also makes the loaded playlist the current one.
                            broadcastPlaylistLoaded(filename, playlist);
                        } else {
                            //--- Плейлист не загружен: подписчикам рассылается статус.
                            Intent broadcast_intent = new Intent();
                            broadcast_intent.setAction(ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED");
                            broadcast_intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The status here is whatever loadPlaylist left: STALE, NOT_FOUND or
                            // ERROR_LOADING.
                            broadcast_intent.putExtra("com.example.audioapp.PlaylistManager.extra.STATUS", status.name());
                            broadcast_intent.putExtra("com.example.audioapp.PlaylistManager.extra.FILENAME", filename);
                            broadcastManager.sendBroadcast(broadcast_intent);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
            } else if ((ACTION_PREFIX + "action.EXPAND").equals(action)) {
                //--- Разворачивание.
                setStatus(PlaylistStatus.EXPANDING);
                // Reads the shared static playlist once, so later changes to that field do not
                // affect this expansion.
                final Playlist source_playlist = currentPlaylist;
                if (source_playlist != null) {
                    final String playlist_id = source_playlist.id;

                    final boolean save_after_expanding = intent.getBooleanExtra("com.example.audioapp.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    // Callers must supply all four ids; a missing one defaults to 0, and
                    // Resources.getStringArray throws Resources.NotFoundException for an id that
                    // does not exist.
                    final int files_resid = intent.getIntExtra("com.example.audioapp.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titles_resid = intent.getIntExtra("com.example.audioapp.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptions_resid = intent.getIntExtra("com.example.audioapp.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int track_types_resid = intent.getIntExtra("com.example.audioapp.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    // Used only for the optional save after a successful expansion.
                    final String playlist_filename = intent.getStringExtra("com.example.audioapp.PlaylistManager.extra.FILENAME");

                    Playlist expanded_playlist = null;
                    // A cancel received before this point ends the expansion before any resources
                    // are read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist_id);
                        return;
                    } else if (source_playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            expander = new Playlist.PlaylistExpander(source_playlist.id, source_playlist.title);
                            if (expander != null) {
                                String[] files = resources.getStringArray(files_resid);
                                String[] titles = resources.getStringArray(titles_resid);
                                String[] track_descriptions = resources.getStringArray(descriptions_resid);
                                String[] track_types = resources.getStringArray(track_types_resid);

                                // The source playlist's metadata is copied onto the expander so
                                // the built playlist keeps it alongside the new tracks.
                                expander.author = source_playlist.author;
                                expander.description = source_playlist.description;
                                expander.category = source_playlist.category;
                                expander.artwork = source_playlist.artwork;

                                expanded_playlist = expander.addTracks(files, titles, track_descriptions, track_types).build();
                            }
                        }
                    }
                    // A cancel can reach the expander during addTracks or build through
                    // expander.cancel(), and that takes priority over any built result.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist_id);
                    } else if (expanded_playlist != null) { //--- Разворачивание успешно выполнено.
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is told first, then subscribers, then the optional save
                        // runs, so the status moves EXPANDED, SAVING, SAVED in that order.
                        AudioService.onPlaylistExpanded(expanded_playlist);
                        broadcastPlaylistExpanded(expanded_playlist);
                        //--- Сохранение только при непустом имени файла.
                        if (save_after_expanding && playlist_filename != null && !"".equals(playlist_filename)) savePlaylist(expanded_playlist, playlist_filename);
                    } else { //--- Ошибка разворачивания.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlist_id);
                    }
                } else {
                    // No current playlist exists, so the error broadcast carries neither a
                    // filename nor an id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ((ACTION_PREFIX + "action.SAVE").equals(action)) {
                //--- Сохранение.
                setStatus(PlaylistStatus.SAVING);
                String playlist_filename = intent.getStringExtra("com.example.audioapp.PlaylistManager.extra.FILENAME");
                // Saves whatever playlist is current at this moment; a null playlist or an empty
                // name ends in ERROR_SAVING inside savePlaylist.
                savePlaylist(currentPlaylist, playlist_filename);
            } else if ((ACTION_PREFIX + "action.CANCEL").equals(action)) {
                //--- Отмена обрабатывается в onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int id) {
        // Runs on the main thread when the intent arrives, before it is queued, so a cancel
        // reaches a worker that is busy with an earlier intent.
        if (intent != null) {
            String action = intent.getAction();
            if ((ACTION_PREFIX + "action.CANCEL").equals(action)) {
                cancelled = true;
                // The loader is cancelled by setting its state directly, while the expander is
                // cancelled through its own method.
                if (loader != null) loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                if (expander != null) expander.cancel();
                // Stopping also triggers onDestroy, which again cancels a running loader or
                // expander unless the status is SAVING.
                stopSelf();
            }
        }
        // super queues the intent, so the CANCEL intent still reaches onHandleIntent, where it
        // does nothing.
        return super.onStartCommand(intent, flags, id);
    }

    /**
     * Written on the main thread and read on the worker thread, so volatile makes the write
     * visible; nothing in this class resets it to false.
     */
    private volatile boolean cancelled;

    /**
     * Replaced by each load and each save, and touched from both threads by cancel handling.
     */
    private volatile Playlist.PlaylistLoader loader;

    /**
     * Обертка для загрузки и десериализации плейлиста из файла.
     *
     * @param filename         Имя файла плейлиста.
     * @param max_age_millisec Максимально допустимый возраст плейлиста в милисекундах (0 - без ограничения).
     * @return Загруженный плейлист.
     */
    private Playlist loadPlaylist(String filename, long max_age_millisec) {
        // Stays null on failure, cancel or a stale file; the status set below tells the caller
        // which case occurred.
        Playlist loaded_playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The time is taken before load, so the time spent reading does not count toward
                // the playlist's age.
                long current_millisecs = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() &&
                        !loader.hasError()) {
                    long playlist_age_millisecs = current_millisecs - loader.timestamp;
                    // Example: with a one-day limit of 86400000 ms and a timestamp 90000000 ms
                    // old, the age exceeds the limit and the result is STALE; a negative age also
                    // counts as stale unless the limit is 0 or less.
                    if (max_age_millisec <= 0L || (playlist_age_millisecs >= 0 && playlist_age_millisecs <= max_age_millisec)) {
                        loaded_playlist = loader.buildPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(loaded_playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (loader.hasError()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return loaded_playlist;
    }

    /**
     * Created for each expansion; onStartCommand and onDestroy cancel it from the main thread.
     */
    private volatile Playlist.PlaylistExpander expander;

    /**
     * Обертка для сохранения плейлиста.
     *
     * @param playlist      Сохраняемый плейлист.
     * @param playlist_file Имя файла плейлиста.
     */
    private void savePlaylist(Playlist playlist, String playlist_file) {
        // Both a playlist and a non-empty file name are required; otherwise ERROR_SAVING is stored
        // and broadcast.
        if (playlist == null || playlist_file == null || "".equals(playlist_file)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(playlist_file, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // Saving goes through a loader wrapped around the playlist, which replaces the loader
            // field that cancel handling looks at.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                // The success broadcast is sent only after save returns without an exception.
                loader.save(this, playlist_file);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(playlist_file);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(playlist_file, null);
            }
        }
    }

    /**
     * These helpers read the persisted status rather than the instance field, so they work from
     * any component and still return the last status after the service has stopped.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * Set in onCreate; every broadcast method uses it, so none may run before onCreate.
     */
    private LocalBroadcastManager broadcastManager;

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        if (status != PlaylistStatus.SAVING) { //--- Во время сохранения загрузчик не прерывается.
            if (loader != null && (loader.isLoading() || loader.isSaving())) loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        // The expander is cancelled whatever the status, including during a save.
        if (expander != null && (expander.isRunning() || expander.isPending())) expander.cancel();
        super.onDestroy();
    }

    //--- Текущий статус обработки (загрузка, сохранение, разворачивание).
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Устанавливает статус плейлиста в сервисе и сохраняет его в настройках.
     *
     * @param status Статус обработки плейлиста.
     */
    private void setStatus(PlaylistStatus status) {
        // The field feeds the STATUS extra of this instance's broadcasts, and the stored copy
        // serves the static getStatus.
        this.status = status;
        saveStatus("STATUS", status);
    }

    /**
     * Универсальный метод сохранения настройки статуса (в shared preferences).
     *
     * @param key    Ключ настройки.
     * @param status Статус обработки плейлиста.
     */
    private void saveStatus(String key, PlaylistStatus status) {
        // commit() writes synchronously, so the stored status is current before the next
        // broadcast, at the cost of blocking the worker thread on each status change.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Оповещает всех подписчиков о том, что загрузка прошла успешно и загружен плейлист с заданным именем.
     *
     * @param playlist_name Имя загруженного плейлиста.
     * @param playlist      Загруженный плейлист.
     */
    private void broadcastPlaylistLoaded(String playlist_name, Playlist playlist) {
        // A null playlist sends nothing and leaves the current playlist unchanged.
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_PREFIX + "broadcast.PLAYLIST_LOADED");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            currentPlaylist = playlist;
            intent.putExtra("com.example.audioapp.PlaylistManager.extra.FILENAME", playlist_name);
            intent.putExtra("com.example.audioapp.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Оповещает всех подписчиков об успешном разворачивании плейлиста.
     *
     * @param playlist Развернутый плейлист.
     */
    private void broadcastPlaylistExpanded(Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            currentPlaylist = playlist;
            intent.putExtra("com.example.audioapp.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Уведомляет всех подписчиков об успешном сохранении плейлиста.
     *
     * @param playlist_name Имя файла сохраненного плейлиста.
     */
    private void broadcastPlaylistSaved(String playlist_name) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + "broadcast.PLAYLIST_SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.example.audioapp.PlaylistManager.extra.FILENAME", playlist_name);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Оповещает всех подписчиков об ошибке обработки и ее типе.
     *
     * @param playlist_name Имя плейлиста, вызвавшего ошибку.
     * @param playlist_id   ID плейлиста, вызвавшего ошибку.
     */
    private void broadcastError(String playlist_name, String playlist_id) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + "broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Carries the status the caller set just before, which is how receivers tell the kinds of
        // failure apart.
        intent.putExtra("com.example.audioapp.PlaylistManager.extra.STATUS", status.name());
        // Null values are left out as extras instead of being sent as null.
        if (playlist_name != null) intent.putExtra("com.example.audioapp.PlaylistManager.extra.FILENAME", playlist_name);
        if (playlist_id != null) intent.putExtra("com.example.audioapp.PlaylistManager.extra.PLAYLIST_ID", playlist_id);
        broadcastManager.sendBroadcast(intent);
    }

    static Intent createLoadIntent(Context context, String playlist_filename) {
        // An explicit intent aimed at this service class.
        Intent intent = new Intent(ACTION_PREFIX + "action.LOAD", null, context, Audioplayer_1591587420_ff4a5d182c_PlaylistManager.class);
        intent.putExtra("com.example.audioapp.PlaylistManager.extra.FILENAME", playlist_filename);
        // A limit of 0 turns the age check off in loadPlaylist, unlike the one-day default used
        // when this extra is absent.
        intent.putExtra("com.example.audioapp.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            if (settings.contains("STATUS")) {
                // Values written by saveStatus are enum names, so they parse back; Enum.valueOf
                // throws IllegalArgumentException for any other string.
                status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    /**
     * Установка нового текущего плейлиста.
     *
     * @param playlist Новый текущий плейлист.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        // Replaces the shared playlist without sending any broadcast.
        currentPlaylist = playlist;
    }

    public Audioplayer_1591587420_ff4a5d182c_PlaylistManager() {
        // The name passed to super names the worker thread.
        super("Audioplayer_1591587420_ff4a5d182c_PlaylistManager");
    }
}
