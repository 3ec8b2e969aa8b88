package app.kids;

import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import outline.ListHelper;

import java.util.List;

/**
 * Delivers a page of comedy movies to a MovieTabFragment; every fragment field is changed only
 * inside runOnUiThread.
 */
public class MovieTabComedyMoviesCallback implements IMoviesController {
    public final MovieTabFragment fragment;
    public MovieTabComedyMoviesCallback(MovieTabFragment f){fragment=f;}
    @Override public void onSuccess(MoviesListDTO dto) {
        // A null result or a missing activity drops the response without touching the loading
        // state.
        if (dto==null||fragment.activity==null) return;
        fragment.activity.runOnUiThread(() -> {
            fragment.comediesMovies = dto.getMovies();
            fragment.comediesShown = true; fragment.comediesPrevPage = dto.getPrevPage();
            fragment.comediesNextPage = dto.getNextPage(); fragment.comediesTotal = dto.getTotalCount();
            if (fragment.comediesLoadingMore) {
                // Add a placeholder row, then append the new page after a short delay.
                List<Movies> appended = fragment.comediesMovies;
                fragment.comediesAll.add(null); ListHelper.scrollToEnd(fragment.comediesAll, -1, fragment.comediesRecycler);
                // The delayed call uses the captured page, so a response that replaces
                // comediesMovies within the 1000 ms delay does not change what gets appended.
                ListHelper.notifyItemInserted(fragment.comediesAll, -1, fragment.comediesAdapter).postDelayed(() -> fragment.appendComedy(appended), 1000);
            } else {
                if (fragment.comediesMovies != null && !fragment.comediesMovies.isEmpty()) {
                    // comediesAll now refers to the same list object as comediesMovies, so a later
                    // add to one also shows up in the other.
                    fragment.comediesAll = fragment.comediesMovies;
                    fragment.comediesTab.setVisibility(View.VISIBLE); fragment.comediesRecycler.setVisibility(View.VISIBLE);
                    fragment.comediesAdapter.setMovies(fragment.comediesMovies);
                } else { fragment.comediesShown = false; fragment.comediesTab.setVisibility(View.GONE); }
            }
            // Runs on both branches, before the delayed append fires.
            MovieTabFragment.loadDramaMovies(fragment, 0);
        });
    }
    @Override public void onError(Exception e) {
        if (fragment.activity == null) return;
        fragment.activity.runOnUiThread(() -> {
            // A failed next page lets the row ask for it again on the next scroll.
            fragment.comediesLoadingMore = false;
            // Acts only when comediesMovies exists and is empty; a null or non-empty list leaves the
            // view unchanged.
            if (fragment.comediesMovies != null && fragment.comediesMovies.isEmpty()) { fragment.comediesTab.setVisibility(View.GONE); MovieTabFragment.loadDramaMovies(fragment, 0); }
        });
    }
}
