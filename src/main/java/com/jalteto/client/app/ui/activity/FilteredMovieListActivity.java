/*
 * Shows a grid of movies filtered by the language, movie and genre values passed in the launching
 * intent, and appends later pages behind a short loading row. initData attaches a presenter to
 * this activity as its view, builds the grid, asks for a first page of ten and attaches a scroll
 * listener that receives this activity. Each response reaches onSuccess, which stores the page and
 * either replaces the shown list or, while loadingMore is set, hands over to loadMore. loadMore
 * adds a null loading row and one second later swaps it for the page. onError swaps in the
 * unavailable notice only while loaded is still false.
 */
package com.jalteto.client.app.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import outline.ListHelper;
import app.ui.adapter.MovieGridAdapter;
import app.ui.base.BaseActivity;
import app.ui.base.BasePresenter;
import app.ui.listener.FilteredMovieScrollListener;
import app.mvp.presenter.MoviesPresenter;
import app.mvp.view.MoviesView;
import app.util.CommonUtils;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import java.util.ArrayList;
import java.util.List;

public class FilteredMovieListActivity extends BaseActivity implements MoviesView, IMoviesController {
    /**
     * movies holds the latest page from onSuccess. displayedMovies is what the adapter shows: the
     * first page itself, with later pages appended to it.
     */
    public List<Movies> movies, displayedMovies;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public MovieGridAdapter adapter;
    public TextView unavailableText;
    public ProgressBar progressBar;
    public LinearLayout unavailableLayout;
    public IMoviesController controller;
    public String movieHeader, languageHeader;
    /**
     * Set by the first non-null response; from then on onError leaves the list on screen.
     */
    public boolean loaded = false;

    public MoviesPresenter loader;
    /**
     * While true, the next onSuccess goes through loadMore and appends instead of replacing; only
     * the delayed step in loadMore resets it.
     */
    public boolean loadingMore;
    /**
     * nextPage and totalCount are copied from each response in onSuccess and are not read anywhere
     * else in this class.
     */
    public String nextPage;
    public long totalCount;
    /**
     * Carries the delayed append posted by loadMore; onDestroy clears it.
     */
    public Handler loadMoreHandler = new Handler();
    @Override
    public int getLayoutId() {
        return R.layout.activity_layout_filtered_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        movies = new ArrayList<>();
        displayedMovies = new ArrayList<>();
        unavailableText = findViewById(R.id.unavailableHotspot);
        // The branded color and names are used only when a primary color is set; otherwise the
        // message falls back to fixed names.
        if(CommonUtils.primaryColor != null && !CommonUtils.primaryColor.isEmpty()){
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(CommonUtils.primaryColor)));
            unavailableText.setText(String.format(getString(R.string.hotspot_unavailable), CommonUtils.serviceName, CommonUtils.wifiName));
        }else{
            unavailableText.setText(String.format(getString(R.string.hotspot_unavailable), "Velora", "Velora Wifi") );
        }
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_btn);
        unavailableLayout = findViewById(R.id.unavailableHotspotLayout);
        progressBar = findViewById(R.id.progressBar);
        CommonUtils.tintProgressBar(progressBar);
        progressBar.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        movieHeader = intent.getStringExtra("movie_header_for_filtered_movies");
        languageHeader = intent.getStringExtra("language_header_for_filtered_movies");
        String genre = intent.getStringExtra("SELECTED_GENRE_NAME");

        findViewById(R.id.filtered_view_parent);
        recyclerView = findViewById(R.id.recycler_view_more_lang);
        // A non-empty genre name takes the title over the movie header.
        setTitle((genre.isEmpty())? movieHeader : genre);
        loader =  new MoviesPresenter(this);
        // attach this activity as the presenter's view and let it set up the list
        BasePresenter basePresenter = loader;
        basePresenter.view = this;
        ((MoviesView) basePresenter.view).setupRecyclerView();
        controller = this;

        // Requests the first page with 0 and 10. setupRecyclerView has already run above, so the
        // adapter exists by the time onSuccess writes its list.
        loader.loadMovies(0, 10,  languageHeader, movieHeader, controller);

        // callback when scrolling in the list
        recyclerView.addOnScrollListener(new FilteredMovieScrollListener(this));

    }


    @Override
    public void setupRecyclerView() {
        // The column count depends on the screen size; see createGridLayoutManager.
        layoutManager = createGridLayoutManager();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts on the empty movies list; onSuccess later replaces its list field.
        adapter = new MovieGridAdapter(this, movies);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A page still waiting to be appended is dropped with the screen.
        loadMoreHandler.removeCallbacksAndMessages(null);
    }

    // shows a loading row, then appends the next page after a short delay
    public final void loadMore() {
        // A null entry stands for the loading row at the end of the list.
        displayedMovies.add(null);
        ListHelper.scrollToEnd(displayedMovies, -1, recyclerView);
        adapter.notifyItemInserted(displayedMovies.size() - 1);

        // One second later, with ten movies shown, the placeholder sits at index 10. Removing it
        // brings the size back to 10, so notifyItemRemoved(10) reports that slot; the new page is
        // then appended and the whole adapter refreshed.
        loadMoreHandler.postDelayed(() -> {
            ListHelper.removeFromEnd(displayedMovies, -1);
            final int scrollPosition = displayedMovies.size();
            adapter.notifyItemRemoved(scrollPosition);
            displayedMovies.addAll(movies);
            adapter.movies = displayedMovies;
            adapter.notifyDataSetChanged();
            // Until this runs, every further onSuccess keeps taking the append path.
            loadingMore = false;
        },1000);

    }

    @Override
    public void onError(Exception e) {
        // View changes are posted through runOnUiThread so they reach the main thread whichever
        // thread delivers the callback.
        runOnUiThread(() -> {
            if(!loaded) {
                unavailableLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The home arrow acts as back; the item is still passed to the superclass
                // afterwards.
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(MoviesListDTO moviesListDTO) {
        // A null response is ignored, so the progress bar stays visible and loaded stays false.
        if(moviesListDTO != null) {
            loaded = true;
            runOnUiThread(() -> {
                movies = moviesListDTO.getMovies();
                moviesListDTO.getPrevPage();
                nextPage = moviesListDTO.getNextPage();
                totalCount = moviesListDTO.getTotalCount();
                if (loadingMore)
                    loadMore();
                else {
                    // The first page becomes the shown list itself. movies and displayedMovies share one
                    // object until the next onSuccess reassigns movies.
                    displayedMovies = movies;
                    adapter.movies = displayedMovies;
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    public GridLayoutManager createGridLayoutManager() {
        // Large and extra-large screens get four columns and all others three; the result is also
        // stored in the layoutManager field.
        if (CommonUtils.getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_LARGE
                || CommonUtils.getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_XLARGE)
            layoutManager = new GridLayoutManager(this, 4);
        else
            layoutManager = new GridLayoutManager(this, 3);
        return layoutManager;
    }

}
