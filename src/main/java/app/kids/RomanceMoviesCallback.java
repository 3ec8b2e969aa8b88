package app.kids;

import android.os.Handler;
import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import java.util.List;

/**
 * Applies a page of romance-row movies on the UI thread. The first page replaces the list, and
 * later pages are appended through appendRomance. Every response then requests the next row.
 */
public class RomanceMoviesCallback implements IMoviesController {
    public final MovieTabFragment fragment;

    public RomanceMoviesCallback(MovieTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Exception e) {
        if (fragment.activity == null) return;
        fragment.activity.runOnUiThread(() -> {
            // A failed next page lets the row ask for it again on the next scroll.
            fragment.romanceLoadingMore = false;
            // The row is hidden and the chain goes on only when no page has been shown yet.
            if (fragment.romanceMovies != null && fragment.romanceMovies.isEmpty()) {
                fragment.romanceTab.setVisibility(View.GONE);
                MovieTabFragment.loadHorrorMovies(fragment, 0);
            }
        });
    }

    @Override
    public void onSuccess(MoviesListDTO response) {
        if (response != null && fragment.activity != null) {
            fragment.activity.runOnUiThread(() -> {
                fragment.romanceMovies = response.getMovies();
                fragment.romancePrevPage = response.getPrevPage();
                fragment.romanceNextPage = response.getNextPage();
                fragment.romanceTotal = response.getTotalCount();
                fragment.romanceShown = true;
                if (fragment.romanceLoadingMore) {
                    // Placeholder row first; the page captured here is appended one second later.
                    List<Movies> newMovies = fragment.romanceMovies;
                    fragment.romanceAll.add(null);
                    fragment.romanceRecycler.scrollToPosition(fragment.romanceAll.size() - 1);
                    fragment.romanceAdapter.notifyItemInserted(fragment.romanceAll.size() - 1);
                    new Handler().postDelayed(() -> fragment.appendRomance(newMovies), 1000);
                } else {
                    if (fragment.romanceMovies != null && !fragment.romanceMovies.isEmpty()) {
                        fragment.romanceAll = fragment.romanceMovies;
                        fragment.romanceTab.setVisibility(View.VISIBLE);
                        fragment.romanceRecycler.setVisibility(View.VISIBLE);
                        fragment.romanceAdapter.setMovies(fragment.romanceMovies);
                    } else {
                        fragment.romanceShown = false;
                        fragment.romanceTab.setVisibility(View.GONE);
                    }
                }
                MovieTabFragment.loadHorrorMovies(fragment, 0);
            });
        }
    }
}
