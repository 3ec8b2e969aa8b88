/*
 * Keeps continue-watching state in one SQLite table behind a single process-wide helper that
 * getInstance builds once and that opens a writable database at construction. saveMovie upserts a
 * row by noc id and removeMovie deletes one. getMovie, getMovies and getNocIds all read through
 * readMovies, so they share its column order and its rowid ordering.
 */
package com.jalteto.client.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalteto.kiorasdk.models.content.Movies;

import java.util.ArrayList;
import java.util.List;

/**
 * Continue watching: one row per movie, keyed by noc id, with the playback position, the total
 * duration and the chosen audio and subtitle tracks. Lists come newest saved first.
 */
public class LocalMovieStore extends SQLiteOpenHelper {

    public static final String TABLE = "movies";
    public static LocalMovieStore instance;
    public SQLiteDatabase database;

    public LocalMovieStore(Context context) {
        // The application context keeps the shared instance from holding on to an activity;
        // getWritableDatabase runs onCreate the first time the file is opened.
        super(context.getApplicationContext(), "continuewatching.db", null, 1);
        database = getWritableDatabase();
    }

    /**
     * synchronized, so two threads calling this at once still build only one helper and one
     * database connection.
     */
    public static synchronized LocalMovieStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocalMovieStore(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE on noc_id is what makes CONFLICT_REPLACE in saveMovie swap out the old row
        // instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (noc_id INTEGER UNIQUE, player_position INTEGER, total_duration INTEGER,"
                + " audio_track TEXT, audio_track_position INTEGER, subtitle_track INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Saving a movie again replaces its row, which also moves it to the front of the lists.
     */
    public void saveMovie(int nocId, long playerPosition, long totalDuration, String audioTrack, int audioTrackPosition, int subtitleTrack) {
        ContentValues values = new ContentValues();
        values.put("noc_id", nocId);
        values.put("player_position", playerPosition);
        values.put("total_duration", totalDuration);
        values.put("audio_track", audioTrack);
        values.put("audio_track_position", audioTrackPosition);
        values.put("subtitle_track", subtitleTrack);
        // REPLACE deletes the row holding the same noc_id and inserts a new one, which gets a
        // higher rowid. Saving 7, then 9, then 7 again therefore lists 7 before 9.
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeMovie(int nocId) {
        // Deleting an id that has no row changes nothing.
        database.delete(TABLE, "noc_id = ?", new String[]{String.valueOf(nocId)});
    }

    /**
     * The saved state of one movie, or null when it has none.
     */
    public Movies getMovie(int nocId) {
        List<Movies> movies = readMovies("noc_id = ?", new String[]{String.valueOf(nocId)});
        // noc_id is unique, so at most one row can match.
        return movies.isEmpty() ? null : movies.get(0);
    }

    public List<Movies> getMovies() {
        return readMovies(null, null);
    }

    public List<Integer> getNocIds() {
        List<Integer> nocIds = new ArrayList<>();
        for (Movies movie : getMovies()) {
            nocIds.add(movie.getNocId());
        }
        return nocIds;
    }

    public List<Movies> readMovies(String selection, String[] selectionArgs) {
        List<Movies> movies = new ArrayList<>();
        // The getInt and getLong indexes 0 to 5 below follow this projection, so the two must
        // change together. try-with-resources closes the cursor even if building a Movies throws.
        try (Cursor cursor = database.query(TABLE, new String[]{"noc_id", "player_position", "total_duration",
                "audio_track", "audio_track_position", "subtitle_track"}, selection, selectionArgs, null, null, "rowid DESC")) {
            while (cursor.moveToNext()) {
                movies.add(new Movies(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3),
                        cursor.getInt(4), cursor.getInt(5)));
            }
        }
        return movies;
    }
}
