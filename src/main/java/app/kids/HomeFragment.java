/*
 * Home screen fragment that fills several horizontal rows of content from the JaltetoAccess SDK:
 * latest movies with a carousel, continue watching, languages, genres and kids movies. initData
 * binds views found in the host activity, creates the adapters and starts the latest-movies
 * request once the fragment is user-visible. Each success handler triggers the next request:
 * latest starts continue watching and languages, a non-empty language result starts genres, and a
 * non-empty genre result starts kids movies. All handlers share the public fields, where each row
 * has a current-page list, an accumulated list and a loadingMore flag that switches a response
 * into append mode. Failures go through notifyErrorMessage, which sends a local ERROR_MESSAGE
 * broadcast and hides the sections that never loaded.
 */
package app.kids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.jalteto.client.app.AppConfig;
import com.jalteto.client.app.data.LocalMovieStore;
import com.jalteto.client.app.ui.activity.ContinueWatchingActivity;
import com.jalteto.client.app.ui.activity.DashboardActivity;
import com.jalteto.client.app.ui.activity.ViewMoreActivity;
import app.ui.adapter.ContinueWatchingAdapter;
import app.ui.adapter.GenreAdapter;
import app.ui.adapter.LanguageAdapter;
import app.ui.adapter.MovieAdapter;
import app.ui.adapter.MovieClickHandler;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;
import com.jalteto.client.app.viewpager.LoopingViewPager;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.controllers.IGenreController;
import com.jalteto.kiorasdk.controllers.ILanguageController;
import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.core.JaltetoAccess;
import com.jalteto.kiorasdk.helper.JaltetoStorageHelper;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;
import com.jalteto.kiorasdk.models.genres.Genres;
import com.jalteto.kiorasdk.models.genres.GenresDTO;
import com.jalteto.kiorasdk.models.languages.Language;
import com.jalteto.kiorasdk.models.languages.LanguageDTO;
import com.google.gson.Gson;
import com.rd.PageIndicatorView;

import common.util.AppHelper;
import outline.ListHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * The fragment itself is the callback passed to getLanguageList and getGenresList, so the
 * onSuccess overloads and onError below receive those results on whatever thread the SDK calls
 * back on.
 */
public class HomeFragment extends BaseFragment implements ILanguageController, IGenreController, View.OnClickListener {

    /**
     * For latest and kids, the plain list holds the page from the last response and the All list
     * is what the adapter shows; continueWatchingMovies holds the local store entries,
     * continueWatchingAll the merged server entries, and continueWatchingList is what onClick
     * hands to ContinueWatchingActivity.
     */
    public List<Movies> latestMovies, latestMoviesAll, kidsMovies, kidsMoviesAll, continueWatchingMovies, continueWatchingList,
            continueWatchingAll;
    public RecyclerView languageRecycler, latestRecycler, genreRecycler, kidsRecycler, continueWatchingRecycler;
    public MovieAdapter latestAdapter, kidsAdapter;
    public List<Genres> genres, genresAll;
    public List<Language> languages, languagesAll;
    public MaterialButton retryButton;
    public GenreAdapter genreAdapter;
    public ContinueWatchingAdapter continueWatchingAdapter;
    public LanguageAdapter languageAdapter;
    public JaltetoAccess jaltetoAccess;
    public ConstraintLayout genreContainer, continueWatchingParent, languageParent, kidsParent, latestContainer;
    public ImageView continueWatchingIcon;
    public ImageView latestViewAllIcon;
    public TextView continueWatchingText;
    public ImageView languageViewAllIcon, genreViewAllIcon, kidsViewMoreIcon;
    public TextView latestTitleText, languageText, movieGenreText, kidsText, wifiSettingsText;
    public StringBuilder logBuilder;
    public Timer refreshTimer;
    /**
     * A loadingMore flag that is true when a response arrives makes that response an appended
     * page, and the append step sets it back to false; the Loaded flags decide which sections
     * notifyErrorMessage hides; latestHasData starts true and is cleared by any empty latest,
     * language or genre result.
     */
    public boolean loadingMoreContinue, loadingMoreGenres, loadingMoreKids, loadingMoreLatest,
            loadingMoreLanguages, paused, latestHasData = true, userVisible, latestLoaded, genreLoaded, languageLoaded,
            kidsLoaded;
    public String continueWatchingPage, latestNextPage, latestPrevPage, kidsNextPage, kidsPrevPage;
    public JaltetoStorageHelper storageHelper;
    public long latestTotalCount, kidsTotalCount;
    public PageIndicatorView pageIndicator;
    public View carouselParent, homeContainer;
    public Activity activity;
    public ProgressBar progressBar;
    public LinearLayout unavailableLayout;
    public Integer languagesNextPage, genresNextPage;
    public long continueWatchingTotal, languagesTotalCount, genresTotalCount;
    /**
     * The carousel pager is looked up once in initData and read back through get() when a
     * latest-movies page arrives.
     */
    public WeakReference<LoopingViewPager> carouselPager;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the fragment has left the foreground so the next onResume rebuilds the
        // continue-watching row; the very first resume after creation sees false and skips the
        // reload.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // paused is not reset here, so every resume after the first pause clears the three
        // continue-watching lists and the recycler's child views, then reloads from offset 0 so
        // the row matches the current LocalMovieStore contents.
        if (paused) {
            continueWatchingMovies.clear();
            continueWatchingList.clear();
            continueWatchingAll.clear();
            continueWatchingRecycler.removeAllViews();
            loadContinueWatching(0);
        }
    }

    /**
     * Reads locally stored movies and, when there are any, asks the server for up to 10 entries
     * from offset for the stored noc ids in the current language; mergeContinueWatching is the
     * method that pairs server entries with local ones by noc id to copy duration and player
     * position.
     */
    public final void loadContinueWatching(int offset) {
        List<Movies> localMovieList = LocalMovieStore.getInstance(hostContext).getMovies();
        // Clearing first keeps repeated calls, from onResume and from each latest-movies success,
        // from stacking duplicate local entries.
        if (!continueWatchingMovies.isEmpty()) {
            continueWatchingMovies.clear();
        }
        if (!localMovieList.isEmpty()) {
            List<Integer> nocIdList = LocalMovieStore.getInstance(hostContext).getNocIds();
            continueWatchingMovies.addAll(localMovieList);
            jaltetoAccess.getMoviesBasedOnNocId(offset, 10, nocIdList, CommonUtils.getLanguageCode(hostContext), new HomeContinueWatchingCallback(this, continueWatchingMovies));
        } else {
            // With an empty local store no request is made and the whole continue-watching section
            // is hidden.
            continueWatchingParent.setVisibility(View.GONE);
        }
    }

    /**
     * Every view is found through the host activity rather than the fragment's own view, so this
     * needs an attached activity whose layout already contains these ids. The lists are created
     * before the adapters because the adapters receive them directly.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        latestMovies = new ArrayList<>();
        latestMoviesAll = new ArrayList<>();
        kidsMovies = new ArrayList<>();
        kidsMoviesAll = new ArrayList<>();
        languages = new ArrayList<>();
        genres = new ArrayList<>();
        continueWatchingList = new ArrayList<>();
        languagesAll = new ArrayList<>();
        genresAll = new ArrayList<>();
        continueWatchingAll = new ArrayList<>();
        continueWatchingMovies = new ArrayList<>();
        activity = getActivity();
        jaltetoAccess = new JaltetoAccess(activity);
        storageHelper = new JaltetoStorageHelper(activity);
        logBuilder = new StringBuilder();
        homeContainer = activity.findViewById(R.id.home_container);
        carouselParent = activity.findViewById(R.id.carousel_view_parent);
        progressBar = (ProgressBar) activity.findViewById(R.id.progress_bar);
        unavailableLayout = (LinearLayout) activity.findViewById(R.id.unavailableHotspotLayout);
        unavailableLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        CommonUtils.tintProgressBar(progressBar);
        // The containers are made VISIBLE but fully transparent, so they take part in layout while
        // hidden; revealContent later animates alpha back to 1.
        homeContainer.setAlpha(0f);
        carouselParent.setAlpha(0f);
        homeContainer.setVisibility(View.VISIBLE);
        carouselParent.setVisibility(View.VISIBLE);
        carouselPager = new WeakReference<>(activity.findViewById(R.id.view_pager_carousel));
        pageIndicator = (PageIndicatorView) activity.findViewById(R.id.indicator);
        latestContainer = (ConstraintLayout) activity.findViewById(R.id.layout_parent_latest_movies);
        continueWatchingParent = (ConstraintLayout) activity.findViewById(R.id.layout_parent_continue_watching);
        languageParent = (ConstraintLayout) activity.findViewById(R.id.layout_parent_movies_by_lang);
        genreContainer = (ConstraintLayout) activity.findViewById(R.id.layout_parent_movies_by_genre);
        kidsParent = (ConstraintLayout) activity.findViewById(R.id.layout_parent_movies_for_kids);
        latestViewAllIcon = (ImageView) activity.findViewById(R.id.text_view_view_all_now_showing);
        latestTitleText = (TextView) activity.findViewById(R.id.latest_movie_text);
        continueWatchingIcon = (ImageView) activity.findViewById(R.id.icon_view_more_continue_watching);
        continueWatchingText = (TextView) activity.findViewById(R.id.continue_watching_text);
        languageViewAllIcon = (ImageView) activity.findViewById(R.id.text_view_view_all_movies_by_lang);
        languageText = (TextView) activity.findViewById(R.id.movie_language_text);
        genreViewAllIcon = (ImageView) activity.findViewById(R.id.text_view_all_movies_by_genre);
        movieGenreText = (TextView) activity.findViewById(R.id.movie_genre_text);
        kidsViewMoreIcon = (ImageView) activity.findViewById(R.id.icon_viewmore_kids_movies);
        kidsText = (TextView) activity.findViewById(R.id.kid_movies_text);
        latestRecycler = (RecyclerView) activity.findViewById(R.id.recycler_view_latest_movies);
        new LinearSnapHelper().attachToRecyclerView(latestRecycler);
        continueWatchingRecycler = (RecyclerView) activity.findViewById(R.id.recycler_view_continue_watching);
        languageRecycler = (RecyclerView) activity.findViewById(R.id.recycler_view_movies_by_lang);
        genreRecycler = (RecyclerView) activity.findViewById(R.id.recycler_view_movies_by_genre);
        new LinearSnapHelper().attachToRecyclerView(genreRecycler);
        kidsRecycler = (RecyclerView) activity.findViewById(R.id.recycler_view_kids_movies);
        retryButton = (MaterialButton) activity.findViewById(R.id.btn_try_again);
        wifiSettingsText = (TextView) activity.findViewById(R.id.tv_open_wifi_settings);
        latestAdapter = new MovieAdapter(getContext(), this.latestMovies);
        languageAdapter = new LanguageAdapter(getContext(), this.languages);
        genreAdapter = new GenreAdapter(getContext(), genres);
        latestRecycler.setAdapter(latestAdapter);
        latestRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Unlike the other adapters, this one starts without a list and is filled only through
        // setMovies in mergeContinueWatching.
        continueWatchingAdapter = new ContinueWatchingAdapter(getContext(), true);
        continueWatchingRecycler.setAdapter(continueWatchingAdapter);
        continueWatchingRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        languageRecycler.setAdapter(languageAdapter);
        languageRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        genreRecycler.setAdapter(genreAdapter);
        genreRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        kidsAdapter = new MovieAdapter(getContext(), kidsMovies);
        kidsRecycler.setAdapter(kidsAdapter);
        kidsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        latestViewAllIcon.setOnClickListener(this);
        latestTitleText.setOnClickListener(this);
        languageViewAllIcon.setOnClickListener(this);
        languageText.setOnClickListener(this);
        continueWatchingIcon.setOnClickListener(this);
        continueWatchingText.setOnClickListener(this);
        kidsViewMoreIcon.setOnClickListener(this);
        kidsText.setOnClickListener(this);
        genreViewAllIcon.setOnClickListener(this);
        movieGenreText.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        wifiSettingsText.setOnClickListener(this);

        // Server override extras are applied to jaltetoAccess before any request below, so the
        // first request already uses them.
        Intent intent = getActivity().getIntent();
        String newProtocol = intent.getStringExtra("NEW_PROTOCOL");
        String newIpAddress = intent.getStringExtra("NEW_IP_ADDRESS");
        String newPort = intent.getStringExtra("NEW_PORT");
        String domainName = intent.getStringExtra("DOMAIN_NAME");

        new CommonUtils().applyServerOverrides(jaltetoAccess, newProtocol, newIpAddress, newPort, domainName);

        // userVisible is set only by setUserVisibleHint; if the hint came before initData the load
        // starts here, otherwise setUserVisibleHint starts it once activity is non-null.
        if (userVisible) {
            loadLatestMovies(0, "-releaseDate");
        }

        // On a fresh instance this is still true, because the requests above finish
        // asynchronously; it is false only if an empty latest, language or genre result already
        // ran on this instance.
        if (!latestHasData) {
            notifyErrorMessage(CommonUtils.getCurrentTimestamp() + "List is Empty");
        }
        // Each load-more listener is given the fragment itself, which gives it access to the
        // public page fields, totals and loadingMore flags.
        latestRecycler.addOnScrollListener(new ReleaseDateLoadMoreListener(this));
        kidsRecycler.addOnScrollListener(new HomeKidsLoadMoreListener(this));
        genreRecycler.addOnScrollListener(new HomeGenreLoadMoreListener(this));
        languageRecycler.addOnScrollListener(new HomeLanguageLoadMoreListener(this));
        continueWatchingRecycler.addOnScrollListener(new ContinueWatchingLoadMoreListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshTimer may be null, so cancel runs only when a timer was assigned.
        if (refreshTimer == null) {
            return;
        }
        refreshTimer.cancel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment;
    }

    /**
     * Posted on the main looper with a 10 ms delay. It fades the containers from the alpha 0 set
     * in initData up to 1 and hides the spinner.
     */
    public final void revealContent() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            homeContainer.setVisibility(View.VISIBLE);
            homeContainer.animate().alpha(1.0f);
            carouselParent.setVisibility(View.VISIBLE);
            carouselParent.animate().alpha(1.0f);
            progressBar.animate().alpha(0F);
            progressBar.setVisibility(View.GONE);
        }, 10);
    }

    /**
     * Closes a kids paging cycle started in loadKidsMovies: the index passed to notifyItemRemoved
     * is the list size after removeFromEnd, which is where the trailing null footer sat. For
     * example, 10 movies plus the footer is 11 entries; after one removal the size is 10, and
     * index 10 is reported removed. The kidsMovies field is read when this runs, 1000 ms after
     * scheduling, not captured earlier.
     */
    public void appendKidsMovies() {
        ListHelper.removeFromEnd(kidsMoviesAll, -1);
        int scrollPosition = kidsMoviesAll.size();
        kidsAdapter.notifyItemRemoved(scrollPosition);
        kidsMoviesAll.addAll(kidsMovies);
        kidsAdapter.setMovies(kidsMoviesAll);
        loadingMoreKids = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1002 is the request code onClick uses for the Wi-Fi settings screen; on that code
        // DashboardActivity is started in a fresh, cleared task whatever resultCode is.
        if (1002 == requestCode) {
            Intent intent = new Intent(hostContext, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Requests 10 movies from offset sorted by sortedCriterion, which every call here gives as
     * "-releaseDate". Without a network connection it only hides the spinner and shows a toast, so
     * no error broadcast is sent in that case.
     */
    public final void loadLatestMovies(int offset, String sortedCriterion) {
        if (AppHelper.isNetworkAvailable(activity)) {
            progressBar.setVisibility(View.VISIBLE);
            jaltetoAccess.getMoviesListOrderedBy(offset, 10, sortedCriterion, CommonUtils.getLanguageCode(hostContext), new IMoviesController() {
                @Override
                public void onSuccess(MoviesListDTO moviesListDTO) {
                    if (moviesListDTO != null) {
                        if (activity != null) {
                            // latestLoaded is set before the UI runnable and is set back to false
                            // below if the page turns out empty.
                            latestLoaded = true;
                            if (AppConfig.logsEnabled) {
                                logBuilder.append("Total movies count: " + moviesListDTO.getTotalCount());
                                logBuilder.append("\n");
                                if (moviesListDTO.getMovies() != null && !moviesListDTO.getMovies().isEmpty()) {
                                    logBuilder.append(moviesListDTO.getMovies().get(0));
                                }
                                storageHelper.readAndSaveLogs(logBuilder);
                            }
                            activity.runOnUiThread(() -> {
                                latestMovies = moviesListDTO.getMovies();
                                latestPrevPage = moviesListDTO.getPrevPage();
                                latestNextPage = moviesListDTO.getNextPage();
                                latestTotalCount = moviesListDTO.getTotalCount();
                                // Paging branch: the new page is captured in a local variable, a
                                // null footer row is shown, and after 1000 ms appendLatestMovies
                                // swaps the footer for that captured page.
                                if (loadingMoreLatest) {
                                    List<Movies> movies = latestMovies;
                                    // a null entry stands for the loading footer
                                    latestMoviesAll.add(null);
                                    RecyclerView recyclerView = latestRecycler;
                                    ListHelper.scrollToEnd(latestMoviesAll, -1, recyclerView);
                                    latestAdapter.notifyItemInserted(latestMoviesAll.size() - 1);
                                    new Handler().postDelayed(() -> appendLatestMovies(movies), 1000);
                                } else {
                                    // An empty non-paging result hides the whole home container;
                                    // the spinner is hidden and the no-data toast shown only while
                                    // the fragment is user-visible.
                                    if (latestMovies == null || latestMovies.isEmpty()) {
                                        latestHasData = false;
                                        latestLoaded = false;
                                        homeContainer.setVisibility(View.GONE);
                                        if (userVisible) {
                                            progressBar.setVisibility(View.GONE);
                                            CommonUtils.showNoDataToast(hostContext);
                                        }
                                    } else {
                                        // latestMoviesAll now refers to the same list object as
                                        // the response's movie list, so later appends add to that
                                        // list.
                                        latestMoviesAll = latestMovies;
                                        latestAdapter.setMovies(latestMoviesAll);
                                        latestRecycler.setVisibility(View.VISIBLE);
                                        latestContainer.setVisibility(View.VISIBLE);
                                        continueWatchingRecycler.setVisibility(View.VISIBLE);
                                        if (activity != null) {
                                            // The whole response is stored as JSON under
                                            // "wishlistmovies" in the "wishlistdata" preferences,
                                            // replaced by each non-paging success; apply writes it
                                            // asynchronously.
                                            SharedPreferences sharedPreferences = activity.getSharedPreferences("wishlistdata", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            Gson gson = new Gson();
                                            String json = gson.toJson(moviesListDTO);
                                            editor.putString("wishlistmovies", json);
                                            editor.apply();
                                        }
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        // The carousel shows at most four movies: with 10 results
                                        // a new list of items 0 to 3 is made, because subList is
                                        // only a view of the original; with 3 results the original
                                        // list is used as is.
                                        List<Movies> carouselMovies = latestMovies;
                                        if (latestMovies != null && latestMovies.size() > 4) {
                                            carouselMovies = new ArrayList<>(latestMovies.subList(0, 4));
                                        }
                                        LoopingViewPager viewPager = carouselPager.get();
                                        // With clipToPadding off, the 40 px side padding leaves
                                        // room where the edges of neighbouring pages are drawn
                                        // beside the current page.
                                        viewPager.setClipToPadding(false);
                                        viewPager.setPadding(40, 20, 40, 0);
                                        viewPager.setPageMargin(20);
                                        viewPager.setAdapter(new MovieClickHandler(hostContext, carouselMovies, true));
                                        pageIndicator.setCount(viewPager.getIndicatorCount());
                                        viewPager.setIndicatorPageChangeListener(new PagerPageChangeListener(HomeFragment.this));
                                        continueWatchingList.clear();
                                        // Order matters: the content fades in first, then continue
                                        // watching loads and the language request starts the
                                        // languages, genres and kids chain.
                                        revealContent();
                                        loadContinueWatching(0);
                                        loadLanguages(HomeFragment.this, 0);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Only when latestMovies is non-null and empty, as on a failed first request
                    // where it is still the empty list from initData, is the section hidden and
                    // the error reported; a failure after a page has loaded only clears
                    // loadingMoreLatest.
                    if (activity != null && e != null) {
                        activity.runOnUiThread(() -> {
                            loadingMoreLatest = false;
                            if (latestMovies != null && latestMovies.isEmpty()) {
                                latestContainer.setVisibility(View.GONE);
                                notifyErrorMessage(CommonUtils.getCurrentTimestamp() + e.toString());
                            }
                        });
                    }
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void mergeContinueWatching(List<Movies> movieList, List<Movies> localMovieList) {
        continueWatchingAdapter.removeLoadingFooter();
        int currentSize = continueWatchingAll.size();
        continueWatchingAdapter.notifyItemRemoved(currentSize);
        continueWatchingAll.addAll(movieList);
        for (Movies movies : continueWatchingAll) {
            for (Movies localMovies : localMovieList) {
                if (movies.getNocId() == localMovies.getNocId()) {
                    movies.setTotalDuration(localMovies.getTotalDuration());
                    movies.setPlayerPosition(localMovies.getPlayerPosition());
                }
            }
            continueWatchingAdapter.setMovies(continueWatchingAll);
            continueWatchingParent.setVisibility(View.VISIBLE);
        }
        loadingMoreContinue = false;
    }

    /**
     * Logs the message when logging is on and sends a local broadcast with ERROR_MESSAGE_VISIBLE
     * true even when the fragment is hidden. The view changes run on the UI thread and only while
     * userVisible is true, so this can be called from a background callback.
     */
    public final void notifyErrorMessage(String errorMessage) {
        if (AppConfig.logsEnabled) {
            logBuilder.append(errorMessage);
            storageHelper.readAndSaveLogs(logBuilder);
        }
        Intent intent = new Intent("ERROR_MESSAGE");
        intent.putExtra("ERROR_MESSAGE_VISIBLE", true);
        if (hostContext != null) {
            LocalBroadcastManager.getInstance(hostContext).sendBroadcast(intent);
        }
        if (getActivity() != null) {
            // Sections whose Loaded flag is still false are hidden, so rows that did load stay on
            // screen.
            if (userVisible) activity.runOnUiThread(() -> {
                if (!latestLoaded) {
                    latestContainer.setVisibility(View.GONE);
                }
                if (!genreLoaded) {
                    genreContainer.setVisibility(View.GONE);
                }
                if (!languageLoaded) {
                    languageParent.setVisibility(View.GONE);
                }
                if (!kidsLoaded) {
                    kidsParent.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);
                    // With no latest movies accumulated, the unavailable layout replaces the home
                    // container; otherwise the home container is shown and the unavailable layout
                    // hidden.
                    if (latestMoviesAll != null && latestMoviesAll.isEmpty()) {
                        unavailableLayout.setVisibility(View.VISIBLE);
                        homeContainer.setVisibility(View.GONE);
                    } else {
                        unavailableLayout.setVisibility(View.GONE);
                        homeContainer.setVisibility(View.VISIBLE);
                    }
            });
        }
    }

    /**
     * Asks for 10 genres from offset, with this fragment as the callback, so the result arrives in
     * onSuccess(GenresDTO) or onError.
     */
    public final void loadGenres(int offset) {
        if (AppHelper.isNetworkAvailable(activity)) {
            jaltetoAccess.getGenresList(offset, 10, this);
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same footer swap as appendKidsMovies, but it appends the page captured when the response
     * arrived rather than reading a field.
     */
    public void appendLatestMovies(List<Movies> movieList) {
        ListHelper.removeFromEnd(latestMoviesAll, -1);
        int scrollPosition = latestMoviesAll.size();
        latestAdapter.notifyItemRemoved(scrollPosition);
        latestMoviesAll.addAll(movieList);
        latestAdapter.setMovies(latestMoviesAll);
        loadingMoreLatest = false;
    }

    /**
     * Requests 10 movies from offset filtered by the extra argument suitableForKids=Y, with empty
     * strings for the other four filter parameters.
     */
    public final void loadKidsMovies(int offset) {
        if (AppHelper.isNetworkAvailable(activity)) {
            Map<String, String> otherArgumentsMap = new HashMap<>();
            otherArgumentsMap.put("suitableForKids", "Y");
            jaltetoAccess.getMoviesListGeneric(offset, 10, "", "", "", "", CommonUtils.getLanguageCode(hostContext), otherArgumentsMap, new IMoviesController() {
                @Override
                public void onSuccess(MoviesListDTO moviesListDTO) {
                    if (moviesListDTO != null) {
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                kidsLoaded = true;
                                kidsMovies = moviesListDTO.getMovies();
                                kidsPrevPage = moviesListDTO.getPrevPage();
                                kidsNextPage = moviesListDTO.getNextPage();
                                kidsTotalCount = moviesListDTO.getTotalCount();
                                // Paging branch: a null footer is appended and scrolled into view,
                                // and appendKidsMovies replaces it after 1000 ms.
                                if (loadingMoreKids) {
                                    kidsMoviesAll.add(null);
                                    kidsAdapter.notifyItemInserted(kidsMoviesAll.size() - 1);
                                    kidsRecycler.scrollToPosition(kidsMoviesAll.size() - 1);
                                    new Handler().postDelayed(() -> appendKidsMovies(), 1000);
                                } else {
                                    if (kidsMovies == null || kidsMovies.isEmpty()){
                                        kidsLoaded = false;
                                        // kidsParent holds the kids movies section layout
                                        // (layout_parent_movies_for_kids), not the latest movies
                                        // one.
                                        kidsParent.setVisibility(View.GONE);
                                    } else {
                                        // kidsMoviesAll and the adapter both get the response list
                                        // object itself, so later appends in appendKidsMovies add
                                        // to that list.
                                        kidsMoviesAll = kidsMovies;
                                        kidsParent.setVisibility(View.VISIBLE);
                                        kidsRecycler.setVisibility(View.VISIBLE);
                                        kidsAdapter.setMovies(kidsMovies);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    // The section is hidden on the UI thread, while notifyErrorMessage is called
                    // on the callback thread because it moves its own view work to the UI thread.
                    if (activity == null) return;
                    activity.runOnUiThread(() -> kidsParent.setVisibility(View.GONE));
                    if (e != null) {
                        notifyErrorMessage(CommonUtils.getCurrentTimestamp() + e.toString());
                    }
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only a true hint is recorded, so userVisible never goes back to false here. The load starts
     * only after initData has set activity and while no latest page has loaded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = isVisibleToUser;
            if (activity != null && !latestLoaded) loadLatestMovies(0, "-releaseDate");
        }
    }

    /**
     * Maps each header or icon to its destination; the type_view_all extra is 1 for latest, 2 for
     * genre, 3 for language and 4 for kids.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tv_open_wifi_settings:
                // The settings screen is started for result with code 1002, and the early return
                // skips the startActivity call at the end.
                getActivity().startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 1002);
                return;
            case R.id.text_view_view_all_now_showing:
            case R.id.latest_movie_text:
                intent = new Intent(getContext(), ViewMoreActivity.class);
                intent.putExtra("type_view_all", 1);
                break;
            case R.id.icon_view_more_continue_watching:
            case R.id.continue_watching_text:
                intent = new Intent(getContext(), ContinueWatchingActivity.class);
                // The cast holds only while continueWatchingList stays the ArrayList created in
                // initData. Clearing it is fine, but assigning another List type would fail here.
                intent.putParcelableArrayListExtra("continue_watching_list", (ArrayList<? extends Parcelable>) continueWatchingList);
                break;
            case R.id.text_view_view_all_movies_by_lang:
            case R.id.movie_language_text:
                intent = new Intent(getContext(), ViewMoreActivity.class);
                intent.putExtra("type_view_all", 3);
                break;
            case R.id.movie_genre_text:
            case R.id.text_view_all_movies_by_genre:
                intent = new Intent(getContext(), ViewMoreActivity.class);
                intent.putExtra("type_view_all", 2);
                break;
            case R.id.icon_viewmore_kids_movies:
            case R.id.kid_movies_text:
                intent = new Intent(getContext(), ViewMoreActivity.class);
                intent.putExtra("type_view_all", 4);
                break;
            case R.id.btn_try_again:
                // Retry relaunches the current activity with its own intent in a cleared task,
                // which keeps the server extras read in initData.
                Intent intent1 = getActivity().getIntent();
                intent = intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            default:
                // Unknown ids return here, so startActivity below is never reached with a null
                // intent.
                return;
        }
        startActivity(intent);
    }

    /**
     * Handles failures from the language and genre requests: the message is reported after a 2000
     * ms delay on the main looper, and the exception is logged right away.
     */
    @Override
    public void onError(Exception e) {
        if (activity != null && e != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> notifyErrorMessage(CommonUtils.getCurrentTimestamp() + e.toString()), 2000);
            Log.e("HomeTabFragment", String.valueOf(e));
        }
    }

    /**
     * genreLoaded is set before the UI runnable and cleared again below if the result is empty.
     */
    @Override
    public void onSuccess(GenresDTO genresDTO) {
        if (genresDTO != null) {
            if (activity != null) {
                genreLoaded = true;
                activity.runOnUiThread(() -> {
                    genres = genresDTO.getGenres();
                    genresNextPage = genresDTO.getNextPage();
                    genresTotalCount = genresDTO.getTotalCount().intValue();
                    // Paging branch: the adapter adds a loading footer, and after 2000 ms the last
                    // element of the adapter's list is removed and the captured page is appended
                    // to genresAll, which becomes the adapter's list.
                    if (loadingMoreGenres) {
                        List<Genres> genresList = genres;
                        genreAdapter.addLoadingFooter(genreRecycler);
                        new Handler().postDelayed(() -> {
                            genreAdapter.genres.remove(genreAdapter.genres.size() - 1);
                            genreAdapter.notifyItemRemoved(genreAdapter.genres.size());
                            int scrollPosition = genresAll.size();
                            genreAdapter.notifyItemRemoved(scrollPosition);
                            genresAll.addAll(genresList);
                            genreAdapter.setGenres(genresAll);
                            loadingMoreGenres = false;
                        }, 2000);
                    } else {
                        // An empty non-paging genre result hides the section and does not start
                        // the kids request, so the kids row loads only after a non-empty genre
                        // result.
                        if (genres == null || genres.isEmpty()) {
                            latestHasData = false;
                            genreLoaded = false;
                            genreContainer.setVisibility(View.GONE);
                        } else {
                            // Clearing first makes a repeated non-paging result replace the
                            // accumulated genres rather than append to them.
                            if (!genresAll.isEmpty()) {
                                genresAll.clear();
                            }
                            genresAll.addAll(genres);
                            genreContainer.setVisibility(View.VISIBLE);
                            genreRecycler.setVisibility(View.VISIBLE);
                            genreViewAllIcon.setVisibility(View.VISIBLE);
                            // The adapter gets the response list while genresAll holds a copy of
                            // its items; the paging branch later switches the adapter to
                            // genresAll.
                            genreAdapter.setGenres(genres);
                            loadKidsMovies(0);
                        }
                    }
                });
            }
        }
    }

    /**
     * languageLoaded is set before the UI runnable; the paging path below works like the genre
     * path but waits 1000 ms instead of 2000 ms.
     */
    @Override
    public void onSuccess(LanguageDTO languageDTO) {
        if (languageDTO != null) {
            if (activity != null) {
                languageLoaded = true;
                activity.runOnUiThread(() -> {
                    languages = languageDTO.getLanguages();
                    languagesNextPage = languageDTO.getNextPage();
                    languagesTotalCount = languageDTO.getTotalCount();
                    if (loadingMoreLanguages) {
                        List<Language> languageList = languages;
                        languageAdapter.addLoadingFooter(languageRecycler);
                        new Handler().postDelayed(() -> {
                            languageAdapter.languages.remove(languageAdapter.languages.size() - 1);
                            languageAdapter.notifyItemRemoved(languageAdapter.languages.size());
                            int scrollPosition = languagesAll.size();
                            languageAdapter.notifyItemRemoved(scrollPosition);
                            languagesAll.addAll(languageList);
                            languageAdapter.setLanguages(languagesAll);
                            loadingMoreLanguages = false;
                        }, 1000);
                    } else {
                        // An empty non-paging language result hides the section and does not
                        // request genres, which also leaves the kids row unloaded.
                        if (languages == null || languages.isEmpty()) {
                            latestHasData = false;
                            languageLoaded = false;
                            languageParent.setVisibility(View.GONE);
                        } else {
                            if (!languagesAll.isEmpty()) {
                                languagesAll.clear();
                            }
                            languagesAll.addAll(languages);
                            languageParent.setVisibility(View.VISIBLE);
                            languageRecycler.setVisibility(View.VISIBLE);
                            languageViewAllIcon.setVisibility(View.VISIBLE);
                            languageAdapter.setLanguages(languages);
                            // A non-empty language result is the only place that starts the genre
                            // request.
                            loadGenres(0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Static entry point used by the latest-movies success handler; it requests 10 languages from
     * offset with the fragment as callback, or hides the spinner and shows a toast when there is
     * no network.
     */
    public static void loadLanguages(HomeFragment homeFragment, int offset) {
        if (AppHelper.isNetworkAvailable(homeFragment.activity)) {
            homeFragment.jaltetoAccess.getLanguageList(offset, 10, homeFragment);
        } else {
            homeFragment.progressBar.setVisibility(View.GONE);
            Toast.makeText(homeFragment.activity, homeFragment.activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static wrapper around notifyErrorMessage for callers that hold only a HomeFragment
     * reference.
     */
    public static void showErrorMessage(HomeFragment homeFragment, String s) {
        homeFragment.notifyErrorMessage(s);
    }

}
