package app.kids;

import android.os.Handler;
import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import java.util.List;

/**
 * Applies a page of primary-row movies on the UI thread. The first page replaces the list, and
 * later pages are appended through appendRomantic.
 */
public class PrimaryMoviesCallback implements IMoviesController {
    public final MovieTabFragment fragment;

    public PrimaryMoviesCallback(MovieTabFragment fragment) {
        this.fragment = fragment;
    }
    /** {@inheritDoc} */
    @Override
    public void onError(Exception e) {
        fragment.activity.runOnUiThread(() -> {
            // The row is hidden only when an earlier response left an empty list. A null list,
            // meaning no response yet, or a filled list keeps the row.
            if (fragment.primaryMovies != null) {
                if (fragment.primaryMovies.isEmpty()){
                    fragment.primaryLayout.setVisibility(View.GONE);
                    MovieTabFragment.setProgressVisibility(fragment, 0);
                }
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void onSuccess(MoviesListDTO response) {
        if (response != null) {
            if (fragment.activity != null) {
                fragment.activity.runOnUiThread(() -> {
                    fragment.primaryMovies = response.getMovies();
                    fragment.primaryPrevPage = response.getPrevPage();
                    fragment.primaryNextPage = response.getNextPage();
                    fragment.primaryTotalCount = response.getTotalCount();
                    // primaryLoading ends up true after any response except an empty first page,
                    // which resets it below.
                    fragment.primaryLoading = true;
                    if (fragment.primaryLoadingMore) {
                        // A null placeholder row is added and scrolled into view. appendRomantic
                        // runs one second later with this page captured, since primaryMovies may
                        // be replaced by then.
                        List<Movies> prevMovies = fragment.primaryMovies;
                        fragment.primaryList.add(null);
                        fragment.primaryRecycler.scrollToPosition(fragment.primaryList.size() - 1);
                        fragment.primaryAdapter.c(fragment.primaryList.size() - 1);
                        new Handler().postDelayed(() -> fragment.appendRomantic(prevMovies), 1000);

                    } else {
                        if (fragment.primaryMovies != null && !fragment.primaryMovies.isEmpty()) {
                            // primaryList and primaryMovies refer to the same list object after
                            // this assignment.
                            fragment.primaryList = fragment.primaryMovies;

                            fragment.primaryLayout.setVisibility(View.VISIBLE);
                            fragment.primaryRecycler.setVisibility(View.VISIBLE);
                            fragment.primaryAdapter.setMovies(fragment.primaryMovies);
                        } else {
                            fragment.primaryLoading = false;
                            fragment.primaryLayout.setVisibility(View.GONE);
                        }
                    }
                    MovieTabFragment.setProgressVisibility(fragment, 0);
                });
            }
        }
    }
}
