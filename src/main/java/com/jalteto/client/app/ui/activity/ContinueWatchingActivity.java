/*
 * Shows the locally saved movies in a grid of two or three columns and reloads them on every
 * resume. onResume calls loadMovies(0). That method reads the saved movies and their IDs from
 * LocalMovieStore and asks JaltetoAccess for one page of 10 movies by those IDs, passing a
 * ContinueWatchingCallback built with this activity and a copy of the saved list. appendMovies
 * merges a page: it adds the movies to loadedMovies, copies playback progress from the matching
 * saved entries, hands the list to the adapter and clears the loading flag. A
 * ContinueWatchingScrollListener built with this activity is attached to the grid.
 */
package com.jalteto.client.app.ui.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.app.data.LocalMovieStore;
import app.ui.adapter.ContinueWatchingAdapter;
import app.ui.base.BaseActivity;
import app.ui.listener.ContinueWatchingCallback;
import app.ui.listener.ContinueWatchingScrollListener;
import app.mvp.view.GenreView;
import app.util.CommonUtils;

import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.core.JaltetoAccess;
import com.jalteto.kiorasdk.models.content.Movies;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ContinueWatchingActivity extends BaseActivity implements GenreView {
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public ContinueWatchingAdapter adapter;
    /**
     * Cleared in appendMovies; nothing in this class sets it to true.
     */
    public boolean loading;
    public JaltetoAccess access;
    public List<Movies> movieList;
    /**
     * Every page merged so far, in arrival order; this is the list handed to the adapter.
     */
    public List<Movies> loadedMovies;
    public ProgressBar progressBar;
    public String nextPage;
    public long totalCount;

    @Override
    public int getLayoutId() {
        return R.layout.continue_watching_itemview;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The color is applied only when CommonUtils.primaryColor is set. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse, such as one without a leading '#'.
        if (CommonUtils.primaryColor != null && !CommonUtils.primaryColor.isEmpty()) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(CommonUtils.primaryColor)));
        }
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_btn);
        access = new JaltetoAccess(this);
        movieList = new ArrayList<>();
        loadedMovies = new ArrayList<>();

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        CommonUtils.tintProgressBar(progressBar);
        setTitle(getString(R.string.continue_watching));

        adapter = new ContinueWatchingAdapter(this, false);
        recyclerView = findViewById(R.id.recycler_view_more);
        recyclerView.setAdapter(adapter);
        // Large and extra-large screens get 3 columns; every other size gets 2.
        layoutManager = CommonUtils.getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                CommonUtils.getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_XLARGE ?
                new GridLayoutManager(this, 3) : new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new ContinueWatchingScrollListener(this));
    }

    @Override
    public void loadContent() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home arrow acts as the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void loadMovies(int offset) {
        // When nothing is saved, no request is made and the grid is left unchanged.
        List<Movies> savedMovies = LocalMovieStore.getInstance(context).getMovies();
        if (!savedMovies.isEmpty()) {
            List<Integer> nocIDs = LocalMovieStore.getInstance(context).getNocIds();
            // The callback gets its own list of the saved movies, taken at request time.
            List<Movies> moviesList = new ArrayList<>(savedMovies);
            // Requests one page of 10 movies starting at the given offset, filtered to the saved
            // IDs, in the current language.
            access.getMoviesBasedOnNocId(offset, 10, nocIDs,
                    CommonUtils.getLanguageCode(context), new ContinueWatchingCallback(this, moviesList));
        }
    }

    public void appendMovies(List<Movies> movies, List<Movies> savedMovies) {
        adapter.removeLoadingFooter();
        // The removal is announced at index loadedMovies.size(), the position just after the
        // loaded movies where the footer is expected. Example: with 10 movies loaded, index 10 is
        // notified.
        int originalSize = loadedMovies.size();
        adapter.notifyItemRemoved(originalSize);
        loadedMovies.addAll(movies);
        // Each loaded movie takes its total duration and player position from the saved movie with
        // the same ID. Every merge rescans all pages loaded so far, not just the new one.
        for (Movies loaded : loadedMovies) {
            for (Movies saved : savedMovies) {
                if (loaded.getNocId() == saved.getNocId()) {
                    loaded.setTotalDuration(saved.getTotalDuration());
                    loaded.setPlayerPosition(saved.getPlayerPosition());
                }
            }
        adapter.setMovies(loadedMovies);
        }
        loading = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        movieList.clear();
        loadMovies(0);
    }

}
