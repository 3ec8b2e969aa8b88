/*
 * Builds a scrollable movie tab of horizontal rows (latest, recent, several genre rows, a genre
 * list, a language list, family and documentary), each filled by paged requests through
 * JaltetoAccess. Nothing loads until setUserVisibleHint reports the tab visible; it then asks for
 * latest movies by release date. Several responses start the next row's first request (latest →
 * recent, genres → action → romantic, languages → family → documentary), so rows fill in order and
 * a failed or null response can end a chain. Every row keeps its last page, its accumulated list,
 * paging values and two flags. The loading-more flag makes a response append after a placeholder
 * and a delay instead of replacing the row. showEmptyState hides rows that never received items,
 * and onClick opens ViewMoreActivity or the Wi-Fi settings.
 */
package app.kids;

import android.app.Activity;
import android.content.Intent;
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.jalteto.client.app.ui.activity.DashboardActivity;
import com.jalteto.client.app.ui.activity.ViewMoreActivity;
import com.jalteto.client.app.viewpager.LoopingViewPager;
import com.jalteto.client.mantis.vale.R;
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
import com.rd.PageIndicatorView;

import common.util.AppHelper;
import outline.ListHelper;
import app.ui.adapter.GenreAdapter;
import app.ui.adapter.HomeMovieAdapter;
import app.ui.adapter.LanguageAdapter;
import app.ui.adapter.MovieClickHandler;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The fragment is itself the callback for genre and language requests, so their results arrive in
 * the two onSuccess overloads and the single onError at the end of the class. Movie rows use
 * anonymous IMoviesController instances or separate callback classes that are handed the fragment.
 * All state is held in public fields, which lets those callback and scroll-listener classes read
 * and change it directly.
 */
public class MovieTabFragment extends BaseFragment implements IGenreController, ILanguageController, View.OnClickListener {

    /**
     * Hidden when the latest row's first page comes back empty, and swapped with unavailableLayout
     * by showEmptyState.
     */
    public ConstraintLayout movieContainer;
    /**
     * Each movie row uses a pair of lists: the xMovies field is replaced by the page from every
     * response, while the xAll field is the list the row grows as further pages are appended. The
     * same pattern holds for every row below.
     */
    public List<Movies> latestMovies;
    public List<Movies> latestAll;
    public RecyclerView latestRecycler;
    public HomeMovieAdapter latestAdapter;
    public List<Movies> recentMovies;
    public List<Movies> recentAll;
    public RecyclerView recentRecycler;
    public HomeMovieAdapter recentAdapter;
    public List<Movies> comediesMovies;
    public List<Movies> comediesAll;
    public RecyclerView comediesRecycler;
    public HomeMovieAdapter comediesAdapter;
    public List<Movies> dramaMovies;
    public List<Movies> dramaAll;
    public RecyclerView dramaRecycler;
    public HomeMovieAdapter dramaAdapter;
    public List<Movies> hollywoodMovies;
    public List<Movies> hollywoodAll;
    public RecyclerView hollywoodRecycler;
    public HomeMovieAdapter hollywoodAdapter;
    public List<Movies> thrillerMovies;
    public List<Movies> thrillerAll;
    public RecyclerView thrillerRecycler;
    public HomeMovieAdapter thrillerAdapter;
    public List<Movies> romanceMovies;
    public List<Movies> romanceAll;
    public RecyclerView romanceRecycler;
    public HomeMovieAdapter romanceAdapter;
    public List<Movies> horrorMovies;
    public List<Movies> horrorAll;
    public RecyclerView horrorRecycler;
    public HomeMovieAdapter horrorAdapter;
    /**
     * Copied from GenresDTO on each genre response; it stays null until the first one arrives.
     */
    public Integer genresNextPage;
    /**
     * Reassigned to the page from every genre response, so after a load-more it holds only the
     * newest page; onClick passes this list, not genresAll, to the genre view-all screen.
     */
    public List<Genres> genres;
    public List<Genres> genresAll;
    public RecyclerView genresRecycler;
    public GenreAdapter genresAdapter;
    public List<Movies> actionMovies;
    public List<Movies> actionAll;
    public RecyclerView actionRecycler;
    public HomeMovieAdapter actionAdapter;
    public List<Movies> romanticMovies;
    public List<Movies> romanticAll;
    public RecyclerView romanticRecycler;
    public HomeMovieAdapter romanticAdapter;
    /**
     * Copied from LanguageDTO on each language response; it stays null until the first one
     * arrives.
     */
    public Integer languagesNextPage;
    /**
     * Reassigned to the page from every language response, like genres, and sent whole to the
     * language view-all screen.
     */
    public List<Language> languages;
    public List<Language> languagesAll;
    public RecyclerView languagesRecycler;
    public LanguageAdapter languagesAdapter;
    public List<Movies> familyMovies;
    public List<Movies> familyAll;
    public RecyclerView familyRecycler;
    public HomeMovieAdapter familyAdapter;
    public List<Movies> documentaryMovies;
    public List<Movies> documentaryAll;
    public RecyclerView documentaryRecycler;
    public HomeMovieAdapter documentaryAdapter;
    /**
     * Hidden in initData and made visible only by showEmptyState, when the latest row has nothing
     * to show.
     */
    public LinearLayout unavailableLayout;
    /**
     * Starts at alpha 0 in initData and is faded to full opacity by fadeInContent once the latest
     * row has answered.
     */
    public LinearLayout movieFragmentLayout;
    /**
     * Created once in initData; every load method uses it, so no load may run before initData.
     */
    public JaltetoAccess jaltetoAccess;

    /**
     * Shared by all rows: most movie loads show it, and fadeInContent, showEmptyState and the
     * offline branches hide it.
     */
    public ProgressBar progressBar;
    /**
     * Mirrors the last value given to setUserVisibleHint; showEmptyState and the empty-latest
     * toast are skipped while it is false.
     */
    public boolean isVisibleToUser;

    /**
     * Taken from getActivity() in initData and used for view lookups, toasts and network checks;
     * response callbacks return early while it is null before posting to the UI thread.
     */
    public Activity activity;

    /**
     * Held weakly and read with get() only when the latest row's first page arrives and the
     * carousel adapter is set.
     */
    public WeakReference<LoopingViewPager> viewPagerRef;
    /**
     * Shown and given its page count from the carousel in the latest row's first-page path.
     */
    public PageIndicatorView pageIndicator;


    /**
     * The row container hidden or shown as a whole; latestViewAll and latestMore both lead to the
     * same case in onClick.
     */
    public LinearLayout latestTab;
    public ImageView latestViewAll;
    public TextView latestMore;

    /**
     * Read when a latest response arrives: true sends the page down the append path. appendLatest
     * and the error callback set it back to false.
     */
    public boolean latestLoadingMore;
    /**
     * Set true by every latest response and back to false when a first page is empty;
     * showEmptyState hides the row and may show the unavailable layout while it is false.
     */
    public boolean latestShown;
    /**
     * Both paging strings are overwritten from the DTO on every latest response, so they describe
     * the most recent page only.
     */
    public String latestPrevPage;
    public String latestNextPage;
    /**
     * Total count reported by the last latest response.
     */
    public long latestTotal;


    /**
     * The recent row uses the same tab, view-all, more, flag and paging fields as the latest row.
     */
    public LinearLayout recentTab;
    public ImageView recentViewAll;
    public TextView recentMore;

    public boolean recentLoadingMore;
    public boolean recentShown;
    public String recentPrevPage;
    public String recentNextPage;
    public long recentTotal;

    /**
     * Comedy row fields, with the same roles as the latest ones.
     */
    public LinearLayout comediesTab;
    public ImageView comediesViewAll;
    public TextView comediesMore;


    public boolean comediesLoadingMore;
    public boolean comediesShown;

    public String comediesPrevPage;
    public String comediesNextPage;

    public long comediesTotal;
    /**
     * The drama row keeps a next page and a total but no previous-page string.
     */
    public LinearLayout dramaTab;
    public ImageView dramaViewAll;
    public TextView dramaMore;

    public boolean dramaLoadingMore;
    public boolean dramaShown;

    public String dramaNextPage;
    public long dramaTotal;

    /**
     * Hollywood row fields, with the same roles as the latest ones.
     */
    public LinearLayout hollywoodTab;
    public ImageView hollywoodViewAll;
    public TextView hollywoodMore;

    public boolean hollywoodLoadingMore;
    public boolean hollywoodShown;
    public String hollywoodPrevPage;
    public String hollywoodNextPage;
    public long hollywoodTotal;
    /**
     * Thriller row fields, with the same roles as the latest ones.
     */
    public LinearLayout thrillerTab;
    public ImageView thrillerViewAll;
    public TextView thrillerMore;

    public boolean thrillerLoadingMore;
    public boolean thrillerShown;
    public String thrillerNextPage;
    public String thrillerPrevPage;
    public long thrillerTotal;

    /**
     * Romance row fields, with the same roles as the latest ones.
     */
    public LinearLayout romanceTab;
    public ImageView romanceViewAll;
    public TextView romanceMore;

    public boolean romanceLoadingMore;
    public boolean romanceShown;
    public String romanceNextPage;

    public String romancePrevPage;
    public long romanceTotal;
    /**
     * Horror row fields, with the same roles as the latest ones.
     */
    public LinearLayout horrorTab;
    public ImageView horrorViewAll;
    public TextView horrorMore;

    public boolean horrorLoadingMore;
    public boolean horrorShown;
    public String horrorPrevPage;
    public String horrorNextPage;
    public long horrorTotal;

    /**
     * The genre row uses a title icon instead of a view-all image; both the icon and genreMore
     * open the genre list screen.
     */
    public LinearLayout genreTab;
    public ImageView genreTitleIcon;
    public TextView genreMore;


    /**
     * When true as a genre response arrives, onSuccess(GenresDTO) shows a loading footer and
     * appends the page after a delay.
     */
    public boolean genresLoadingMore;
    /**
     * Set true only when a first genre page has items, and back to false when it is empty.
     */
    public boolean genresShown;
    /**
     * Taken from the DTO count through intValue() on each genre response.
     */
    public long genresTotal;
    /**
     * Action row fields, with the same roles as the latest ones.
     */
    public LinearLayout actionTab;
    public ImageView actionViewAll;
    public TextView actionMore;

    public boolean actionLoadingMore;
    public boolean actionShown;
    public String actionPrevPage;
    public String actionNextPage;
    public long actionTotal;
    /**
     * Fields for the row requested with the combined "Romance,Comedy" filter.
     */
    public LinearLayout romanticTab;
    public ImageView romanticViewAll;
    public TextView romanticMore;

    public boolean romanticLoadingMore;
    public boolean romanticShown;
    public String romanticPrevPage;
    public String romanticNextPage;

    public long romanticTotal;
    /**
     * The language row has no paging strings; its next page is the Integer languagesNextPage.
     */
    public LinearLayout languagesTab;
    public ImageView languagesViewAll;
    public TextView languagesMore;


    /**
     * Read as a language response arrives to choose the footer-and-append path, and cleared once
     * that append has run.
     */
    public boolean languagesLoadingMore;
    /**
     * Set true by every language response and back to false only when a first page is empty.
     */
    public boolean languagesShown;
    public long languagesTotal;
    /**
     * Family row fields, with the same roles as the latest ones.
     */
    public LinearLayout familyTab;
    public ImageView familyViewAll;
    public TextView familyMore;

    public String familyNextPage;
    public String familyPrevPage;

    public boolean familyLoadingMore;
    public boolean familyShown;

    public long familyTotal;
    /**
     * Documentary row fields, with the same roles as the latest ones.
     */
    public LinearLayout documentaryTab;
    public ImageView documentaryViewAll;
    public TextView documentaryMore;

    public String documentaryPrevPage;
    public String documentaryNextPage;

    public boolean documentaryLoadingMore;
    public boolean documentaryShown;

    public long documentaryTotal;
    /**
     * Both views send their clicks to onClick, which restarts the activity or opens the Wi-Fi
     * settings.
     */
    public MaterialButton retryButton;
    public TextView wifiSettingsText;

    /**
     * Static and given the fragment as a parameter; inner callbacks call it with
     * MovieTabFragment.this. It asks for a page of the Documentary genre and hands the result to
     * DocumentaryMoviesCallback with the fragment.
     */
    public static void loadDocumentaryMovies(MovieTabFragment fragment, int page) {
        if (AppHelper.isNetworkAvailable(fragment.activity)) {
            fragment.progressBar.setVisibility(View.VISIBLE);
            // Each row asks for 10 items per request. When AppHelper.isNetworkAvailable(activity)
            // is false, no request is made, the progress bar is hidden and the connectivity message
            // is shown.
            fragment.jaltetoAccess.getMoviesList(page, 10, "genre", "Documentary", new DocumentaryMoviesCallback(fragment));
        } else {
            fragment.progressBar.setVisibility(View.GONE);
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests a page of the Comedy genre. The response goes to MovieTabComedyMoviesCallback
     * together with the fragment; the progress bar and offline handling follow the documentary
     * loader.
     */
    public static void loadComedyMovies(MovieTabFragment fragment, int page) {
        if (AppHelper.isNetworkAvailable(fragment.activity)) {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.jaltetoAccess.getMoviesList(page, 10, "genre", "Comedy", new MovieTabComedyMoviesCallback(fragment));
        } else {
            fragment.progressBar.setVisibility(View.GONE);
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passes the fragment as the callback, so the result arrives in onSuccess(GenresDTO) or
     * onError. The progress bar is not touched in either branch.
     */
    public static void loadGenres(MovieTabFragment fragment, int page) {
        if (AppHelper.isNetworkAvailable(fragment.activity)) {
            fragment.jaltetoAccess.getGenresList(page, 10, fragment);
        } else {
            // Objects.requireNonNull throws NullPointerException before the toast is built if
            // activity is null.
            Toast.makeText(fragment.activity, Objects.requireNonNull(fragment.activity).getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * "Drama".toLowerCase() sends "drama", whereas the other genre rows send capitalised names.
     */
    public static void loadDramaMovies(MovieTabFragment fragment, int page) {
        if (AppHelper.isNetworkAvailable(fragment.activity)) {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.jaltetoAccess.getMoviesList(page, 10, "genre", "Drama".toLowerCase(), new DramaMoviesCallback(fragment));
        } else {
            fragment.progressBar.setVisibility(View.GONE);
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests a page with the genre filter "Hollywood" and passes the fragment to
     * HollywoodMoviesCallback.
     */
    public static void loadHollywoodMovies(MovieTabFragment fragment, int page) {
        if (AppHelper.isNetworkAvailable(fragment.activity)) {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.jaltetoAccess.getMoviesList(page, 10, "genre", "Hollywood", new HollywoodMoviesCallback(fragment));
        } else {
            fragment.progressBar.setVisibility(View.GONE);
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests a page of the Thriller genre and passes the fragment to ThrillerMoviesCallback.
     */
    public static void loadThrillerMovies(MovieTabFragment fragment, int page) {
        if (AppHelper.isNetworkAvailable(fragment.activity)) {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.jaltetoAccess.getMoviesList(page, 10, "genre", "Thriller", new ThrillerMoviesCallback(fragment));
        } else {
            fragment.progressBar.setVisibility(View.GONE);
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests a page of the Romance genre and passes the fragment to RomanceMoviesCallback.
     */
    public static void loadRomanceMovies(MovieTabFragment fragment, int page) {
        if (AppHelper.isNetworkAvailable(fragment.activity)) {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.jaltetoAccess.getMoviesList(page, 10, "genre", "Romance", new RomanceMoviesCallback(fragment));
        } else {
            fragment.progressBar.setVisibility(View.GONE);
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests a page of the Horror genre and passes the fragment to HorrorMoviesCallback.
     */
    public static void loadHorrorMovies(MovieTabFragment fragment, int page) {
        if (AppHelper.isNetworkAvailable(fragment.activity)) {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.jaltetoAccess.getMoviesList(page, 10, "genre", "Horror", new HorrorMoviesCallback(fragment));
        } else {
            fragment.progressBar.setVisibility(View.GONE);
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Like loadGenres, it makes the fragment the callback, so the result reaches
     * onSuccess(LanguageDTO) or onError. The progress bar is not shown for the request, but it is
     * hidden when offline.
     */
    public static void loadLanguages(MovieTabFragment fragment, int page) {
        if (AppHelper.isNetworkAvailable(fragment.activity)) {
            fragment.jaltetoAccess.getLanguageList(page, 10, fragment);
        } else {
            fragment.progressBar.setVisibility(View.GONE);
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the single filter string "Romance,Comedy", with both names joined by a comma; the
     * view-all case in onClick passes the same string.
     */
    public static void loadRomanticMovies(MovieTabFragment fragment, int page) {
        if (AppHelper.isNetworkAvailable(fragment.activity)) {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.jaltetoAccess.getMoviesList(page, 10, "genre", "Romance,Comedy", new RomanticMoviesCallback(fragment));
        } else {
            fragment.progressBar.setVisibility(View.GONE);
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike the genre loaders, it takes a skip value and a sort key and sends the language code
     * from hostContext, which is inherited from BaseFragment. It is first called from the latest
     * row's first-page path with skip 0 and "-createdTime".
     */
    public static void loadRecentMovies(MovieTabFragment fragment, int skip, String orderedBy) {
        if (AppHelper.isNetworkAvailable(fragment.activity)) {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.jaltetoAccess.getMoviesListOrderedBy(skip, 10, orderedBy, CommonUtils.getLanguageCode(fragment.hostContext), new RecentMoviesCallback(fragment));
        } else {
            fragment.progressBar.setVisibility(View.GONE);
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Supplies the movie_fragment layout resource id to BaseFragment.
     */
    @Override
    public int getLayoutId() {
        return R.layout.movie_fragment;
    }

    /**
     * Prepares the tab without fetching anything: it creates the lists, finds views, attaches
     * adapters and listeners, and shows the progress bar. Requests start only in
     * setUserVisibleHint, and every load method depends on the fields set here.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        // Every later view lookup, adapter and network check uses this reference.
        activity = getActivity();

        jaltetoAccess = new JaltetoAccess(activity);


        // The lists start empty rather than null, so isEmpty checks in showEmptyState and in the
        // error callbacks work before any response, and appends have a list to add to.
        latestMovies = new ArrayList<>();
        latestAll = new ArrayList<>();

        recentMovies = new ArrayList<>();
        recentAll = new ArrayList<>();

        comediesMovies = new ArrayList<>();
        comediesAll = new ArrayList<>();

        dramaMovies = new ArrayList<>();
        dramaAll = new ArrayList<>();

        hollywoodMovies = new ArrayList<>();
        hollywoodAll = new ArrayList<>();

        thrillerMovies = new ArrayList<>();
        thrillerAll = new ArrayList<>();


        romanceMovies = new ArrayList<>();
        romanceAll = new ArrayList<>();

        horrorMovies = new ArrayList<>();
        horrorAll = new ArrayList<>();

        genres = new ArrayList<>();

        actionMovies = new ArrayList<>();
        actionAll = new ArrayList<>();

        romanticMovies = new ArrayList<>();
        romanticAll = new ArrayList<>();

        languages = new ArrayList<>();

        familyMovies = new ArrayList<>();
        familyAll = new ArrayList<>();

        documentaryMovies = new ArrayList<>();
        documentaryAll = new ArrayList<>();

        genresAll = new ArrayList<>();
        languagesAll = new ArrayList<>();

        // Views are found through the activity, not the fragment's own view, so each id must be in
        // the activity's hierarchy when initData runs. An id that is not found leaves its field
        // null, and the next call on that field throws.
        movieContainer = activity.findViewById(R.id.movie_container);
        unavailableLayout = activity.findViewById(R.id.unavailableHotspotLayout);
        // The unavailable layout stays hidden until showEmptyState decides the latest row has
        // nothing.
        unavailableLayout.setVisibility(View.GONE);

        movieFragmentLayout = activity.findViewById(R.id.movie_fragment_layout);
        progressBar = activity.findViewById(R.id.progressBar);
        // The carousel is wrapped at once and only read back through get() when the first latest
        // page arrives.
        viewPagerRef = new WeakReference<>(activity.findViewById(R.id.movie_view_pager_carousel));

        pageIndicator = activity.findViewById(R.id.movie_indicator);

        latestTab = activity.findViewById(R.id.lp_latest_movies_tab);
        latestRecycler = activity.findViewById(R.id.rv_latest_movies);
        latestViewAll = activity.findViewById(R.id.text_view_view_all_latest);


        recentTab = activity.findViewById(R.id.lp_recent_movies_tab);
        recentRecycler = activity.findViewById(R.id.rv_recent_movies);
        recentViewAll = activity.findViewById(R.id.text_view_view_all_recent);


        comediesTab = activity.findViewById(R.id.lp_comedies_movies_tab);
        comediesRecycler = activity.findViewById(R.id.rv_comedies_movies);
        comediesViewAll = activity.findViewById(R.id.text_view_view_all_comedies);

        dramaTab = activity.findViewById(R.id.lp_drama_movies_tab);
        dramaRecycler = activity.findViewById(R.id.rv_drama_movies);
        dramaViewAll = activity.findViewById(R.id.text_view_view_all_drama);

        hollywoodTab = activity.findViewById(R.id.lp_hollywood_movies_tab);
        hollywoodRecycler = activity.findViewById(R.id.rv_hollywood_movies);
        hollywoodViewAll = activity.findViewById(R.id.text_view_view_all_hollywood);

        thrillerTab = activity.findViewById(R.id.lp_thriller_movies_tab);
        thrillerRecycler = activity.findViewById(R.id.rv_thriller_movies);
        thrillerViewAll = activity.findViewById(R.id.text_view_view_all_thriller);

        romanceTab = activity.findViewById(R.id.lp_romance_movies_tab);
        romanceRecycler = activity.findViewById(R.id.rv_romance_movies);
        romanceViewAll = activity.findViewById(R.id.text_view_view_all_romance);


        horrorTab = activity.findViewById(R.id.lp_horror_movies_tab);
        horrorRecycler = activity.findViewById(R.id.rv_horror_movies);
        horrorViewAll = activity.findViewById(R.id.text_view_view_all_horror);

        genreTab = activity.findViewById(R.id.lp_movie_tab_genre);
        genreTitleIcon = activity.findViewById(R.id.tv_more_genre_titile);
        genresRecycler = activity.findViewById(R.id.rv_genre_list);


        actionTab = activity.findViewById(R.id.lp_action_movies_tab);
        actionRecycler = activity.findViewById(R.id.rv_action_movies);
        actionViewAll = activity.findViewById(R.id.text_view_view_all_action);

        romanticTab = activity.findViewById(R.id.lp_romantic_movies_tab);
        romanticRecycler = activity.findViewById(R.id.rv_romantic_movies);
        romanticViewAll = activity.findViewById(R.id.text_view_view_all_romantic);

        languagesTab = activity.findViewById(R.id.lp_movie_tab_lang);
        languagesViewAll = activity.findViewById(R.id.text_view_view_all_movies_by_lang_movies_tab);
        languagesRecycler = activity.findViewById(R.id.recycler_movie_tab_view_movies_by_lang);

        familyTab = activity.findViewById(R.id.lp_kids_family_movies_tab);
        familyRecycler = activity.findViewById(R.id.rv_kids_family_movies);
        familyViewAll = activity.findViewById(R.id.text_view_view_all_kids_family);

        documentaryTab = activity.findViewById(R.id.lp_documentary_movies_tab);
        documentaryRecycler = activity.findViewById(R.id.rv_documentary_movies);
        documentaryViewAll = activity.findViewById(R.id.text_view_view_all_documentary);


        latestMore = activity.findViewById(R.id.tv_lat_movies_more);
        recentMore = activity.findViewById(R.id.tv_recent_movies_more);
        comediesMore = activity.findViewById(R.id.tv_comedy_movies_more);
        dramaMore = activity.findViewById(R.id.tv_drama_movies_more);
        hollywoodMore = activity.findViewById(R.id.tv_hollywood_movies_more);
        thrillerMore = activity.findViewById(R.id.tv_thriller_movies_more);
        romanceMore = activity.findViewById(R.id.tv_romance_movies_more);
        horrorMore = activity.findViewById(R.id.tv_horror_movies_more);
        genreMore = activity.findViewById(R.id.tv_genre_movies_more);

        actionMore = activity.findViewById(R.id.tv_action_movies_more);
        romanticMore = activity.findViewById(R.id.tv_romantic_movies_more);
        languagesMore = activity.findViewById(R.id.tv_lang_movies_more_movies_tab);
        familyMore = activity.findViewById(R.id.tv_family_movies_more);
        documentaryMore = activity.findViewById(R.id.tv_documentary_movies_more);
        retryButton = activity.findViewById(R.id.btn_try_again);
        wifiSettingsText = activity.findViewById(R.id.tv_open_wifi_settings);


        // Alpha 0 together with VISIBLE keeps the content laid out but unseen, so fadeInContent
        // only needs to animate the alpha to 1.
        movieFragmentLayout.setAlpha(0f);
        movieFragmentLayout.setVisibility(View.VISIBLE);


        // Each movie row gets a horizontal LinearLayoutManager and a HomeMovieAdapter built on its
        // xMovies list. setHasFixedSize(true) tells RecyclerView that adapter changes do not alter
        // its own size.
        latestRecycler.setHasFixedSize(true);
        latestAdapter = new HomeMovieAdapter(activity, latestMovies);
        latestRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        latestRecycler.setAdapter(latestAdapter);


        recentRecycler.setHasFixedSize(true);
        recentAdapter = new HomeMovieAdapter(activity, recentMovies);
        recentRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recentRecycler.setAdapter(recentAdapter);

        comediesRecycler.setHasFixedSize(true);
        comediesAdapter = new HomeMovieAdapter(activity, comediesMovies);
        comediesRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        comediesRecycler.setAdapter(comediesAdapter);


        dramaRecycler.setHasFixedSize(true);
        dramaAdapter = new HomeMovieAdapter(activity, dramaMovies);
        dramaRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        dramaRecycler.setAdapter(dramaAdapter);

        hollywoodRecycler.setHasFixedSize(true);
        hollywoodAdapter = new HomeMovieAdapter(activity, hollywoodMovies);
        hollywoodRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        hollywoodRecycler.setAdapter(hollywoodAdapter);


        thrillerRecycler.setHasFixedSize(true);
        thrillerAdapter = new HomeMovieAdapter(activity, thrillerMovies);
        thrillerRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        thrillerRecycler.setAdapter(thrillerAdapter);


        romanceRecycler.setHasFixedSize(true);
        romanceAdapter = new HomeMovieAdapter(activity, romanceMovies);
        romanceRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        romanceRecycler.setAdapter(romanceAdapter);


        horrorRecycler.setHasFixedSize(true);
        horrorAdapter = new HomeMovieAdapter(activity, horrorMovies);
        horrorRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        horrorRecycler.setAdapter(horrorAdapter);


        // The genre and language rows are built with getContext() instead of activity, and use
        // their own adapter types.
        genresRecycler.setHasFixedSize(true);
        genresAdapter = new GenreAdapter(getContext(), genres);
        genresRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        genresRecycler.setAdapter(genresAdapter);

        actionRecycler.setHasFixedSize(true);
        actionAdapter = new HomeMovieAdapter(activity, actionMovies);
        actionRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        actionRecycler.setAdapter(actionAdapter);

        romanticRecycler.setHasFixedSize(true);
        romanticAdapter = new HomeMovieAdapter(activity, romanticMovies);
        romanticRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        romanticRecycler.setAdapter(romanticAdapter);


        // Same horizontal setup as the genre row, backed by the languages list.
        languagesRecycler.setHasFixedSize(true);
        languagesAdapter = new LanguageAdapter(getContext(), languages);
        languagesRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        languagesRecycler.setAdapter(languagesAdapter);


        familyRecycler.setHasFixedSize(true);
        familyAdapter = new HomeMovieAdapter(activity, familyMovies);
        familyRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        familyRecycler.setAdapter(familyAdapter);


        documentaryRecycler.setHasFixedSize(true);
        documentaryAdapter = new HomeMovieAdapter(activity, documentaryMovies);
        documentaryRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        documentaryRecycler.setAdapter(documentaryAdapter);


        // Every "more" text and view-all image shares this fragment as its click listener; onClick
        // tells them apart by view id.
        latestMore.setOnClickListener(this);
        latestViewAll.setOnClickListener(this);

        recentMore.setOnClickListener(this);
        recentViewAll.setOnClickListener(this);

        comediesMore.setOnClickListener(this);
        comediesViewAll.setOnClickListener(this);

        dramaMore.setOnClickListener(this);
        dramaViewAll.setOnClickListener(this);

        hollywoodMore.setOnClickListener(this);

        hollywoodViewAll.setOnClickListener(this);

        thrillerMore.setOnClickListener(this);
        thrillerViewAll.setOnClickListener(this);

        romanceMore.setOnClickListener(this);
        romanceViewAll.setOnClickListener(this);

        horrorMore.setOnClickListener(this);
        horrorViewAll.setOnClickListener(this);


        genreMore.setOnClickListener(this);
        genreTitleIcon.setOnClickListener(this);


        actionMore.setOnClickListener(this);
        actionViewAll.setOnClickListener(this);

        romanticMore.setOnClickListener(this);
        romanticViewAll.setOnClickListener(this);

        languagesMore.setOnClickListener(this);
        languagesViewAll.setOnClickListener(this);


        familyMore.setOnClickListener(this);
        familyViewAll.setOnClickListener(this);


        documentaryMore.setOnClickListener(this);
        documentaryViewAll.setOnClickListener(this);

        // The retry button and the Wi-Fi text use the same listener and have their own cases in
        // onClick.
        retryButton.setOnClickListener(this);
        wifiSettingsText.setOnClickListener(this);


        // The bar is visible from the start and stays so until fadeInContent or showEmptyState
        // hides it.
        progressBar.setVisibility(View.VISIBLE);
        CommonUtils.tintProgressBar(progressBar);

        // Each row gets its own scroll-listener class built with this fragment, which gives it
        // access to the public flags, lists and load methods.
        latestRecycler.addOnScrollListener(new MovieTabReleaseDateScrollListener(this));

        recentRecycler.addOnScrollListener(new CreatedTimeLoadMoreListener(this));

        comediesRecycler.addOnScrollListener(new ComedyLoadMoreListener(this));

        dramaRecycler.addOnScrollListener(new DramaLoadMoreListener(this));

        hollywoodRecycler.addOnScrollListener(new HollywoodLoadMoreListener(this));

        thrillerRecycler.addOnScrollListener(new ThrillerLoadMoreListener(this));

        romanceRecycler.addOnScrollListener(new RomanceLoadMoreScrollListener(this));

        horrorRecycler.addOnScrollListener(new HorrorLoadMoreListener(this));

        actionRecycler.addOnScrollListener(new ActionLoadMoreListener(this));

        romanticRecycler.addOnScrollListener(new RomanticLoadMoreListener(this));

        familyRecycler.addOnScrollListener(new FamilyLoadMoreScrollListener(this));

        documentaryRecycler.addOnScrollListener(new DocumentaryLoadMoreScrollListener(this));

        // The genre and language rows take separate listener classes because they use their own
        // adapters and result callbacks.
        genresRecycler.addOnScrollListener(new MovieTabGenreLoadMoreListener(this));

        languagesRecycler.addOnScrollListener(new MovieTabLanguageLoadMoreListener(this));


    }


    /**
     * Runs when a request fails, and also when the genre or language request fails through
     * onError. It tells the app through a local broadcast, hides rows that never got items, and
     * chooses between the content and the unavailable layout.
     */
    public final void showEmptyState() {
        // The broadcast is sent before the visibility check, so receivers hear of the error even
        // while the fragment is detached or hidden.
        Intent intent = new Intent("ERROR_MESSAGE");
        intent.putExtra("ERROR_MESSAGE_VISIBLE", true);
        LocalBroadcastManager.getInstance(hostContext).sendBroadcast(intent);
        // Nothing about the views changes unless the fragment is attached and its tab is visible.
        if (getActivity() == null || !isVisibleToUser)
            return;


        // A row whose Shown flag is still false has received no items, so it is removed from the
        // layout; rows that did load stay as they are.
        if (!latestShown) {
            latestTab.setVisibility(View.GONE);
        }
        if (!recentShown) {
            recentTab.setVisibility(View.GONE);
        }
        if (!comediesShown) {
            comediesTab.setVisibility(View.GONE);
        }
        if (!dramaShown) {
            dramaTab.setVisibility(View.GONE);
        }
        if (!hollywoodShown) {
            hollywoodTab.setVisibility(View.GONE);
        }
        if (!thrillerShown) {
            thrillerTab.setVisibility(View.GONE);
        }
        if (!romanceShown) {
            romanceTab.setVisibility(View.GONE);
        }
        if (!horrorShown) {
            horrorTab.setVisibility(View.GONE);
        }
        if (!genresShown) {
            genreTab.setVisibility(View.GONE);
        }
        if (!actionShown) {
            actionTab.setVisibility(View.GONE);
        }
        if (!romanticShown) {
            romanticTab.setVisibility(View.GONE);
        }
        if (!languagesShown) {
            languagesTab.setVisibility(View.GONE);
        }
        if (!familyShown) {
            familyTab.setVisibility(View.GONE);
        }
        if (!documentaryShown) {
            documentaryTab.setVisibility(View.GONE);
        }

        // Hidden here as well, because a failed chain never reaches fadeInContent.
        progressBar.setVisibility(View.GONE);

        // Example: the first release-date request fails, so latestShown is false and latestAll is
        // the empty list from initData, and the unavailable layout replaces the container. If a
        // latest page has loaded, the container stays visible even when other rows are hidden.
        if (!latestShown && latestAll != null && latestAll.isEmpty()) {
            unavailableLayout.setVisibility(View.VISIBLE);
            movieContainer.setVisibility(View.GONE);
        } else {
            unavailableLayout.setVisibility(View.GONE);
            movieContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Called once the latest row's first page arrives, whether it had items or not.
     */
    public final void fadeInContent() {
        // The change is posted to the main looper with a 10 ms delay instead of running inline
        // within the response callback.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            movieFragmentLayout.setVisibility(View.VISIBLE);
            movieFragmentLayout.animate().alpha(1f);
            // The fade-out is started but the bar is set to GONE at once, so it vanishes without
            // waiting for the animation.
            progressBar.animate().alpha(0f);
            progressBar.setVisibility(View.GONE);
        }, 10);
    }

    /**
     * 1003 is the request code passed when onClick opens the Wi-Fi settings. On that result it
     * starts DashboardActivity in a fresh task, whatever resultCode is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1003 == requestCode) {
            Intent homeActivity = new Intent(hostContext, DashboardActivity.class);
            // NEW_TASK with CLEAR_TASK removes the existing activities, so the dashboard starts
            // over instead of stacking on top.
            homeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(homeActivity);
        }
    }

    /**
     * Loads the latest row and starts the request chain; setUserVisibleHint calls it with skip 0
     * and "-releaseDate". Only a first-page response moves on to loadRecentMovies, so a load-more
     * response only appends to this row.
     */
    public final void loadMoviesOrderedBy(int skip, String orderedBy) {
        if (AppHelper.isNetworkAvailable(activity)) {

            progressBar.setVisibility(View.VISIBLE);

            // The language code comes from hostContext through CommonUtils, the same as in
            // loadRecentMovies.
            jaltetoAccess.getMoviesListOrderedBy(skip, 10, orderedBy, CommonUtils.getLanguageCode(hostContext), new IMoviesController() {
                @Override
                public void onError(Exception e) {
                    // A failure clears the loading flag so scrolling can ask again. The empty
                    // state is shown only while latestMovies is empty: on the very first request
                    // that is the list from initData, but after a page has loaded a failed next
                    // page changes nothing else.
                    if (activity == null) return;
                    activity.runOnUiThread(() -> {
                        latestLoadingMore = false;
                        if (latestMovies != null && latestMovies.isEmpty()) {
                            showEmptyState();
                        }
                    });
                }

                @Override
                public void onSuccess(MoviesListDTO moviesListDTO) {
                    // A null DTO is ignored: no flag is reset, the progress bar stays as it was
                    // and the chain does not continue.
                    if (moviesListDTO != null) {
                        if (activity != null) {
                            // Everything below changes views and shared lists, so it is posted to
                            // the UI thread.
                            activity.runOnUiThread(() -> {
                                // The DTO values replace the previous page's values before the
                                // branch, so the paging fields always describe the response just
                                // received.
                                latestMovies = moviesListDTO.getMovies();
                                latestPrevPage = moviesListDTO.getPrevPage();
                                latestNextPage = moviesListDTO.getNextPage();
                                latestTotal = moviesListDTO.getTotalCount();
                                latestShown = true;

                                // A set loading flag means a scroll already asked for this page,
                                // so the movies are appended instead of replacing the row.
                                if (latestLoadingMore) {
                                    // The page is copied to a local because latestMovies may be
                                    // replaced by another response before the delayed append runs.
                                    List<Movies> newMovies = latestMovies;
                                    // The null entry is the placeholder that appendLatest removes
                                    // again, as its own comment says.
                                    latestAll.add(null);
                                    ListHelper.scrollToEnd(latestAll, -1, latestRecycler);
                                    // The append runs 1000 ms later through postDelayed on the
                                    // object returned by ListHelper.notifyItemInserted.
                                    ListHelper.notifyItemInserted(latestAll, -1, latestAdapter).postDelayed(() -> {
                                        appendLatest(newMovies);
                                    }, 1000);
                                } else {
                                    // An empty or null first page hides the whole container, and
                                    // shows the "no data" toast only if the tab is visible.
                                    if (latestMovies == null || latestMovies.isEmpty()) {
                                        latestShown = false;
                                        movieContainer.setVisibility(View.GONE);
                                        if (isVisibleToUser) {
                                            CommonUtils.showNoDataToast(hostContext);
                                        }
                                    } else {
                                        // From here latestAll and latestMovies refer to the same
                                        // list object, so later appends add to the list received
                                        // with the first page.
                                        latestAll = latestMovies;
                                        latestTab.setVisibility(View.VISIBLE);
                                        latestRecycler.setVisibility(View.VISIBLE);
                                        latestAdapter.setMovies(latestMovies);
                                        List<Movies> movieList = latestMovies;
                                        // The carousel shows at most the first four movies: a page
                                        // of 10 gives a copied sub-list of 4, while a page of 3 is
                                        // used as it is.
                                        pageIndicator.setVisibility(View.VISIBLE);
                                        List<Movies> subList = movieList;
                                        if (movieList != null && movieList.size() > 4)
                                            subList = new ArrayList<>(movieList.subList(0, 4));
                                        LoopingViewPager pager = viewPagerRef.get();
                                        pager.setClipToPadding(false);
                                        // Side padding of 40 with clipToPadding off lets the
                                        // neighbouring carousel pages show at the edges, with a 20
                                        // margin between pages.
                                        pager.setPadding(40, 20, 40, 0);
                                        pager.setPageMargin(20);
                                        pager.setAdapter(new MovieClickHandler(hostContext, subList, true));
                                        // The indicator count is read from the pager after its
                                        // adapter is set, rather than taken from the size of the
                                        // sub-list.
                                        int indicatorCount = pager.getIndicatorCount();
                                        pageIndicator.setCount(indicatorCount);
                                        // Page changes in the carousel go to
                                        // MovieTabPageScrollForwarder, which is handed the
                                        // fragment.
                                        pager.setIndicatorPageChangeListener(new MovieTabPageScrollForwarder(MovieTabFragment.this));
                                    }
                                    // Runs for both the empty and the non-empty first page, so the
                                    // layout fades in and the progress bar goes away either way.
                                    fadeInContent();
                                    // Continues the chain with the recent row, sorted by newest
                                    // creation time.
                                    loadRecentMovies(MovieTabFragment.this, 0, "-createdTime");/*load Sorted by createdTime*/
                                }
                            });
                        }
                    }
                }
            });
        } else {
            // Offline, the bar is hidden and a toast is shown; no request is made and the chain
            // does not start.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finishes a load-more for the action row. Example: 10 movies plus the null placeholder make
     * 11 entries; removing the last leaves 10, so position 10 (the placeholder's) is reported as
     * removed, then 10 new movies make 20 and the adapter is given the full list.
     */
    public void appendAction(List<Movies> movies) {
        //Remove the null item at last, to show progress bar
        ListHelper.removeFromEnd(actionAll, -1);
        int startIndex = actionAll.size();
        actionAdapter.notifyItemRemoved(startIndex);
        actionAll.addAll(movies);
        actionAdapter.setMovies(actionAll);
        // Clearing the flag last lets the next scroll ask for another page only after this one is
        // in.
        actionLoadingMore = false;
    }

    /**
     * Same steps as appendAction, applied to the comedy lists and adapter.
     */
    public void appendComedy(List<Movies> movies) {
        //Remove the null item at last, to show progress bar
        ListHelper.removeFromEnd(comediesAll, -1);
        int startIndex = comediesAll.size();
        comediesAdapter.notifyItemRemoved(startIndex);
        comediesAll.addAll(movies);
        comediesAdapter.setMovies(comediesAll);
        comediesLoadingMore = false;
    }

    /**
     * Same steps as appendAction, applied to the documentary lists and adapter.
     */
    public void appendDocumentary(List<Movies> movies) {
        //Remove the null item at last, to show progress bar
        ListHelper.removeFromEnd(documentaryAll, -1);
        int startIndex = documentaryAll.size();
        documentaryAdapter.notifyItemRemoved(startIndex);
        documentaryAll.addAll(movies);
        documentaryAdapter.setMovies(documentaryAll);
        documentaryLoadingMore = false;
    }

    /**
     * Loads the action row and is called with page 0 by onSuccess(GenresDTO). Both the success and
     * the empty-failure paths go on to the romantic row.
     */
    public final void loadActionMovies(int page) {
        if (AppHelper.isNetworkAvailable(activity)) {

            progressBar.setVisibility(View.VISIBLE);

            // The filter value "Action & Adventure" is also the filter_name sent by the action
            // view-all case.
            jaltetoAccess.getMoviesList(page, 10, "genre", "Action & Adventure", new IMoviesController() {
                @Override
                public void onError(Exception e) {
                    // A failure clears the loading flag. Only while the row has no movies is the
                    // tab hidden and the chain carried on to the romantic row; after a page has
                    // loaded, a failure ends the chain here.
                    if (activity == null) return;
                    activity.runOnUiThread(() -> {
                        actionLoadingMore = false;
                        if (actionMovies != null && actionMovies.isEmpty()) {
                            actionTab.setVisibility(View.GONE);
                            loadRomanticMovies(MovieTabFragment.this, 0);
                        }
                    });

                }

                @Override
                public void onSuccess(MoviesListDTO moviesListDTO) {
                    // A null DTO ends this step without loading the romantic row.
                    if (moviesListDTO != null) {
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                actionMovies = moviesListDTO.getMovies();
                                actionPrevPage = moviesListDTO.getPrevPage();
                                actionNextPage = moviesListDTO.getNextPage();
                                actionTotal = moviesListDTO.getTotalCount();
                                actionShown = true;

                                // A set loading flag means the page is appended after a null
                                // placeholder and a 1000 ms delay, as in the latest row.
                                if (actionLoadingMore) {
                                    List<Movies> newMovies = actionMovies;
                                    actionAll.add(null);
                                    ListHelper.scrollToEnd(actionAll, -1, actionRecycler);
                                    ListHelper.notifyItemInserted(actionAll, -1, actionAdapter).postDelayed(() -> {
                                        appendAction(newMovies);
                                    }, 1000);
                                } else {
                                    // An empty first page hides only the action tab, unlike the
                                    // latest row, which hides the whole container.
                                    if (actionMovies == null || actionMovies.isEmpty()) {
                                        actionShown = false;
                                        actionTab.setVisibility(View.GONE);
                                    } else {
                                        // actionAll now refers to the response list itself, so
                                        // later appends extend it.
                                        actionAll = actionMovies;
                                        actionTab.setVisibility(View.VISIBLE);
                                        actionRecycler.setVisibility(View.VISIBLE);
                                        actionAdapter.setMovies(actionMovies);
                                    }
                                }
                                // Runs after either branch, so a load-more response also requests
                                // the romantic row's first page.
                                loadRomanticMovies(MovieTabFragment.this, 0);
                            });
                        }
                    }
                }
            });

        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same steps as appendAction, applied to the drama lists and adapter.
     */
    public void appendDrama(List<Movies> movies) {
        //Remove the null item at last, to show progress bar
        ListHelper.removeFromEnd(dramaAll, -1);
        int startIndex = dramaAll.size();
        dramaAdapter.notifyItemRemoved(startIndex);
        dramaAll.addAll(movies);
        dramaAdapter.setMovies(dramaAll);
        dramaLoadingMore = false;
    }

    /**
     * Loads the family row. It is the only loader here that sends both a language code and an
     * extra filter map, and both success and the empty-failure path go on to the documentary row.
     */
    public final void loadFamilyMovies(int page) {
        if (AppHelper.isNetworkAvailable(activity)) {

            progressBar.setVisibility(View.VISIBLE);
            // The map adds suitableForKids=Y to the Family genre filter.
            Map<String, String> filterQuery = new HashMap<>();
            filterQuery.put("suitableForKids", "Y");
            // This overload of getMoviesList takes the language code and the filter map before the
            // callback.
            jaltetoAccess.getMoviesList(page, 10, "genre", "Family", CommonUtils.getLanguageCode(hostContext), filterQuery, new IMoviesController() {
                @Override
                public void onError(Exception e) {
                    if (activity == null) return;
                    activity.runOnUiThread(() -> {
                        // A failed next page lets the row ask for it again on the next scroll.
                        familyLoadingMore = false;
                        // Only an empty row is hidden and passed over to the documentary row; once
                        // a page has loaded, a failure ends the chain here.
                        if (familyMovies != null && familyMovies.isEmpty()) {
                            familyTab.setVisibility(View.GONE);
                            loadDocumentaryMovies(MovieTabFragment.this, 0);
                        }
                    });

                }

                @Override
                public void onSuccess(MoviesListDTO moviesListDTO) {
                    if (moviesListDTO != null) {
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                familyMovies = moviesListDTO.getMovies();
                                familyPrevPage = moviesListDTO.getPrevPage();
                                familyNextPage = moviesListDTO.getNextPage();
                                familyTotal = moviesListDTO.getTotalCount();
                                familyShown = true;

                                // A set loading flag means the page is appended after a
                                // placeholder and a 1000 ms delay through appendFamily.
                                if (familyLoadingMore) {
                                    List<Movies> newMovies = familyMovies;
                                    familyAll.add(null);
                                    ListHelper.scrollToEnd(familyAll, -1, familyRecycler);
                                    ListHelper.notifyItemInserted(familyAll, -1, familyAdapter).postDelayed(() -> {
                                        appendFamily(newMovies);
                                    }, 1000);
                                } else {
                                    // An empty first page hides the family tab and clears
                                    // familyShown so showEmptyState keeps it hidden.
                                    if (familyMovies == null || familyMovies.isEmpty()) {
                                        familyShown = false;
                                        familyTab.setVisibility(View.GONE);
                                    } else {
                                        familyAll = familyMovies;
                                        familyTab.setVisibility(View.VISIBLE);
                                        familyRecycler.setVisibility(View.VISIBLE);
                                        familyAdapter.setMovies(familyMovies);
                                    }
                                }
                                // Runs after either branch, so a load-more response here also
                                // requests the first documentary page.
                                loadDocumentaryMovies(MovieTabFragment.this, 0);
                            });
                        }
                    }
                }
            });

        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, activity.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same steps as appendAction, applied to the hollywood lists and adapter.
     */
    public void appendHollywood(List<Movies> movies) {
        //Remove the null item at last, to show progress bar
        ListHelper.removeFromEnd(hollywoodAll, -1);
        int startIndex = hollywoodAll.size();
        hollywoodAdapter.notifyItemRemoved(startIndex);
        hollywoodAll.addAll(movies);
        hollywoodAdapter.setMovies(hollywoodAll);
        hollywoodLoadingMore = false;
    }

    /**
     * Starts all loading; no other method shown begins the chain.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hidden tab shows no empty state or toast; it reloads when shown again.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // Each time the tab becomes visible, the whole chain restarts from the first request
            // of the latest row.
            loadMoviesOrderedBy(0, "-releaseDate");/*load Sorted by releaseDate*/
        }
    }

    /**
     * Same steps as appendAction, applied to the horror lists and adapter.
     */
    public void appendHorror(List<Movies> movies) {
        //Remove the null item at last, to show progress bar
        ListHelper.removeFromEnd(horrorAll, -1);
        int startIndex = horrorAll.size();
        horrorAdapter.notifyItemRemoved(startIndex);
        horrorAll.addAll(movies);
        horrorAdapter.setMovies(horrorAll);
        horrorLoadingMore = false;
    }

    /**
     * Same steps as appendAction, applied to the family lists and adapter; it is called 1000 ms
     * after a family load-more response.
     */
    public void appendFamily(List<Movies> movies) {
        //Remove the null item at last, to show progress bar
        ListHelper.removeFromEnd(familyAll, -1);
        int startIndex = familyAll.size();
        familyAdapter.notifyItemRemoved(startIndex);
        familyAll.addAll(movies);
        familyAdapter.setMovies(familyAll);
        familyLoadingMore = false;
    }

    /**
     * Same steps as appendAction for the latest row; this list is also the one shared with
     * latestMovies after the first page.
     */
    public void appendLatest(List<Movies> movies) {
        //Remove the null item at last, to show progress bar
        ListHelper.removeFromEnd(latestAll, -1);
        int startIndex = latestAll.size();
        latestAdapter.notifyItemRemoved(startIndex);
        latestAll.addAll(movies);
        latestAdapter.setMovies(latestAll);
        latestLoadingMore = false;
    }

    /**
     * Same steps as appendAction, applied to the recent lists and adapter.
     */
    public void appendRecent(List<Movies> movies) {
        //Remove the null item at last, to show progress bar
        ListHelper.removeFromEnd(recentAll, -1);
        int startIndex = recentAll.size();
        recentAdapter.notifyItemRemoved(startIndex);
        recentAll.addAll(movies);
        recentAdapter.setMovies(recentAll);
        recentLoadingMore = false;
    }

    /**
     * Same steps as appendAction, applied to the romance lists and adapter.
     */
    public void appendRomance(List<Movies> movies) {
        //Remove the null item at last, to show progress bar
        ListHelper.removeFromEnd(romanceAll, -1);
        int startIndex = romanceAll.size();
        romanceAdapter.notifyItemRemoved(startIndex);
        romanceAll.addAll(movies);
        romanceAdapter.setMovies(romanceAll);
        romanceLoadingMore = false;
    }

    /**
     * Same steps as appendAction, applied to the lists of the "Romance,Comedy" row.
     */
    public void appendRomantic(List<Movies> movies) {
        //Remove the null item at last, to show progress bar
        ListHelper.removeFromEnd(romanticAll, -1);
        int startIndex = romanticAll.size();
        romanticAdapter.notifyItemRemoved(startIndex);
        romanticAll.addAll(movies);
        romanticAdapter.setMovies(romanticAll);
        romanticLoadingMore = false;
    }


    /**
     * Same steps as appendAction, applied to the thriller lists and adapter.
     */
    public void appendThriller(List<Movies> movies) {
        //Remove the null item at last, to show progress bar
        ListHelper.removeFromEnd(thrillerAll, -1);
        int startIndex = thrillerAll.size();
        thrillerAdapter.notifyItemRemoved(startIndex);
        thrillerAll.addAll(movies);
        thrillerAdapter.setMovies(thrillerAll);
        thrillerLoadingMore = false;
    }

    /**
     * Opens ViewMoreActivity with a "type_view_all" number, adding a "filter_name" for the genre
     * rows and a parcelable list for the genre and language rows. The retry and Wi-Fi views are
     * handled at the end. Ids not listed do nothing.
     */
    @Override
    public void onClick(View view) {
        // Built before the switch and reused by most cases; the genre, language and retry cases
        // replace it.
        Intent viewAllIntent = new Intent(getContext(), ViewMoreActivity.class);
        switch (view.getId()) {
            // The latest and recent cases pass only the type value, with no filter name.
            case R.id.text_view_view_all_latest:
            case R.id.tv_lat_movies_more: {
                viewAllIntent.putExtra("type_view_all", 7);
                startActivity(viewAllIntent);
                break;
            }
            case R.id.text_view_view_all_recent:
            case R.id.tv_recent_movies_more: {
                viewAllIntent.putExtra("type_view_all", 8);
                startActivity(viewAllIntent);
                break;
            }
            // Each genre row passes type 9 with its genre name as filter_name; the family case is
            // the one genre row that passes 10 instead.
            case R.id.text_view_view_all_comedies:
            case R.id.tv_comedy_movies_more: {
                viewAllIntent.putExtra("type_view_all", 9);
                viewAllIntent.putExtra("filter_name", "Comedy");
                startActivity(viewAllIntent);
                break;
            }
            case R.id.text_view_view_all_drama:
            case R.id.tv_drama_movies_more: {
                viewAllIntent.putExtra("type_view_all", 9);
                viewAllIntent.putExtra("filter_name", "Drama");
                startActivity(viewAllIntent);
                break;
            }
            case R.id.text_view_view_all_hollywood:
            case R.id.tv_hollywood_movies_more: {
                viewAllIntent.putExtra("type_view_all", 9);
                viewAllIntent.putExtra("filter_name", "Hollywood");
                startActivity(viewAllIntent);
                break;
            }
            case R.id.text_view_view_all_thriller:
            case R.id.tv_thriller_movies_more: {
                viewAllIntent.putExtra("type_view_all", 9);
                viewAllIntent.putExtra("filter_name", "Thriller");
                startActivity(viewAllIntent);
                break;
            }
            case R.id.text_view_view_all_romance:
            case R.id.tv_romance_movies_more: {
                viewAllIntent.putExtra("type_view_all", 9);
                viewAllIntent.putExtra("filter_name", "Romance");
                startActivity(viewAllIntent);
                break;
            }
            case R.id.text_view_view_all_horror:
            case R.id.tv_horror_movies_more: {
                viewAllIntent.putExtra("type_view_all", 9);
                viewAllIntent.putExtra("filter_name", "Horror");
                startActivity(viewAllIntent);
                break;
            }
            // Sends the genres field, which holds the last page received; the cast to ArrayList
            // assumes the DTO returned an ArrayList.
            case R.id.tv_genre_movies_more:
            case R.id.tv_more_genre_titile: {
                viewAllIntent = new Intent(getContext(), ViewMoreActivity.class);
                viewAllIntent.putExtra("type_view_all", 2);
                viewAllIntent.putParcelableArrayListExtra("genre_data", (ArrayList<? extends Parcelable>) genres);
                startActivity(viewAllIntent);
                break;
            }
            case R.id.text_view_view_all_action:
            case R.id.tv_action_movies_more: {
                viewAllIntent.putExtra("type_view_all", 9);
                viewAllIntent.putExtra("filter_name", "Action & Adventure");
                startActivity(viewAllIntent);
                break;
            }
            case R.id.text_view_view_all_romantic:
            case R.id.tv_romantic_movies_more: {
                viewAllIntent.putExtra("type_view_all", 9);
                viewAllIntent.putExtra("filter_name", "Romance,Comedy");
                startActivity(viewAllIntent);
                break;
            }
            // Sends the languages field, which also holds only the most recent page.
            case R.id.text_view_view_all_movies_by_lang_movies_tab:
            case R.id.tv_lang_movies_more_movies_tab: {
                viewAllIntent = new Intent(getContext(), ViewMoreActivity.class);
                viewAllIntent.putExtra("type_view_all", 3);
                viewAllIntent.putParcelableArrayListExtra("language_data", (ArrayList<? extends Parcelable>) languages);
                startActivity(viewAllIntent);
                break;
            }
            // Family uses type 10 together with the "Family" filter name.
            case R.id.text_view_view_all_kids_family:
            case R.id.tv_family_movies_more: {
                viewAllIntent.putExtra("type_view_all", 10);
                viewAllIntent.putExtra("filter_name", "Family");
                startActivity(viewAllIntent);
                break;
            }
            case R.id.text_view_view_all_documentary:
            case R.id.tv_documentary_movies_more: {
                viewAllIntent.putExtra("type_view_all", 9);
                viewAllIntent.putExtra("filter_name", "Documentary");
                startActivity(viewAllIntent);
                break;
            }

            case R.id.btn_try_again: {
                // Reuses the intent from getActivity() with NEW_TASK and CLEAR_TASK, so the
                // existing task is cleared before it starts again.
                viewAllIntent = getActivity().getIntent();
                viewAllIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(viewAllIntent);
                break;
            }
            // The request is started from the activity with code 1003, the value that
            // onActivityResult checks.
            case R.id.tv_open_wifi_settings: {
                Intent openWifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                getActivity().startActivityForResult(openWifiSettings, 1003);
                break;
            }

        }

    }

    /**
     * Only calls the BaseFragment version and adds nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Only calls the BaseFragment version and adds nothing.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only calls the BaseFragment version and adds nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shared failure callback for the genre and language requests, both of which receive this
     * fragment as their controller. It logs the message and, while an activity is held, calls
     * showEmptyState 2 seconds later on the main looper; the chain after a failed genre or
     * language request does not continue.
     */
    @Override
    public void onError(Exception e) {
        // String.valueOf turns a missing message into the text "null", so there is always a string
        // to log.
        Log.e("MovieTabFragment", String.valueOf(e.getLocalizedMessage()));
        if (activity != null)
            new Handler(Looper.getMainLooper()).postDelayed(this::showEmptyState, 2 * 1000);
    }

    /**
     * Handles the genre list response. A load-more adds a footer and appends after 2000 ms. A
     * first page either hides the row when it is empty or copies the items into genresAll. Either
     * way the action row is requested next.
     */
    @Override
    public void onSuccess(GenresDTO genresDTO) {
        // A null DTO is ignored and the action row is never requested.
        if (genresDTO != null) {
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    genres = genresDTO.getGenres();
                    genresNextPage = genresDTO.getNextPage();
                    // The DTO count is taken through intValue() before being stored in the long
                    // field.
                    genresTotal = genresDTO.getTotalCount().intValue();
                    if (genresLoadingMore) {
                        // The page is held in a local so that a later response replacing genres
                        // cannot change what the delayed append adds.
                        List<Genres> newGenres = genres;
                        genresAdapter.addLoadingFooter(genresRecycler);
                        // Handler() is bound to the looper of the thread that creates it, here the
                        // UI thread inside runOnUiThread. The genre append waits 2000 ms, twice
                        // the wait used by the other rows.
                        new Handler().postDelayed(() -> {
                            // Drops the loading footer, the last entry of the adapter's own list,
                            // before the new page is added.
                            genresAdapter.genres.remove(genresAdapter.genres.size() - 1);
                            genresAdapter.notifyItemRemoved(genresAdapter.genres.size());
                            int startIndex = genresAll.size();
                            genresAdapter.notifyItemRemoved(startIndex);
                            // New genres are added to genresAll, and the adapter is then given
                            // that combined list.
                            genresAll.addAll(newGenres);
                            genresAdapter.setGenres(genresAll);
                            genresLoadingMore = false;
                        }, 2000);
                    } else {
                        // An empty first page hides the genre tab, and genresShown stays false so
                        // showEmptyState keeps it hidden.
                        if (genres == null || genres.isEmpty()) {
                            genresShown = false;
                            genreTab.setVisibility(View.GONE);
                        } else {
                            // genresAll is cleared and refilled instead of reassigned, so it
                            // remains a separate list from genres; the adapter is first given the
                            // response list itself.
                            if (!genresAll.isEmpty())
                                genresAll.clear();
                            genresAll.addAll(genres);
                            genresShown = true;
                            genreTab.setVisibility(View.VISIBLE);
                            genresRecycler.setVisibility(View.VISIBLE);
                            genreTitleIcon.setVisibility(View.VISIBLE);
                            genresAdapter.setGenres(genres);
                        }
                    }
                    // Runs after every branch, so the action row loads even when the genre row is
                    // hidden or only appended to.
                    loadActionMovies(0);
                });
            }
        }
    }

    /**
     * Handles the language list response in the same way as the genre handler, with a 1000 ms
     * delay. Unlike genres, it marks the row shown before branching, and it always goes on to the
     * family row.
     */
    @Override
    public void onSuccess(LanguageDTO languageDTO) {
        if (languageDTO != null) {
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    languages = languageDTO.getLanguages();
                    languagesNextPage = languageDTO.getNextPage();
                    languagesTotal = languageDTO.getTotalCount();
                    // Set before the branch, so a load-more response leaves the row marked as
                    // shown even if its page is empty.
                    languagesShown = true;
                    if (languagesLoadingMore) {
                        // Kept in a local so the delayed append adds this page even if languages
                        // is replaced first.
                        List<Language> newLanguages = languages;
                        languagesAdapter.addLoadingFooter(languagesRecycler);
                        // Handler() runs on the UI thread here because this code is already inside
                        // runOnUiThread.
                        new Handler().postDelayed(() -> {
                            languagesAdapter.languages.remove(languagesAdapter.languages.size() - 1);
                            languagesAdapter.notifyItemRemoved(languagesAdapter.languages.size());
                            int startIndex = languagesAll.size();
                            languagesAdapter.notifyItemRemoved(startIndex);
                            languagesAll.addAll(newLanguages);
                            languagesAdapter.setLanguages(languagesAll);
                            languagesLoadingMore = false;
                        }, 1000);
                    } else {
                        // An empty first page turns languagesShown back to false and hides the
                        // tab.
                        if (languages == null || languages.isEmpty()) {
                            languagesShown = false;
                            languagesTab.setVisibility(View.GONE);
                        } else {
                            languagesShown = true;
                            // Cleared and refilled rather than reassigned, so languagesAll stays a
                            // separate list from the languages page.
                            if (!languagesAll.isEmpty())
                                languagesAll.clear();
                            languagesAll.addAll(languages);
                            languagesTab.setVisibility(View.VISIBLE);
                            languagesRecycler.setVisibility(View.VISIBLE);
                            languagesViewAll.setVisibility(View.VISIBLE);
                            languagesAdapter.setLanguages(languages);
                        }
                    }
                    // Continues the chain with the first family page after either branch.
                    loadFamilyMovies(0);
                });
            }
        }
    }


}
