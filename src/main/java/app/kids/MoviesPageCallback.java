package app.kids;

import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import app.util.PathBuilder;

import java.util.List;

/**
 * Delivers a page of recent movies to a MovieTabFragment; every fragment field is changed only
 * inside runOnUiThread.
 */
public class MoviesPageCallback implements IMoviesController {
    public final MovieTabFragment fragment;
    public MoviesPageCallback(MovieTabFragment f){fragment=f;}
    @Override public void onSuccess(MoviesListDTO dto) {
        // A null result or a missing activity drops the response without touching the loading
        // state.
        if (dto==null||fragment.activity==null) return;
        fragment.activity.runOnUiThread(() -> {
            fragment.recentMovies = dto.getMovies();
            fragment.recentHasMovies = true; fragment.recentPrevPage = dto.getPrevPage();
            fragment.recentNextPage = dto.getNextPage(); fragment.recentTotalCount = dto.getTotalCount();
            if (fragment.recentLoadingMore) {
                // Add a placeholder row, then append the new page after a short delay.
                List<Movies> appended = fragment.recentMovies;
                fragment.recentItems.add(null); PathBuilder.scrollToItem(fragment.recentItems, -1, fragment.recentRecyclerView);
                // The delayed call uses the captured page, so a response that replaces
                // recentMovies within the 1000 ms delay does not change what gets appended.
                PathBuilder.notifyItemInserted(fragment.recentItems, -1, fragment.recentAdapter).postDelayed(() -> fragment.appendComedy(appended), 1000);
            } else {
                if (fragment.recentMovies != null && !fragment.recentMovies.isEmpty()) {
                    // recentItems now refers to the same list object as recentMovies, so a later
                    // add to one also shows up in the other.
                    fragment.recentItems = fragment.recentMovies;
                    fragment.recentEmptyView.setVisibility(View.VISIBLE); fragment.recentRecyclerView.setVisibility(View.VISIBLE);
                    fragment.recentAdapter.setMovies(fragment.recentMovies);
                } else { fragment.recentHasMovies = false; fragment.recentEmptyView.setVisibility(View.GONE); }
            }
            // Runs on both branches, before the delayed append fires.
            MovieTabFragment.setRecentLoading(fragment, 0);
        });
    }
    @Override public void onError(Exception e) {
        fragment.activity.runOnUiThread(() -> {
            // Acts only when recentMovies exists and is empty; a null or non-empty list leaves the
            // view unchanged.
            if (fragment.recentMovies != null && fragment.recentMovies.isEmpty()) { fragment.recentEmptyView.setVisibility(View.GONE); MovieTabFragment.setRecentLoading(fragment, 0); }
        });
    }
}
