package app.kids;

import android.os.Handler;
import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import java.util.List;

/**
 * Applies a page of secondary-row movies on the UI thread. The first page replaces the list, and
 * later pages are appended through appendAction.
 */
public class SecondaryMoviesCallback implements IMoviesController {
    public final MovieTabFragment fragment;

    public SecondaryMoviesCallback(MovieTabFragment fragment) {
        this.fragment = fragment;
    }

    /** {@inheritDoc} */
    @Override
    public void onError(Exception e) {
        fragment.activity.runOnUiThread(() -> {
            // The row is hidden only when an earlier response left an empty list. It stays while
            // no response has arrived yet.
            if (fragment.secondaryMovies != null) {
                if (fragment.secondaryMovies.isEmpty())
                    fragment.secondaryLayout.setVisibility(View.GONE);
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void onSuccess(MoviesListDTO response) {
        if (response != null) {
            if (fragment.activity != null) {
                fragment.activity.runOnUiThread(() -> {
                    fragment.secondaryMovies = response.getMovies();
                    fragment.secondaryPrevPage = response.getPrevPage();
                    fragment.secondaryNextPage = response.getNextPage();
                    fragment.secondaryTotalCount = response.getTotalCount();
                    // secondaryLoading ends up true after any response except an empty first page,
                    // which resets it below.
                    fragment.secondaryLoading = true;
                    if (fragment.secondaryLoadingMore) {
                        // A null placeholder row is shown at the end, and appendAction runs one
                        // second later with this page captured before secondaryMovies can change.
                        List<Movies> prevMovies = fragment.secondaryMovies;
                        fragment.secondaryList.add(null);
                        fragment.secondaryRecycler.scrollToPosition(fragment.secondaryList.size() - 1);
                        fragment.secondaryAdapter.c(fragment.secondaryList.size() - 1);
                        new Handler().postDelayed(() -> fragment.appendAction(prevMovies), 1000);

                    } else {
                        if (fragment.secondaryMovies != null && !fragment.secondaryMovies.isEmpty()) {
                            // secondaryList and secondaryMovies refer to the same list object
                            // after this assignment.
                            fragment.secondaryList = fragment.secondaryMovies;

                            fragment.secondaryLayout.setVisibility(View.VISIBLE);
                            fragment.secondaryRecycler.setVisibility(View.VISIBLE);
                            fragment.secondaryAdapter.setMovies(fragment.secondaryMovies);
                        } else {
                            fragment.secondaryLoading = false;
                            fragment.secondaryLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }
}
