/*
 * Runs a movie search screen. Typed text is debounced and sent to the SDK's movie list query, and
 * the returned page is shown in a vertical list with a result count. Queries that return results
 * are kept as a JSON list in shared preferences and offered as tappable recent searches. initData
 * builds the views and adapters, loads the recent searches and wires the search view;
 * performSearch switches the panels and queues loadMovies, whose delayed call answers through
 * onSuccess or onError. The fields loaded, loadingMore, query and queuedSearch carry state between
 * these steps, and the lifecycle methods cancel, requeue or dispose the pending work.
 */
package com.jalteto.client.app.ui.activity;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.ui.base.BaseActivity;
import app.ui.adapter.LandscapeMovieAdapter;
import app.ui.listener.SearchQueryListener;
import app.ui.listener.SearchScrollListener;
import app.util.CommonUtils;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.core.JaltetoAccess;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import common.util.AppHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the SDK's movie callback and as the click handler for the recent-search list and for the
 * clear, retry and Wi-Fi views.
 */
@SuppressWarnings("Convert2Lambda")
public class SearchActivity extends BaseActivity implements IMoviesController, AdapterView.OnItemClickListener,
        View.OnClickListener {

    public RecyclerView recyclerView;

    public SearchView searchView;

    public LandscapeMovieAdapter adapter;

    public TextView resultFoundText, noSearchResultText;

    public LinearLayout resultParent, emptyResultContainer, unavailableHotspotContainer;

    public ConstraintLayout resultLayout;

    /**
     * movies holds only the latest page received; allMovies collects the pages, and the adapter
     * shows it after a load-more.
     */
    public List<Movies> movies, allMovies;

    public JaltetoAccess sdkAccess;

    /**
     * Queries that returned results, in memory; it may hold duplicates, which are dropped when the
     * list is read back from preferences.
     */
    public List<String> recentSearches;

    public ListView recentSearchList;

    public ArrayAdapter<String> recentSearchAdapter;

    public SharedPreferences preferences;

    public SharedPreferences.Editor preferencesEditor;

    public long totalCount;

    public String nextPage, query, primaryColor;

    /**
     * When loadingMore is true, onSuccess appends the page instead of replacing the list, and
     * clears the flag after the append; loaded decides whether onError shows the hotspot panel.
     */
    public boolean loadingMore, loaded;

    public Handler handler;

    public Runnable queuedSearch;

    public ProgressBar progressBar;

    public TextView clearAllText, openWifiSettingsText, unavailableHotspotText;

    public MaterialButton tryAgainButton;

    public CompositeDisposable disposables;

    public Gson gson;

    /**
     * Answers the CLEAR_ALL_SEARCH local broadcast sent by the clear-all click: it refreshes the
     * recent list and shows the empty panel in place of the result layout.
     */
    public BroadcastReceiver clearReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(() -> {
                recentSearchAdapter.notifyDataSetChanged();
                emptyResultContainer.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
            });
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @SuppressWarnings({"unchecked", "RedundantThrows", "ConstantConditions"})
    @Override
    public void initData(Bundle savedState) {
        Toolbar toolbar = findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);

        unavailableHotspotText = findViewById(R.id.unavailableHotspot);
        // A null or empty brand color keeps the default toolbar and puts fixed fallback names in
        // the hotspot message; a non-empty one must be a string Color.parseColor accepts.
        primaryColor = CommonUtils.primaryColor;

        String hotspotText;
        if (primaryColor != null && !primaryColor.isEmpty()) {
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            hotspotText = String.format(getString(R.string.hotspot_unavailable), CommonUtils.brandName,
                    CommonUtils.wifiName);
        } else {
            hotspotText = String.format(getString(R.string.hotspot_unavailable), "Nimbus", "Nimbus Wifi");
        }
        unavailableHotspotText.setText(hotspotText);

        // The action bar exists here because the toolbar was installed just above; requireNonNull
        // would throw otherwise.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_btn);

        sdkAccess = new JaltetoAccess(this);
        recyclerView = findViewById(R.id.landscape_recycler_view);

        resultFoundText = findViewById(R.id.tv_search_result_found);
        noSearchResultText = findViewById(R.id.tv_no_search_result_found);
        resultParent = findViewById(R.id.ll_search_result_parent);
        emptyResultContainer = findViewById(R.id.empty_search_result_container);
        resultLayout = findViewById(R.id.search_result_layout);

        movies = new ArrayList<>();
        recentSearches = new ArrayList<>();
        allMovies = new ArrayList<>();

        handler = new Handler();
        progressBar = findViewById(R.id.progressBar);
        CommonUtils.tintProgressBar(progressBar);
        tryAgainButton = findViewById(R.id.btn_try_again);
        openWifiSettingsText = findViewById(R.id.tv_open_wifi_settings);
        unavailableHotspotContainer = findViewById(R.id.unavailableHotspotLayout);

        disposables = new CompositeDisposable();
        recentSearchList = findViewById(R.id.recent_search_list);

        clearAllText = findViewById(R.id.clear_all);

        gson = new Gson();

        // All recent searches live under the key searchListSet in this preferences file, as one
        // JSON array string.
        preferences = getSharedPreferences("SEARCH_RESULT_ALL_LIST", Context.MODE_PRIVATE);

        adapter = new LandscapeMovieAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchActivity.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // query is still null on first creation, so the empty panel shows until loadRecentSearches
        // finds saved entries and swaps it for the result layout.
        if (query == null) {
            emptyResultContainer.setVisibility(View.VISIBLE);
        }

        loadRecentSearches();
        setupSearchView();

        clearAllText.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        openWifiSettingsText.setOnClickListener(this);

        recyclerView.addOnScrollListener(new SearchScrollListener(SearchActivity.this));
    }

    public final void setupSearchView() {
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = findViewById(R.id.search_view);
        if (primaryColor != null && !primaryColor.isEmpty()) {
            searchView.setBackgroundColor(Color.parseColor(primaryColor));
        }
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconified(false);
        searchView.setFocusable(false);
        searchView.setFocusableInTouchMode(false);

        // The close button empties both the text field and the query without submitting, so no
        // search is started by it directly.
        final ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        final EditText searchText = findViewById(R.id.search_src_text);
        closeButton.setOnClickListener((v) -> {
            searchText.setText("");
            searchView.setQuery("", false);
        });

        // The subject is handed to SearchQueryListener, and values it receives pass through a 1000
        // ms debounce: typing c, ca, cat in quick succession yields one search, for cat.
        PublishSubject<String> searchEmitter = PublishSubject.create();

        searchView.setOnQueryTextListener(new SearchQueryListener(this, searchEmitter));

        searchEmitter.debounce(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String value) {
                        runOnUiThread(() -> performSearch(value));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("SearchActivity", e.getLocalizedMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Holding the subscription in disposables lets onDestroy end it, so no
                        // debounced value reaches performSearch afterwards.
                        disposables.add(d);
                    }
                });
    }

    public final void loadRecentSearches() {
        // The receiver registered here is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(clearReceiver, new IntentFilter("CLEAR_ALL_SEARCH"));

        // An absent key reads as the empty default, and the list is then cleared.
        String savedSearches = preferences.getString("searchListSet", "");

        if (savedSearches.isEmpty()) {
            recentSearches.clear();
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> recentSearchesList = gson.fromJson(savedSearches, type);
            // The HashSet drops duplicate queries, so the list follows the set's iteration order
            // rather than the saved order. Entries are added to what recentSearches already holds;
            // the callers here create or clear it first.
            Set<String> recentSearchesSet = new HashSet<>(recentSearchesList);

            recentSearches.addAll(recentSearchesSet);
            if (!recentSearches.isEmpty()) {
                emptyResultContainer.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
            }
        }

        Log.e("mSearchList", String.valueOf(recentSearches));

        // A new adapter is built on each call, bound to the same recentSearches list object, so
        // later adds and clears appear after notifyDataSetChanged.
        recentSearchAdapter = new ArrayAdapter<>(SearchActivity.this, R.layout.recent_search_listview, recentSearches);
        recentSearchList.setAdapter(recentSearchAdapter);
        recentSearchList.setOnItemClickListener(SearchActivity.this);
        recentSearchAdapter.notifyDataSetChanged();
    }

    /**
     * pageCount is passed through as the page argument, and performSearch always asks for page 0.
     * Without network it only shows a toast and queues nothing.
     */
    public final void loadMovies(int pageCount, final String query) {
        if (AppHelper.isNetworkAvailable(this)) {
            Runnable searchRunnable = () -> {
                queuedSearch = null;
                sdkAccess.getMoviesListGeneric(pageCount, 10, "", query, "", "",
                        CommonUtils.getLanguageCode(context), null, this);
            };
            // The query runs 1000 ms after this call, on top of the debounce, so a search starts
            // about two seconds after the last keystroke. Pages hold 10 items, and the query is
            // passed in rather than read from the field. It is kept until it runs, so that
            // onRestart queues again a search that onStop dropped.
            queuedSearch = searchRunnable;
            handler.postDelayed(searchRunnable, 1000L);
        } else {
            Toast.makeText(this, getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from the debounced stream and from the retry and Wi-Fi paths. A null or empty query,
     * as after the close button or a retry before any search, clears the page and the in-memory
     * recents, then reloads the recents from preferences.
     */
    public final void performSearch(String query) {
        if (AppHelper.isNetworkAvailable(this)) {
            if (!TextUtils.isEmpty(query)) {
                this.query = query;
                // A new search has no answer yet, so its failure shows the hotspot panel.
                loaded = false;
                // Of the result views, only the progress bar stays visible until onSuccess or
                // onError answers.
                resultParent.setVisibility(View.VISIBLE);
                resultFoundText.setVisibility(View.GONE);
                noSearchResultText.setVisibility(View.GONE);
                emptyResultContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                loadMovies(0, query);
            } else {
                movies.clear();
                recentSearches.clear();
                resultParent.setVisibility(View.GONE);
                resultFoundText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                noSearchResultText.setVisibility(View.GONE);
                emptyResultContainer.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                unavailableHotspotContainer.setVisibility(View.GONE);
                loadRecentSearches();
            }
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(MoviesListDTO moviesListDTO) {
        // A null response is ignored, and the progress bar stays up.
        if (moviesListDTO != null) {
            // This flag is set before the UI update runs. After a successful response, onError
            // no longer shows the hotspot panel until the next search starts.
            loaded = true;
            runOnUiThread(() ->
            {
                movies = moviesListDTO.getMovies();
                nextPage = moviesListDTO.getNextPage();
                totalCount = moviesListDTO.getTotalCount();

                recyclerView.setVisibility(View.VISIBLE);

                // A load-more shows a loading footer first and appends after 2000 ms. The page is
                // captured in newItems because movies may be replaced by another response before
                // the delay ends.
                if (loadingMore) {
                    List<Movies> newItems = movies;

                    adapter.addLoadingItem();

                    // Drop the trailing footer item, then append the next page.
                    new Handler().postDelayed(() -> {
                        // This block is posted on a Handler of its own, not on handler, so onStop
                        // does not cancel it.
                        adapter.movies.remove(adapter.movies.size() - 1);
                        adapter.notifyItemRemoved(adapter.movies.size());
                        int count = allMovies.size();
                        adapter.notifyItemRemoved(count);
                        // For example, 10 shown items plus a page of 10 give 20 in allMovies, and
                        // the adapter then shows all 20.
                        allMovies.addAll(newItems);
                        adapter.setMovies(allMovies);
                        loadingMore = false;
                    }, 2000L);
                } else {
                    // A first page replaces everything collected for the previous query; allMovies
                    // keeps its items so that later pages append to them.
                    if (!allMovies.isEmpty())
                        allMovies.clear();
                    allMovies.addAll(movies);
                    adapter.setMovies(movies);
                    adapter.notifyDataSetChanged();
                }

                progressBar.setVisibility(View.GONE);
                searchView.clearFocus();

                // The count text uses totalCount from the server, not the page size, so a first
                // page of 10 out of 25 reads as 25 results. Every non-empty answer, later pages
                // included, adds the query to recents and rewrites the whole list to preferences.
                if (movies != null && !movies.isEmpty()) {
                    resultFoundText.setVisibility(View.VISIBLE);
                    noSearchResultText.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.GONE);
                    String text = String.format(Locale.getDefault(), getString(R.string.search_result_found), totalCount, query);
                    resultFoundText.setText(text);
                    recentSearches.add(query);
                    recentSearchAdapter.notifyDataSetChanged();

                    String searchList = gson.toJson(recentSearches);
                    preferencesEditor = preferences.edit();
                    preferencesEditor.putString("searchListSet", searchList);
                    preferencesEditor.apply();
                } else {
                    // An empty or null page shows the no-result message with the query, and
                    // nothing is added to recents.
                    noSearchResultText.setVisibility(View.VISIBLE);
                    resultFoundText.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.GONE);
                    String text = String.format(getString(R.string.no_search_result_found), query);
                    noSearchResultText.setText(text);
                }
            });
        }
    }

    @Override
    public void onError(Exception exception) {
        runOnUiThread(() -> {
            if (!loaded) {
                unavailableHotspotContainer.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        searchView.setIconified(false);
        searchView.setQuery(recentSearches.get(position), true);
    }

    @Override
    public void onPause() {
        // The spinner is hidden whenever the screen pauses, even if a search is still pending.
        progressBar.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing ends the debounced subscription.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(clearReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_all:
                // Removes the saved list and empties the memory copy, then notifies clearReceiver
                // by a local broadcast and rebuilds the adapter on the now empty list.
                preferencesEditor = preferences.edit();
                preferencesEditor.remove("searchListSet");
                preferencesEditor.apply();
                recentSearches.clear();
                final Intent intent = new Intent("CLEAR_ALL_SEARCH");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                loadRecentSearches();
                break;

            case R.id.tv_open_wifi_settings:
                Intent intentOpenWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                // Request code 1005 brings control back to onActivityResult, which reruns the last
                // query.
                startActivityForResult(intentOpenWifi, 1005);
                break;

            case R.id.btn_try_again:
                // Reruns the stored query; if no search has happened yet, it falls into the
                // empty-query branch of performSearch.
                unavailableHotspotContainer.setVisibility(View.GONE);
                performSearch(query);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from Wi-Fi settings, whatever its result code, hides the hotspot panel and
        // retries.
        if (1005 == requestCode) {
            runOnUiThread(() -> {
                unavailableHotspotContainer.setVisibility(View.GONE);
                performSearch(query);
            });
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (queuedSearch != null) {
            handler.postDelayed(queuedSearch, 1000L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only handler is cleared here; the debounced subscription stays active while the screen
        // is stopped.
        handler.removeCallbacksAndMessages(null);
    }
}
