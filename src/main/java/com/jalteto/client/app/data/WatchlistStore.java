/*
 * Keeps the watchlist in a one-column SQLite table behind a single process-wide helper from
 * getInstance. Adding a movie is idempotent and removing one deletes by id. getMovies wraps the
 * ids from getMovieIds in Movies objects for callers that work with movies.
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
 * The watchlist: the noc ids of the movies on it, newest added first.
 */
public class WatchlistStore extends SQLiteOpenHelper {

    public static final String TABLE = "watchlist";
    public static WatchlistStore instance;
    public SQLiteDatabase database;

    public WatchlistStore(Context context) {
        super(context.getApplicationContext(), "watchlist.db", null, 1);
        database = getWritableDatabase();
    }

    public static synchronized WatchlistStore getInstance(Context context) {
        if (instance == null) {
            instance = new WatchlistStore(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE is what lets CONFLICT_IGNORE in addToWatchlist drop repeats.
        db.execSQL("CREATE TABLE " + TABLE + " (noc_id INTEGER UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isInWatchlist(int nocId) {
        try (Cursor cursor = database.query(TABLE, new String[]{"noc_id"}, "noc_id = ?",
                new String[]{String.valueOf(nocId)}, null, null, null)) {
            // True as soon as one matching row exists.
            return cursor.moveToFirst();
        }
    }

    public void addToWatchlist(Integer nocId) {
        ContentValues values = new ContentValues();
        values.put("noc_id", nocId);
        // IGNORE keeps an existing row and its rowid. Re-adding a movie that is already listed
        // leaves it where it was, unlike LocalMovieStore.saveMovie, which moves it to the front.
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeFromWatchlist(int nocId) {
        database.delete(TABLE, "noc_id = ?", new String[]{String.valueOf(nocId)});
    }

    public List<Integer> getMovieIds() {
        List<Integer> nocIds = new ArrayList<>();
        // Adding 3, then 5, then 3 again yields [5, 3], because the second insert of 3 is ignored.
        try (Cursor cursor = database.query(TABLE, new String[]{"noc_id"}, null, null, null, null, "rowid DESC")) {
            while (cursor.moveToNext()) {
                nocIds.add(cursor.getInt(0));
            }
        }
        return nocIds;
    }

    /**
     * One movie per entry, carrying only its noc id.
     */
    public List<Movies> getMovies() {
        List<Movies> movies = new ArrayList<>();
        for (Integer nocId : getMovieIds()) {
            Movies movie = new Movies(0);
            // The noc id is set after construction; it is the only field these objects carry.
            movie.setNocId(nocId);
            movies.add(movie);
        }
        return movies;
    }
}
