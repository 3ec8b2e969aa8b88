/*
 * Shows a kids tab made of a carousel and five horizontal movie rows (latest, family, comedy,
 * action, fantasy), each fetched in pages of PAGE_LIMIT with the shared filters map, which
 * initData sets to suitableForKids=Y. Loading is chained: a non-empty first latest page builds the
 * carousel and starts the family row, and the family row's first page starts the comedy row
 * through ComedyMoviesCallback. Each row keeps the last page received (xMovies), the list it
 * displays (xShown), its page cursors and a loadingMore flag. When that flag is set, a response
 * appends a null placeholder and the matching appendX method swaps it for the new page one second
 * later. initData must run before any load, since it creates the lists, adapters, views and the
 * JaltetoAccess every request goes through.
 */
package app.kids;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.jalteto.client.app.ui.activity.DashboardActivity;
import com.jalteto.client.app.ui.activity.ViewMoreActivity;
import app.ui.adapter.HomeMovieAdapter;
import app.ui.adapter.MovieClickHandler;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;
import com.jalteto.client.app.viewpager.LoopingViewPager;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.core.JaltetoAccess;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;
import com.rd.PageIndicatorView;

import common.util.AppHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class KidsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Page size sent with every request in this file, for both first pages and later pages.
     */
    private static final int PAGE_LIMIT = 10;
    public ImageView latestViewAll;
    public TextView latestTitle;
    public Timer timer;
    public JaltetoAccess jaltetoAccess;
    public LinearLayout latestLayout;
    /**
     * Replaced by each response, so it holds only the most recent latest page, not everything
     * shown.
     */
    public List<Movies> latestMovies;
    public String latestNextPage;
    public String latestPrevPage;
    public long latestTotalCount;
    public HomeMovieAdapter latestAdapter;
    public RecyclerView latestList;
    public Activity activity;
    public ProgressBar progressBar;
    public PageIndicatorView carouselIndicator;
    public LinearLayout familyLayout;
    public ImageView familyViewAll;
    public TextView familyTitle;
    public RecyclerView familyList;
    public List<Movies> familyMovies;
    public String familyNextPage;
    public String familyPrevPage;
    public long familyTotalCount;
    public HomeMovieAdapter familyAdapter;
    public LinearLayout comediesLayout;
    public ImageView comediesViewAll;
    public TextView comediesTitle;
    public RecyclerView comediesList;
    public List<Movies> comediesMovies;
    public String comediesNextPage;
    public String comediesPrevPage;
    public long comediesTotalCount;
    public HomeMovieAdapter comediesAdapter;
    public LinearLayout actionLayout;
    public ImageView actionViewAll;
    public TextView actionTitle;
    public RecyclerView actionList;
    public List<Movies> actionMovies;
    public String actionNextPage;
    public String actionPrevPage;
    public long actionTotalCount;
    public HomeMovieAdapter actionAdapter;
    public LinearLayout fantasyLayout;
    public ImageView fantasyViewAll;
    public TextView fantasyTitle;
    public RecyclerView fantasyList;
    public List<Movies> fantasyMovies;
    public String fantasyNextPage;
    public String fantasyPrevPage;
    public long fantasyTotalCount;
    public HomeMovieAdapter fantasyAdapter;
    /**
     * Held weakly and read with get() only when a first latest page builds the carousel.
     */
    public WeakReference<LoopingViewPager> carouselPager;
    public LinearLayout kidsMovieLayout;
    /**
     * List the latest row actually displays; appendLatestMovies grows it page by page.
     */
    public List<Movies> latestShown;
    public List<Movies> comediesShown;
    public List<Movies> actionShown;
    public List<Movies> fantasyShown;
    public List<Movies> familyShown;
    /**
     * Checked by each row's success path to choose between the append path and the first-page
     * path; each appendX method and each error path reset it to false.
     */
    public boolean familyLoadingMore;
    public boolean comediesLoadingMore;
    public boolean fantasyLoadingMore;
    public boolean actionLoadingMore;
    public boolean latestLoadingMore;
    /**
     * Set true by every latest response and back to false on an empty first page; updateErrorState
     * and setUserVisibleHint read it.
     */
    public boolean latestHasData;
    public boolean familyHasData;
    public boolean comediesHasData;
    public boolean fantasyHasData;
    public boolean actionHasData;
    /**
     * Only ever set to true, in setUserVisibleHint(). Once the tab has been visible, it stays true for the life of
     * this instance.
     */
    public boolean userVisible;
    public LinearLayout unavailableLayout;
    /**
     * Passed unchanged to every request; initData fills it before any load starts.
     */
    public Map<String,String> filters;
    public ConstraintLayout kidsContainer;
    public MaterialButton tryAgainButton;
    public TextView wifiSettingsButton;

    /**
     * Takes the fragment as an argument so callers outside an instance method can start the comedy
     * row. The reply goes to ComedyMoviesCallback. If AppHelper.isNetworkAvailable(activity) is
     * false, no request is made: the spinner is hidden and a connectivity toast is shown.
     */
    public static void loadComedies(KidsFragment t, int pageStart){
        if (AppHelper.isNetworkAvailable(t.activity)) {
            t.progressBar.setVisibility(View.VISIBLE);
            t.jaltetoAccess.getMoviesList(pageStart, PAGE_LIMIT, "genre", "Comedy", CommonUtils.getLanguageCode(t.hostContext), t.filters, new ComedyMoviesCallback(t));
        } else {
            t.progressBar.setVisibility(View.GONE);
            Toast.makeText(t.activity, t.activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as loadComedies, for the "Action & Adventure" genre, with replies going to
     * ActionMoviesCallback.
     */
    public static void loadActionMovies(KidsFragment t, int pageStart) {
        if (AppHelper.isNetworkAvailable(t.activity)) {
            t.progressBar.setVisibility(View.VISIBLE);
            t.jaltetoAccess.getMoviesList(pageStart, PAGE_LIMIT, "genre", "Action & Adventure", CommonUtils.getLanguageCode(t.hostContext), t.filters, new ActionMoviesCallback(t));
        } else {
            t.progressBar.setVisibility(View.GONE);
            Toast.makeText(t.activity, t.activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as loadComedies, for the "Fantasy" genre, with replies going to
     * FantasyMoviesCallback.
     */
    public static void loadFantasyMovies(KidsFragment t, int pageStart) {
        if (AppHelper.isNetworkAvailable(t.activity)) {
            t.progressBar.setVisibility(View.VISIBLE);
            t.jaltetoAccess.getMoviesList(pageStart, PAGE_LIMIT, "genre", "Fantasy", CommonUtils.getLanguageCode(t.hostContext), t.filters, new FantasyMoviesCallback(t));
        } else {
            t.progressBar.setVisibility(View.GONE);
            Toast.makeText(t.activity, t.activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Views are looked up through the host activity, not a fragment view, so the kids layout must
     * already be in the activity's hierarchy when this runs. The chain of row loads starts here
     * only if the tab is already visible.
     */
    @Override
    public void initData(Bundle args) {
        activity = getActivity();
        jaltetoAccess = new JaltetoAccess(activity);
        latestMovies = new ArrayList<>();
        latestShown = new ArrayList<>();

        comediesMovies = new ArrayList<>();
        comediesShown = new ArrayList<>();

        actionMovies = new ArrayList<>();
        actionShown = new ArrayList<>();

        fantasyShown = new ArrayList<>();
        fantasyMovies = new ArrayList<>();

        familyMovies = new ArrayList<>();
        familyShown = new ArrayList<>();
        filters = new HashMap<>();

        // Add default filters for Kids
        filters.put("suitableForKids", "Y");

        activity = getActivity();
        jaltetoAccess = new JaltetoAccess(activity);

        kidsContainer = getActivity().findViewById(R.id.kids_container);
        unavailableLayout = getActivity().findViewById(R.id.unavailableHotspotLayout);
        // Starts hidden; only updateErrorState shows it.
        unavailableLayout.setVisibility(View.GONE);

        kidsMovieLayout = activity.findViewById(R.id.kids_movie_fragment_layout);
        progressBar = activity.findViewById(R.id.kids_progressBar);
        carouselPager = new WeakReference<>(activity.findViewById(R.id.kids_view_pager_carousel));
        carouselIndicator = activity.findViewById(R.id.kids_indicator);
        latestLayout = activity.findViewById(R.id.lp_latest_movies_kids_tab);
        latestList = activity.findViewById(R.id.rv_latest_movies_kids_tab);
        latestViewAll = activity.findViewById(R.id.text_view_view_all_latest_kids_tab);

        familyLayout = activity.findViewById(R.id.lp_kids_family_movies_kids_tab);
        familyList = activity.findViewById(R.id.rv_kids_family_movies_kids_tab);
        familyViewAll = activity.findViewById(R.id.text_view_view_all_kids_family_kids_tab);

        comediesLayout = activity.findViewById(R.id.lp_comedies_movies_kids_tab);
        comediesList = activity.findViewById(R.id.rv_comedies_movies_kids_tab);
        comediesViewAll = activity.findViewById(R.id.text_view_view_all_comedies_kids_tab);

        actionLayout = activity.findViewById(R.id.lp_action_movies_kids_tab);
        actionList = activity.findViewById(R.id.rv_action_movies_kids_tab);
        actionViewAll = activity.findViewById(R.id.text_view_view_all_action_kids_tab);

        fantasyLayout = activity.findViewById(R.id.lp_fantasy_movies_kids_tab);
        fantasyList = activity.findViewById(R.id.rv_fantasy_movies_kids_tab);
        fantasyViewAll = activity.findViewById(R.id.text_view_view_all_fantasy_kids_tab);

        latestTitle = activity.findViewById(R.id.tv_kids_lat_movies);
        latestViewAll = activity.findViewById(R.id.text_view_view_all_latest_kids_tab);

        familyTitle = activity.findViewById(R.id.tv_kids_family_movies);
        familyViewAll = activity.findViewById(R.id.text_view_view_all_kids_family_kids_tab);

        comediesTitle = activity.findViewById(R.id.tv_kids_comedy_movies);
        comediesViewAll = activity.findViewById(R.id.text_view_view_all_comedies_kids_tab);

        actionTitle = activity.findViewById(R.id.tv_kids_action_movies);
        actionViewAll = activity.findViewById(R.id.text_view_view_all_action_kids_tab);

        fantasyTitle = activity.findViewById(R.id.tv_kids_fantasy_movies);
        fantasyViewAll = activity.findViewById(R.id.text_view_view_all_fantasy_kids_tab);

        // Both buttons sit inside the unavailable layout, so they are only reachable while
        // updateErrorState has that layout showing.
        tryAgainButton = unavailableLayout.findViewById(R.id.btn_try_again);
        wifiSettingsButton = unavailableLayout.findViewById(R.id.tv_open_wifi_settings);

        // Visible but fully transparent, so fadeInContent can animate it from alpha 0 to 1 instead
        // of popping it in.
        kidsMovieLayout.setAlpha(0);
        kidsMovieLayout.setVisibility(View.VISIBLE);

        latestList.setHasFixedSize(true);
        // Adapters start over the empty lists created above and receive real data later through
        // setMovies().
        latestAdapter = new HomeMovieAdapter(activity, latestMovies);
        latestList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        latestList.setAdapter(latestAdapter);

        familyList.setHasFixedSize(true);
        familyAdapter = new HomeMovieAdapter(activity, familyMovies);
        familyList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        familyList.setAdapter(familyAdapter);

        comediesList.setHasFixedSize(true);
        comediesAdapter = new HomeMovieAdapter(activity, comediesMovies);
        comediesList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        comediesList.setAdapter(comediesAdapter);

        actionList.setHasFixedSize(true);
        actionAdapter = new HomeMovieAdapter(activity, actionMovies);
        actionList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        actionList.setAdapter(actionAdapter);

        fantasyList.setHasFixedSize(true);
        fantasyAdapter = new HomeMovieAdapter(activity, fantasyMovies);
        fantasyList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        fantasyList.setAdapter(fantasyAdapter);

        latestTitle.setOnClickListener(this);
        latestViewAll.setOnClickListener(this);
        familyViewAll.setOnClickListener(this);
        familyTitle.setOnClickListener(this);
        comediesTitle.setOnClickListener(this);
        comediesViewAll.setOnClickListener(this);
        actionViewAll.setOnClickListener(this);
        actionTitle.setOnClickListener(this);
        fantasyTitle.setOnClickListener(this);
        fantasyViewAll.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        wifiSettingsButton.setOnClickListener(this);

        // The spinner stays up until fadeInContent, an offline branch or updateErrorState hides
        // it.
        progressBar.setVisibility(View.VISIBLE);
        CommonUtils.tintProgressBar(progressBar);

        if (userVisible) {
            // First page (start 0) of the generic list, sorted by the key "-releaseDate" with no
            // genre.
            loadLatestMovies(0, "-releaseDate");
        }

        // Each row gets its own listener holding this fragment, registered after the adapters
        // exist.
        latestList.addOnScrollListener(new ReleaseDateScrollListener(this));
        familyList.addOnScrollListener(new KidsFamilyLoadMoreScrollListener(this));
        comediesList.addOnScrollListener(new KidsComediesLoadMoreScrollListener(this));
        actionList.addOnScrollListener(new KidsActionLoadMoreScrollListener(this));
        fantasyList.addOnScrollListener(new KidsFantasyLoadMoreScrollListener(this));
    }

    /**
     * Cancels timer only when one has been assigned; with a null timer it returns right after
     * super.onDestroy().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer == null) {
            return;
        }
        timer.cancel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.kids_fragment;
    }

    /**
     * Requests the "Family" genre from pageStart and handles the reply in place, on the UI thread.
     * A null DTO or a cleared activity makes the success path do nothing.
     */
    public final void loadFamilyMovies(int pageStart) {
        if (AppHelper.isNetworkAvailable(activity)) {
            progressBar.setVisibility(View.VISIBLE);
            jaltetoAccess.getMoviesList(pageStart, PAGE_LIMIT, "genre", "Family", CommonUtils.getLanguageCode(hostContext), filters, new IMoviesController() {
                @Override
                public void onSuccess(MoviesListDTO moviesListDTO) {
                    if (moviesListDTO != null && activity != null) {
                        activity.runOnUiThread(() -> {
                            // familyMovies always becomes just the newest page; familyShown is
                            // what accumulates.
                            familyMovies = moviesListDTO.getMovies();
                            familyPrevPage = moviesListDTO.getPrevPage();
                            familyNextPage = moviesListDTO.getNextPage();
                            familyTotalCount = moviesListDTO.getTotalCount();

                            // Load-more path: a null placeholder goes at the end and the row
                            // scrolls to it. For example, with 10 shown the placeholder sits at
                            // index 10 (size 11); after 1000 ms appendFamilyMovies removes it and
                            // adds the next page, giving 20. This path does not go on to the
                            // comedy row.
                            if (familyLoadingMore) {
                                familyShown.add(null);
                                familyList.scrollToPosition(familyShown.size() - 1);
                                familyAdapter.notifyItemInserted(familyShown.size() - 1);
                                // A Handler made with no Looper uses the current thread's; this
                                // runs inside runOnUiThread, so the append also runs on the UI
                                // thread.
                                new Handler().postDelayed(() -> appendFamilyMovies(), 1000);
                            } else {
                                if (familyMovies == null || familyMovies.isEmpty()) {
                                    familyLayout.setVisibility(View.GONE);
                                } else {
                                    // familyShown now refers to the same list object as this page,
                                    // so later appends grow that list, while the next response
                                    // gives familyMovies a new one.
                                    familyShown = familyMovies;
                                    familyLayout.setVisibility(View.VISIBLE);
                                    familyList.setVisibility(View.VISIBLE);
                                    familyAdapter.setMovies(familyMovies);
                                }
                                // The content appears once the first family response, or its
                                // failure, has been handled.
                                fadeInContent();
                                loadComedies(KidsFragment.this, 0);
                            }

                        });
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Acts only while familyMovies is still an empty list. Like an empty first
                    // page, it hides the row, shows the content and goes on to the comedy row.
                    if (activity == null) return;
                    activity.runOnUiThread(() -> {
                        // A failed next page lets the row ask for it again on the next scroll.
                        familyLoadingMore = false;
                        if (familyMovies != null && familyMovies.isEmpty()) {
                            familyLayout.setVisibility(View.GONE);
                            fadeInContent();
                            loadComedies(KidsFragment.this, 0);
                        }
                    });
                }
            });
        } else {
            // Offline: no request, no callback and no chain to later rows; only a toast.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from the latest row's error path when nothing has loaded there. Rows whose HasData
     * flag is false are hidden only while the fragment is attached and has been visible; the
     * broadcast goes out either way.
     */
    public final void updateErrorState() {
        // Passes the error flag out through LocalBroadcastManager before the row layouts are
        // adjusted.
        Intent intent= new Intent("ERROR_MESSAGE");
        intent.putExtra( "ERROR_MESSAGE_VISIBLE", true);
        LocalBroadcastManager.getInstance(hostContext).sendBroadcast(intent);

        if(getActivity() != null){
            if(userVisible){
                if(!latestHasData) latestLayout.setVisibility(View.GONE);
                if(!comediesHasData) comediesLayout.setVisibility(View.GONE);
                if(!actionHasData) actionLayout.setVisibility(View.GONE);
                if(!familyHasData) {
                    familyLayout.setVisibility(View.GONE);
                }

                if(!fantasyHasData) fantasyLayout.setVisibility(View.GONE);

                progressBar.setVisibility(View.GONE);
                // The full unavailable screen replaces the content only when the latest row has no
                // data and shows nothing. For example, a failed first latest page with latestShown
                // still the empty list from initData shows it; otherwise the container stays
                // visible.
                if(!latestHasData && (latestShown != null && latestShown.isEmpty())){

                    unavailableLayout.setVisibility(View.VISIBLE);
                    kidsContainer.setVisibility(View.GONE);

                }else{
                    unavailableLayout.setVisibility(View.GONE);
                    kidsContainer.setVisibility(View.VISIBLE);
                }

            }

        }
    }

    /**
     * Posts to the main looper after 10 ms, so it can be called from any thread. The container
     * animates from the alpha 0 set in initData up to 1.
     */
    public final void fadeInContent(){
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            kidsMovieLayout.setVisibility(View.VISIBLE);
            kidsMovieLayout.animate().alpha(1f);
            progressBar.animate().alpha(0f);
            progressBar.setVisibility(View.GONE);
        }, 10);
    }

    /**
     * Precondition: the last element of latestShown is the null placeholder added by the load-more
     * path; on an empty list remove(size - 1) throws. previousSize equals the placeholder's old
     * index, so the removal notice targets the right slot. latestMovies is appended, and clearing
     * the flag lets a further page be requested.
     */
    public void appendLatestMovies(){
        latestShown.remove(latestShown.size() - 1);
        int previousSize = latestShown.size();
        latestAdapter.notifyItemRemoved(previousSize);
        latestShown.addAll(latestMovies);
        latestAdapter.setMovies(latestShown);
        latestLoadingMore = false;

    }

    /**
     * Same steps as appendLatestMovies for the comedy row: drop the placeholder, then append the
     * last page held in comediesMovies.
     */
    public void appendComedyMovies(){
        comediesShown.remove(comediesShown.size() - 1);
        int previousSize = comediesShown.size();
        comediesAdapter.notifyItemRemoved(previousSize);
        comediesShown.addAll(comediesMovies);
        comediesAdapter.setMovies(comediesShown);
        comediesLoadingMore = false;
    }

    /**
     * Same steps as appendLatestMovies for the fantasy row, appending fantasyMovies.
     */
    public void appendFantasyMovies(){
        fantasyShown.remove(fantasyShown.size() - 1);
        int previousSize = fantasyShown.size();
        fantasyAdapter.notifyItemRemoved(previousSize);
        fantasyShown.addAll(fantasyMovies);
        fantasyAdapter.setMovies(fantasyShown);
        fantasyLoadingMore = false;
    }

    /**
     * Same steps as appendLatestMovies for the action row, appending actionMovies.
     */
    public void appendActionMovies(){
        actionShown.remove(actionShown.size() - 1);
        int previousSize = actionShown.size();
        actionAdapter.notifyItemRemoved(previousSize);
        actionShown.addAll(actionMovies);
        actionAdapter.setMovies(actionShown);
        actionLoadingMore = false;
    }

    /**
     * Same steps as appendLatestMovies for the family row, appending familyMovies.
     */
    public void appendFamilyMovies(){
        familyShown.remove(familyShown.size() - 1);
        int previousSize = familyShown.size();
        familyAdapter.notifyItemRemoved(previousSize);
        familyShown.addAll(familyMovies);
        familyAdapter.setMovies(familyShown);
        familyLoadingMore = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1004 matches the request code onClick uses when opening Wi-Fi settings. On return,
        // whatever the resultCode, the dashboard restarts in a new, cleared task.
        if(1004 == requestCode){

            Intent rhintent = new Intent(hostContext, DashboardActivity.class);
            rhintent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
            startActivity(rhintent);
        }
    }

    /**
     * Uses the generic list call with the given sort and three empty strings instead of a genre
     * field and value. latestHasData is set true on every success and cleared again only on an
     * empty first page.
     */
    public final void loadLatestMovies(int pageStart, String sort) {
        if (AppHelper.isNetworkAvailable(activity)) {
            progressBar.setVisibility(View.VISIBLE);
            jaltetoAccess.getMoviesListGeneric(pageStart, PAGE_LIMIT, sort, "", "", "", CommonUtils.getLanguageCode(hostContext), filters, new IMoviesController() {
                @Override
                public void onSuccess(MoviesListDTO moviesListDTO) {
                    if (moviesListDTO != null && activity != null) {
                        activity.runOnUiThread(() -> {
                            latestMovies = moviesListDTO.getMovies();
                            latestPrevPage = moviesListDTO.getPrevPage();
                            latestNextPage = moviesListDTO.getNextPage();
                            latestTotalCount = moviesListDTO.getTotalCount();
                            latestHasData = true;

                            if (latestLoadingMore) {

                                latestShown.add(null);
                                latestList.scrollToPosition(latestShown.size() - 1);

                                latestAdapter.notifyItemInserted(latestShown.size() - 1);
                                new Handler().postDelayed(() -> appendLatestMovies(), 1000);

                            } else {
                                // Empty first page: if the tab has been visible, the whole
                                // container is hidden with a no-data toast. The family row is not
                                // started and fadeInContent is not called on this path.
                                if (latestMovies == null || latestMovies.isEmpty()) {
                                    latestHasData=false;
                                    if(userVisible){
                                        kidsContainer.setVisibility(View.GONE);
                                        CommonUtils.showNoDataToast(hostContext);
                                    }
                                } else {
                                    latestShown = latestMovies;
                                    latestLayout.setVisibility(View.VISIBLE);
                                    latestList.setVisibility(View.VISIBLE);
                                    latestAdapter.setMovies(latestMovies);
                                    List<Movies> carouselMovies = latestMovies;
                                    carouselIndicator.setVisibility(View.VISIBLE);

                                    // The carousel takes at most the first 4 movies: a page of 10
                                    // becomes a new list of 4, while a page of 3 is used as is.
                                    // Copying the subList keeps the carousel list separate from
                                    // latestMovies.
                                    if (carouselMovies != null && carouselMovies.size() > 4) {
                                        carouselMovies = new ArrayList<>(carouselMovies.subList(0, 4));
                                    }

                                    LoopingViewPager viewPager = carouselPager.get();
                                    viewPager.setClipToPadding(false);
                                    // Padding of 40, 20, 40 and 0 pixels with clipping off lets
                                    // the neighbouring pages show at the sides.
                                    viewPager.setPadding(40, 20, 40, 0);
                                    viewPager.setPageMargin(20);
                                    final MovieClickHandler carouselHandler = new MovieClickHandler(hostContext, carouselMovies, true);
                                    viewPager.setAdapter(carouselHandler);
                                    // The indicator count is taken from the pager after its
                                    // adapter is set, not from carouselMovies.
                                    carouselIndicator.setCount(viewPager.getIndicatorCount());
                                    viewPager.setIndicatorPageChangeListener(new KidsPageScrollForwarder(KidsFragment.this));
                                    // The rest of the chain, family and then comedy, starts only
                                    // once the tab has been visible.
                                    if (userVisible) {
                                        loadFamilyMovies(0);
                                    }
                                }
                            }

                        });
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Mirrors the family error path: the flag is cleared, and only an empty
                    // latestMovies hides the row and hands over to updateErrorState.
                    if (activity == null) return;
                    activity.runOnUiThread(() -> {
                        latestLoadingMore = false;
                        if (latestMovies != null && latestMovies.isEmpty()) {
                            latestLayout.setVisibility(View.GONE);
                            updateErrorState();
                        }
                    });
                }
            });
        } else {
            // Offline: nothing is requested, so updateErrorState is not reached from here.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            userVisible = isVisibleToUser;
            // A tab set up while off screen loads when it is first shown; one whose set-up is
            // still to come loads from initData.
            if (activity != null && isResumed() && !latestHasData) loadLatestMovies(0, "-releaseDate");
        }
    }

    /**
     * Latest opens ViewMoreActivity with type 5; each genre row uses type 6 plus a filter_name.
     * Action's filter_name comes from a string resource, while the other rows use literals. The
     * Wi-Fi case uses request code 1004, which onActivityResult checks.
     */
    @Override
    public void onClick(View view) {
        Intent viewMoreIntent = new Intent(getContext(), ViewMoreActivity.class);

        switch (view.getId()){
            case R.id.text_view_view_all_latest_kids_tab:
            case R.id.tv_kids_lat_movies:
                viewMoreIntent.putExtra("type_view_all", 5);
                startActivity(viewMoreIntent);
                break;
            case R.id.tv_open_wifi_settings:{
                Intent wifisettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                getActivity().startActivityForResult(wifisettings, 1004);
            }break;
            case R.id.text_view_view_all_kids_family_kids_tab:
            case R.id.tv_kids_family_movies:
                viewMoreIntent.putExtra("type_view_all", 6);
                viewMoreIntent.putExtra("filter_name", "Family");
                startActivity(viewMoreIntent);
                break;
            case R.id.text_view_view_all_comedies_kids_tab:
            case R.id.tv_kids_comedy_movies:
                viewMoreIntent.putExtra("type_view_all", 6);
                viewMoreIntent.putExtra("filter_name", "Comedy");
                startActivity(viewMoreIntent);
                break;
            case R.id.tv_kids_action_movies:
            case R.id.text_view_view_all_action_kids_tab:
                viewMoreIntent.putExtra("type_view_all", 6);
                viewMoreIntent.putExtra("filter_name", getResources().getString(R.string.action_adventure_movies));
                startActivity(viewMoreIntent);
                break;
            case R.id.text_view_view_all_fantasy_kids_tab:
            case R.id.tv_kids_fantasy_movies:
                viewMoreIntent.putExtra("type_view_all", 6);
                viewMoreIntent.putExtra("filter_name", "Fantasy");
                startActivity(viewMoreIntent);
                break;
            // Retry relaunches the host activity's own intent in a new, cleared task instead of
            // re-running the loads in place.
            case R.id.btn_try_again:
                Intent intent = getActivity().getIntent();
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                startActivity(intent);
                break;
        }
    }
}
