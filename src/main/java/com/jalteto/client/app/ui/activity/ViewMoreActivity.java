/*
 * Shows a "view all" listing screen: an int extra picks one of ten listing types, and loadContent
 * sets the title and starts the matching first-page request for movies, genres or languages, each
 * in pages of ten. Movie requests pass anonymous callbacks that route into onSuccessLoad and the
 * activity's onError, while genre and language requests pass the activity itself as the callback.
 * Every result handler hops to the UI thread. It then either replaces the grid contents for a
 * first page or, when a loading-more flag is set, shows a null placeholder row and appends the new
 * page after a delay. The state is kept in public fields, and the three scroll listeners added at
 * the end of initData are constructed with this activity.
 */
package com.jalteto.client.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.mantis.vale.R;
import app.mvp.presenter.SearchPresenter;
import app.mvp.view.GenreView;
import app.ui.base.BaseActivity;
import app.ui.listener.ViewMoreGenreScrollListener;
import app.ui.listener.ViewMoreScrollListener;
import app.ui.listener.ViewMoreLanguageScrollListener;
import app.ui.adapter.GenreGridAdapter;
import app.ui.adapter.LanguageGridAdapter;
import app.ui.adapter.MovieMoreAdapter;
import app.util.CommonUtils;
import com.jalteto.kiorasdk.controllers.IGenreController;
import com.jalteto.kiorasdk.controllers.ILanguageController;
import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.core.JaltetoAccess;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;
import com.jalteto.kiorasdk.models.genres.Genres;
import com.jalteto.kiorasdk.models.genres.GenresDTO;
import com.jalteto.kiorasdk.models.languages.Language;
import com.jalteto.kiorasdk.models.languages.LanguageDTO;

import common.util.AppHelper;
import outline.ListHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Serves as its own callback for genre, language and movie results, and as the GenreView the
 * presenter points back to, so the presenter's view is this same activity.
 */
public class ViewMoreActivity extends BaseActivity
        implements IMoviesController,
                ILanguageController,
                IGenreController,
GenreView {

    public static final String TAG = ViewMoreActivity.class.getName();
    public JaltetoAccess contentAccess;
    /**
     * Read from the type_view_all extra, or -1 when it is absent; loadContent maps 1 to 10 onto
     * listings.
     */
    public int viewAllType;
    public LinearLayout unavailableHotspotLayout;
    public RecyclerView recyclerView;
    /**
     * Holds the latest page from the server, while displayedMovies is what the grid accumulates;
     * after a first page both fields refer to the same list object.
     */
    public List<Movies> fetchedMovies;
    public List<Movies> displayedMovies;
    public MovieMoreAdapter moviesAdapter;

    public LanguageGridAdapter languagesAdapter;
    public GenreGridAdapter genresAdapter;

    /**
     * fetchedGenres is only the latest page, while displayedGenres accumulates a copy across
     * pages; the language lists follow the same split.
     */
    public List<Genres> fetchedGenres;

    public List<Language> fetchedLanguages;

    public List<Genres> displayedGenres;

    public List<Language> displayedLanguages;

    /**
     * Starts as the kids-only filter; loadMovies sets it to null for good once noFilter is true,
     * and types 6 and 10 pass it to the genre request.
     */
    public Map<String, String> filters;
    public String filterName = null;
    public ProgressBar progressBar;
    public GridLayoutManager layoutManager;
    /**
     * Set once any movie page arrives through onSuccessLoad or onSuccess(MoviesListDTO); onError
     * reads it to decide whether to show the unavailable screen.
     */
    public boolean hasLoadedMovies;

    /**
     * loadContent sets one or two of these per type; noFilter is read by loadMovies to drop the
     * kids filter.
     */
    public boolean  genreView,languageView,kidsOnly,noFilter,latestKidsView,filteredByGenre,filteredByName,recentView,kidsFamilyView;
    public SearchPresenter contentController;

    /**
     * When true, the next genre page is appended behind a placeholder instead of replacing the
     * grid; it is cleared only after the append delay ends.
     */
    public boolean loadingMoreGenres;
    public long totalGenreCount;
    public Integer nextGenresPage;
    public boolean loadingMoreLanguages;
    public long totalLanguageCount;
    public Integer nextLanguagesPage;
    /**
     * Chooses append over replace for movie pages; it is cleared only inside appendMovies' delayed
     * step.
     */
    public boolean loadingMoreMovies;
    public TextView unavailableHotspotText;
    /**
     * Paging values copied from each MoviesListDTO as delivered; nextGenresPage and
     * nextLanguagesPage hold the same for the other listings.
     */
    public String prevPage;
    public String nextPage;
    public long totalMovieCount;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Used for movie requests; genre and language requests go through the presenter's own
        // jaltetoAccess instead.
        contentAccess = new JaltetoAccess(this);
        Intent intent = getIntent();
        viewAllType = intent.getIntExtra("type_view_all", -1);
        // Only these three types use filterName, so the extra is read only for them.
        if(6 == viewAllType || 9 == viewAllType || 10 == viewAllType) {
            filterName = intent.getStringExtra("filter_name");
        }
        recyclerView = findViewById(R.id.recycler_view_more_lang);
        fetchedMovies = new ArrayList<>();
        displayedMovies = new ArrayList<>();
        fetchedGenres = new ArrayList<>();
        fetchedLanguages = new ArrayList<>();
        displayedGenres = new ArrayList<>();
        displayedLanguages = new ArrayList<>();
        filters = new HashMap<>();
        filters.put("suitableForKids", "Y");

        unavailableHotspotText = findViewById(R.id.unavailableHotspot);
        String primaryColor = CommonUtils.primaryColor;
        // With a configured primary color, the action bar takes that color and the message uses
        // the configured service and Wi-Fi names; otherwise fixed fallback names fill the same
        // string.
        if(primaryColor != null && !primaryColor.isEmpty()){
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(primaryColor));
            Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(colorDrawable);
            unavailableHotspotText.setText(String.format(getString(R.string.hotspot_unavailable), CommonUtils.serviceName, CommonUtils.wifiName));
        }else{
            unavailableHotspotText.setText(String.format(getString(R.string.hotspot_unavailable), "Nimbus", "Nimbus Wifi"));
        }
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_btn);

        progressBar = findViewById(R.id.progressBar);
        // The spinner is shown before any request, so it covers the first load until a result
        // handler hides it.
        progressBar.setVisibility(View.VISIBLE);
        CommonUtils.tintProgressBar(progressBar);
        unavailableHotspotLayout = findViewById(R.id.unavailableHotspotLayout);
        contentController = new SearchPresenter<>(this);
        // Pointing the presenter's view at this activity makes the cast on the next call resolve
        // to this activity's own loadContent.
        contentController.view = this;

        // The grid starts on the movie adapter over the empty fetchedMovies list; genre and
        // language types replace it when their first page arrives.
        moviesAdapter = new MovieMoreAdapter(this, fetchedMovies);
        recyclerView.setAdapter(moviesAdapter);
        setupLayoutManager();
        ((GenreView) contentController.view).loadContent();
        // The listeners are added after the first request has started, and each is constructed
        // with this activity.
        recyclerView.addOnScrollListener(new ViewMoreScrollListener(this));
        recyclerView.addOnScrollListener(new ViewMoreLanguageScrollListener(this));
        recyclerView.addOnScrollListener(new ViewMoreGenreScrollListener(this));
    }

    @Override
    public void loadContent() {
        // finish() does not end this method; with -1 no case below matches, so no request is sent.
        if (viewAllType == -1) {
            finish();
        }

        switch (viewAllType) {
            case 1:
                setTitle(R.string.latest_movies);
                noFilter=true;
                // noFilter is set before loadMovies reads it, so this request carries no kids
                // filter and lists newest releases first.
                loadMovies(0, "-releaseDate");
                break;
            case 2:
                setTitle(R.string.movies_genre);
                genreView=true;
                loadGenres(0);
                break;
            case 3:
                setTitle(R.string.movies_by_language);
                languageView=true;
                loadLanguages(0);
                break;
            case 4:
                setTitle(R.string.movies_for_kids);
                kidsOnly=true;
                // Uses its own kids filter map and leaves the filters field untouched.
                loadKidsMovies(0);
                break;
            case 5:
                setTitle(R.string.latest_movies_for_kids);
                latestKidsView=true;
                // noFilter stays false here, so the kids filter in the field goes with the
                // request.
                loadMovies(0, "-releaseDate");
                break;
            case 6:
                // Known names get a localized title and any other name is shown raw; the tab label
                // is appended in every branch, and the request keeps the kids filter.
                if(filterName.equalsIgnoreCase("Family")) {
                    setTitle(getString(R.string.kids_family_movies) + " (" + getResources().getString(R.string.tab_text_4) + ")");
                }else if(filterName.equalsIgnoreCase("Comedy")) {
                    setTitle(getString(R.string.comedies_movies) + " (" + getResources().getString(R.string.tab_text_4) + ")");
                }else if(filterName.equalsIgnoreCase("Fantasy")) {
                    setTitle(getString(R.string.fantasy_movies) + " (" + getResources().getString(R.string.tab_text_4) + ")");
                }else {
                    setTitle(filterName + " (" + getResources().getString(R.string.tab_text_4) + ")");
                }
                filteredByName = true;
                loadMoviesByGenre(0, filterName, filters);
                break;
            case 7:
                // noFilter drops the filters, so despite latestKidsView this sends the same
                // request as type 1.
                noFilter=true;
                setTitle(R.string.latest_movies);
                latestKidsView=true;
                loadMovies(0, "-releaseDate");
                break;
            case 8:
                setTitle(R.string.recent_movies);
                recentView=true;
                // Goes through the ordered endpoint, newest added first.
                loadMoviesOrdered(0, "-createdTime");
                break;
            case 9:
                // The whole filterName, for example "Romance,Comedy", is passed as the genre
                // value, and no kids filter is sent.
                if(filterName.equalsIgnoreCase("Romance,Comedy")) {
                    setTitle(getString(R.string.romantic_comedy_movies));
                }else if(filterName.equalsIgnoreCase("Romance")) {
                    setTitle(getString(R.string.romance_movies));
                }else if(filterName.equalsIgnoreCase("Comedy")) {
                    setTitle(getString(R.string.comedies_movies));
                }else if(filterName.equalsIgnoreCase("Drama")) {
                    setTitle(getString(R.string.drama_movies));
                }else if(filterName.equalsIgnoreCase("Hollywood")) {
                    setTitle(getString(R.string.hollywood_movies));
                }else if(filterName.equalsIgnoreCase("Thriller")) {
                    setTitle(getString(R.string.thriller_movies));
                }else if(filterName.equalsIgnoreCase("Horror")) {
                    setTitle(getString(R.string.horrror_movies));
                }else if(filterName.equalsIgnoreCase("Documentary")) {
                    setTitle(getString(R.string.documentaries_movies));
                }else {
                    setTitle(filterName);
                }
                filteredByGenre = true;
                loadMoviesByGenre(0, filterName, null);
                break;
            case 10:
                setTitle(R.string.kids_family_movies);
                kidsFamilyView=true;
                // Same genre request as type 6 but with a fixed title, and it keeps the kids
                // filter.
                loadMoviesByGenre(0, filterName, filters);
                break;
        }
    }

    /**
     * Passes the activity as the callback, so pages reach onSuccess(GenresDTO) and failures reach
     * onError. Without a network only a toast is shown.
     */
    public final void loadGenres(int pageNumber) {
        SearchPresenter presenter = contentController;
        if (AppHelper.isNetworkAvailable(presenter.context)) {
            presenter.jaltetoAccess.getGenresList(pageNumber, 10, this);
        } else {
            Context presenterContext = presenter.context;
            Toast.makeText(presenterContext, presenterContext.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Mirrors loadGenres for languages; results reach onSuccess(LanguageDTO).
     */
    public final void loadLanguages(int pageNumber) {
        SearchPresenter presenter = contentController;
        if (AppHelper.isNetworkAvailable(presenter.context)) {
            presenter.jaltetoAccess.getLanguageList(pageNumber, 10, this);
        } else {
            Context presenterContext = presenter.context;
            Toast.makeText(presenterContext, presenterContext.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Uses 4 columns on large and extra-large screens and 3 otherwise. It is called again after
     * each adapter swap and builds a new manager each time.
     */
    public final void setupLayoutManager() {
        if ((CommonUtils.getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_LARGE) || (CommonUtils.getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_XLARGE))
            layoutManager = new GridLayoutManager(this, 4);
        else
            layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Setting filters to null changes the shared field, so once noFilter is true every later page
     * is also requested without the kids filter.
     */
    public final void loadMovies(int pageNumber, String sortParam) {
        if(noFilter){
            filters = null;
        }
        if (AppHelper.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            // The anonymous callback routes results to onSuccessLoad and errors to the activity's
            // onError, so movie failures get the same hasLoadedMovies check.
            contentAccess.getMoviesListGeneric(pageNumber, 10, sortParam, "", "", "", CommonUtils.getLanguageCode(context), filters, new IMoviesController() {
                @Override
                public void onSuccess(MoviesListDTO moviesListDTO) {
                    onSuccessLoad(moviesListDTO);
                }

                @Override
                public void onError(Exception e) {
                    ViewMoreActivity.this.onError(e);
                }

            });
        } else {
            // Without a network no request is made; the spinner is hidden and a toast shown.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(ViewMoreActivity.this, getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    public final void loadMoviesOrdered(int pageNumber, String sortParam) {
        if (AppHelper.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            contentAccess.getMoviesListOrderedBy(pageNumber, 10, sortParam, CommonUtils.getLanguageCode(context),new IMoviesController() {
                @Override
                public void onSuccess(MoviesListDTO moviesListDTO) {
                    onSuccessLoad(moviesListDTO);
                }

                @Override
                public void onError(Exception e) {
                    Log.e(TAG, String.valueOf(e));
                    ViewMoreActivity.this.onError(e);
                }

            });
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(ViewMoreActivity.this, getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The parameters shadow the fields of the same names; the name is sent as the value for the
     * "genre" key.
     */
    public final void loadMoviesByGenre(int pageNumber, String filterName, Map<String, String> filters) {
        if (AppHelper.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            contentAccess.getMoviesList(pageNumber, 10, "genre", filterName, CommonUtils.getLanguageCode(context),filters,new IMoviesController() {
                @Override
                public void onSuccess(MoviesListDTO moviesListDTO) {
                    onSuccessLoad(moviesListDTO);
                }

                @Override
                public void onError(Exception e) {
                    Log.e(TAG, String.valueOf(e));
                    ViewMoreActivity.this.onError(e);
                }

            });
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(ViewMoreActivity.this, getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shared success path for loadMovies, loadMoviesOrdered and loadMoviesByGenre; a null DTO is
     * ignored.
     */
    private void onSuccessLoad(MoviesListDTO moviesListDTO) {
        if (moviesListDTO != null) {
            // All state writes happen inside the UI-thread runnable, because the same block
            // updates views.
            this.runOnUiThread(() -> {
                this.fetchedMovies = moviesListDTO.getMovies();
                hasLoadedMovies = true;
                prevPage = moviesListDTO.getPrevPage();
                nextPage = moviesListDTO.getNextPage();
                totalMovieCount = moviesListDTO.getTotalCount();
                if (loadingMoreMovies) {
                        appendMovies(fetchedMovies);
                } else {
                    // A null or empty first page changes nothing visible, and the spinner stays
                    // shown.
                    if (fetchedMovies != null && !fetchedMovies.isEmpty()) {
                        // From here displayedMovies is the DTO's own list, and appendMovies grows
                        // that list.
                        displayedMovies = fetchedMovies;
                        hideProgressBarDelayed();
                        recyclerView.setVisibility(View.VISIBLE);
                        moviesAdapter.setMovies(fetchedMovies);
                    }
                }
            });
        }
    }

    /**
     * Runs on the UI thread because it is called from inside runOnUiThread blocks. Example: with
     * 10 movies shown, a null is added at index 10 and reported inserted there. After one second
     * the placeholder is dropped, the size is back to 10 and that index is reported removed, then
     * the 10 new movies bring the list to 20.
     */
    public final void appendMovies(List<Movies> moreMovies) {
        progressBar.setVisibility(View.GONE);

        // A null entry stands for the loading row until the next page is appended
        displayedMovies.add(null);
        ListHelper.scrollToEnd(displayedMovies, -1, recyclerView);
        moviesAdapter.notifyItemInserted(displayedMovies.size() - 1);

        // The Loading More Screen Delay
        int delayInMilliseconds = 1000;
        // The no-argument Handler binds to the current looper, which here is the main one. The
        // delay keeps the loading row visible for at least a second.
        new Handler().postDelayed(() -> {
            ListHelper.removeFromEnd(displayedMovies, -1);
            int previousListSize = displayedMovies.size();
            moviesAdapter.notifyItemRemoved(previousListSize);

            displayedMovies.addAll(moreMovies);

            moviesAdapter.setMovies(displayedMovies);
            // Because the flag clears only now, a page that arrives during the delay still takes
            // the append path.
            loadingMoreMovies = false;

        }, delayInMilliseconds);
    }

    /**
     * Sends no sort and its own kids filter map, and never sets hasLoadedMovies. Its error handler
     * shows the unavailable screen even if pages were already loaded.
     */
    public final void loadKidsMovies(int pageNumber) {
        if (AppHelper.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            Map<String, String> filter = new HashMap<>();
            filter.put("suitableForKids", "Y");

            this.contentAccess.getMoviesListGeneric(pageNumber, 10, "", "", "", "", CommonUtils.getLanguageCode(context), filter, new IMoviesController() {
                @Override
                public void onSuccess(MoviesListDTO dto) {
                    if (dto != null) {
                        ViewMoreActivity.this.runOnUiThread(() -> {
                            ViewMoreActivity.this.fetchedMovies = dto.getMovies();
                            ViewMoreActivity.this.prevPage = dto.getPrevPage();
                            ViewMoreActivity.this.nextPage = dto.getNextPage();
                            ViewMoreActivity.this.totalMovieCount = dto.getTotalCount();
                            if (loadingMoreMovies) {
                                appendMovies(fetchedMovies);
                            } else {
                                // displayedMovies is assigned before the emptiness check; on an
                                // empty page the spinner stays visible.
                                displayedMovies = fetchedMovies;
                                if (!displayedMovies.isEmpty()) {
                                    hideProgressBarDelayed();
                                    moviesAdapter.setMovies(fetchedMovies);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(Exception e) {
                    ViewMoreActivity.this.runOnUiThread(() -> {
                        ViewMoreActivity.this.unavailableHotspotLayout.setVisibility(View.VISIBLE);
                        ViewMoreActivity.this.recyclerView.setVisibility(View.GONE);
                        ViewMoreActivity.this.progressBar.setVisibility(View.GONE);
                    });
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(ViewMoreActivity.this, getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Also receives errors from the genre and language requests, because this activity is passed
     * as their controller, and from the movie requests. The unavailable screen is shown only if no
     * movie page has been delivered yet; the spinner goes on every error.
     */
    @Override
    public void onError(Exception e) {
        this.runOnUiThread(() -> {
            if (!hasLoadedMovies) {
                unavailableHotspotLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
        });
    }

    /**
     * None of the requests here passes the activity as the movie callback, since each builds an
     * anonymous one. hasLoadedMovies is set on the calling thread before the UI work is posted,
     * and the list is replaced even when empty, with the spinner hidden after 2 seconds.
     */
    @Override
    public void onSuccess(MoviesListDTO dto) {
        if (dto != null) {
            hasLoadedMovies = true;
            this.runOnUiThread(() -> {
                fetchedMovies = dto.getMovies();
                dto.getPrevPage();
                nextPage = dto.getNextPage();
                totalMovieCount = dto.getTotalCount();
                if(loadingMoreMovies) {
                        appendMovies(fetchedMovies);
                }else{
                    displayedMovies = fetchedMovies;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> progressBar.setVisibility(View.GONE), 2000);
                    moviesAdapter.setMovies(fetchedMovies);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow triggers back navigation, and the item still goes to super, whose return
        // value is used.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * The append branch needs genresAdapter, which exists only after a first non-empty genre page
     * has been shown.
     */
    @Override
    public void onSuccess(GenresDTO dto) {
        if (dto != null) {
            this.runOnUiThread(() -> {
                fetchedGenres = dto.getGenres();
                nextGenresPage = dto.getNextPage();
                totalGenreCount = dto.getTotalCount();
                if (loadingMoreGenres) {
                        List<Genres> moreGenres = fetchedGenres;

                        // The placeholder goes into the adapter's own list. On the first append
                        // that is the DTO list from page one; after that it is displayedGenres.
                        genresAdapter.genres.add(null);
                        genresAdapter.notifyItemInserted(genresAdapter.genres.size() - 1);

                        // The Loading More Screen Delay
                        int delayInMilliseconds = 2000;
                        // Example: page one leaves 10 genres in both lists. On page two the
                        // adapter list goes to 11 and back to 10, and displayedGenres grows from
                        // 10 to 20. notifyDataSetChanged then rebinds the whole grid regardless of
                        // the single-item notices.
                        new Handler().postDelayed(() -> {
                            List<Genres> adapterGenres = genresAdapter.genres;
                            adapterGenres.remove(adapterGenres.size() - 1);
                            genresAdapter.notifyItemRemoved(genresAdapter.genres.size());

                            int previousListSize = displayedGenres.size();
                            genresAdapter.notifyItemRemoved(previousListSize);

                            displayedGenres.addAll(moreGenres);

                            // From here the adapter and displayedGenres share one list, so later
                            // placeholders land in displayedGenres and are removed before addAll.
                            genresAdapter.genres = displayedGenres;
                            genresAdapter.notifyDataSetChanged();
                            loadingMoreGenres = false;

                        }, delayInMilliseconds);
                } else {
                    // For a first page, displayedGenres is refilled as a copy while the new
                    // adapter gets the DTO list itself. It replaces the movie adapter, and the
                    // layout manager is rebuilt. An empty page leaves the spinner and the movie
                    // adapter as they were.
                    if (fetchedGenres != null && !fetchedGenres.isEmpty()) {
                        if (!displayedGenres.isEmpty()) {
                            displayedGenres.clear();
                        }
                        displayedGenres.addAll(fetchedGenres);
                        progressBar.setVisibility(View.GONE);
                        genresAdapter = new GenreGridAdapter(this, fetchedGenres);
                        recyclerView.setAdapter(genresAdapter);
                        setupLayoutManager();
                    }
                }
            });
        }
    }

    /**
     * Same flow as onSuccess(GenresDTO) with languagesAdapter and displayedLanguages; the append
     * branch needs a languagesAdapter from a first non-empty page.
     */
    @Override
    public void onSuccess(LanguageDTO dto) {
        if (dto != null) {
            this.runOnUiThread(() -> {
                fetchedLanguages = dto.getLanguages();
                nextLanguagesPage = dto.getNextPage();
                totalLanguageCount = dto.getTotalCount();
                if (loadingMoreLanguages) {
                        List<Language> moreLanguages = fetchedLanguages;

                        languagesAdapter.languages.add(null);
                        languagesAdapter.notifyItemInserted(languagesAdapter.languages.size() - 1);

                        // The Loading More Screen Delay
                        int delayInMilliseconds = 2000;
                        new Handler().postDelayed(() -> {
                            List<Language> adapterLanguages = languagesAdapter.languages;
                            adapterLanguages.remove(adapterLanguages.size() - 1);
                            languagesAdapter.notifyItemRemoved(languagesAdapter.languages.size());

                            int previousListSize = displayedLanguages.size();
                            languagesAdapter.notifyItemRemoved(previousListSize);

                            displayedLanguages.addAll(moreLanguages);

                            languagesAdapter.languages = displayedLanguages;
                            languagesAdapter.notifyDataSetChanged();
                            loadingMoreLanguages = false;

                        }, delayInMilliseconds);
                } else {
                    if (fetchedLanguages != null && !fetchedLanguages.isEmpty()) {
                        if (!displayedLanguages.isEmpty()) {
                            displayedLanguages.clear();
                        }
                        displayedLanguages.addAll(fetchedLanguages);
                        progressBar.setVisibility(View.GONE);
                        languagesAdapter = new LanguageGridAdapter(this, fetchedLanguages);
                        recyclerView.setAdapter(languagesAdapter);
                        setupLayoutManager();
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_view_more;
    }

    /**
     * Posts to the main looper so it works from any thread; the movie first-page paths use this
     * 1-second delay, while onSuccess(MoviesListDTO) waits 2 seconds.
     */
    public final void hideProgressBarDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> progressBar.setVisibility(View.GONE), 1000);
    }
}
