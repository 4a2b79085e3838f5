package com.FENLETEC.habibullahapp;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An album: its attributes and its tracks. PlaylistLoader keeps it as JSON in the app's files
 * dir; PlaylistExpander builds one from parallel arrays of track attributes.
 */
public class Playlist {
    public String id;
    public String title;
    public String description;
    public String artwork;
    public String author;
    public String category;
    public List<AudioItem> tracks = new ArrayList<>();

    /**
     * Reads and writes one playlist file. The state is public so a manager can cancel it from
     * another thread.
     */
    public static class PlaylistLoader {
        public enum LoaderState { IDLE, LOADING, SAVING, DONE, ERROR, CANCELLED }

        public volatile LoaderState state = LoaderState.IDLE;
        /**
         * When the playlist was saved, in System.currentTimeMillis() terms.
         */
        public long timestamp;
        private Playlist playlist;

        public PlaylistLoader() {
        }

        public PlaylistLoader(Playlist playlist) {
            this.playlist = playlist;
        }

        /**
         * Throws FileNotFoundException when there is no such file, IOException when it cannot be
         * read as a playlist.
         */
        public void load(Context context, String fileName) throws IOException {
            state = LoaderState.LOADING;
            try (InputStream in = context.openFileInput(fileName)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                Playlist loaded = new Playlist();
                loaded.id = json.optString("id", null);
                loaded.title = json.optString("title", null);
                loaded.description = json.optString("description", null);
                loaded.artwork = json.optString("artwork", null);
                loaded.author = json.optString("author", null);
                loaded.category = json.optString("category", null);
                JSONArray tracks = json.getJSONArray("tracks");
                for (int i = 0; i < tracks.length(); i++) {
                    JSONObject track = tracks.getJSONObject(i);
                    loaded.tracks.add(new AudioItem(track.optString("title", null), track.optString("description", null),
                            track.optString("location", null), track.optString("type", null)));
                }
                timestamp = json.getLong("timestamp");
                playlist = loaded;
                if (state == LoaderState.LOADING) {
                    state = LoaderState.DONE;
                }
            } catch (IOException | JSONException e) {
                state = LoaderState.ERROR;
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                throw new IOException("Not a playlist: " + fileName, e);
            }
        }

        public void save(Context context, String fileName) throws IOException {
            state = LoaderState.SAVING;
            try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                JSONObject json = new JSONObject();
                json.put("id", playlist.id);
                json.put("title", playlist.title);
                json.put("description", playlist.description);
                json.put("artwork", playlist.artwork);
                json.put("author", playlist.author);
                json.put("category", playlist.category);
                JSONArray tracks = new JSONArray();
                for (AudioItem item : playlist.tracks) {
                    tracks.put(new JSONObject().put("title", item.title).put("description", item.description)
                            .put("location", item.location).put("type", item.type));
                }
                json.put("tracks", tracks);
                timestamp = System.currentTimeMillis();
                json.put("timestamp", timestamp);
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                if (state == LoaderState.SAVING) {
                    state = LoaderState.DONE;
                }
            } catch (IOException | JSONException e) {
                state = LoaderState.ERROR;
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                throw new IOException("Cannot write playlist: " + fileName, e);
            }
        }

        /**
         * The playlist last loaded, or the one given to be saved.
         */
        public Playlist buildPlaylist(Context context) {
            return playlist;
        }

        public boolean hasError() {
            return state == LoaderState.ERROR;
        }

        public boolean isCancelled() {
            return state == LoaderState.CANCELLED;
        }

        public boolean isLoading() {
            return state == LoaderState.LOADING;
        }

        public boolean isSaving() {
            return state == LoaderState.SAVING;
        }
    }

    /**
     * Builds a playlist from its attributes and parallel arrays of track files, titles,
     * descriptions and types.
     */
    public static class PlaylistExpander {
        private enum ExpanderState { PENDING, RUNNING, DONE, CANCELLED }

        public String description;
        public String artwork;
        public String author;
        public String category;
        private final Playlist playlist = new Playlist();
        private volatile ExpanderState state = ExpanderState.PENDING;

        public PlaylistExpander(String id, String title) {
            playlist.id = id;
            playlist.title = title;
        }

        public PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
            if (state == ExpanderState.PENDING) {
                state = ExpanderState.RUNNING;
            }
            for (int i = 0; i < files.length && state == ExpanderState.RUNNING; i++) {
                playlist.tracks.add(new AudioItem(titles[i], descriptions[i], files[i], trackTypes[i]));
            }
            return this;
        }

        /**
         * Returns null once cancelled.
         */
        public Playlist build() {
            if (state == ExpanderState.CANCELLED) {
                return null;
            }
            state = ExpanderState.DONE;
            playlist.description = description;
            playlist.artwork = artwork;
            playlist.author = author;
            playlist.category = category;
            return playlist;
        }

        public void cancel() {
            state = ExpanderState.CANCELLED;
        }

        public boolean isCancelled() {
            return state == ExpanderState.CANCELLED;
        }

        public boolean isPending() {
            return state == ExpanderState.PENDING;
        }

        public boolean isRunning() {
            return state == ExpanderState.RUNNING;
        }
    }
}
