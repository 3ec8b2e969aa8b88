package app.kids;

import android.os.Handler;
import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import java.util.List;

/**
 * Applies a page of documentary-row movies on the UI thread. The first page replaces the list, and
 * later pages are appended through appendDocumentary.
 */
public class DocumentaryMoviesCallback implements IMoviesController {
    public final MovieTabFragment fragment;

    public DocumentaryMoviesCallback(MovieTabFragment fragment) {
        this.fragment = fragment;
    }

    /** {@inheritDoc} */
    @Override
    public void onError(Exception e) {
        if (fragment.activity == null) return;
        fragment.activity.runOnUiThread(() -> {
            // A failed next page lets the row ask for it again on the next scroll.
            fragment.documentaryLoadingMore = false;
            // The row is hidden only when an earlier response left an empty list. It stays while
            // no response has arrived yet.
            if (fragment.documentaryMovies != null) {
                if (fragment.documentaryMovies.isEmpty())
                    fragment.documentaryTab.setVisibility(View.GONE);
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void onSuccess(MoviesListDTO response) {
        if (response != null) {
            if (fragment.activity != null) {
                fragment.activity.runOnUiThread(() -> {
                    fragment.documentaryMovies = response.getMovies();
                    fragment.documentaryPrevPage = response.getPrevPage();
                    fragment.documentaryNextPage = response.getNextPage();
                    fragment.documentaryTotal = response.getTotalCount();
                    // documentaryShown ends up true after any response except an empty first page,
                    // which resets it below.
                    fragment.documentaryShown = true;
                    if (fragment.documentaryLoadingMore) {
                        // A null placeholder row is shown at the end, and appendDocumentary runs one
                        // second later with this page captured before documentaryMovies can change.
                        List<Movies> prevMovies = fragment.documentaryMovies;
                        fragment.documentaryAll.add(null);
                        fragment.documentaryRecycler.scrollToPosition(fragment.documentaryAll.size() - 1);
                        fragment.documentaryAdapter.notifyItemInserted(fragment.documentaryAll.size() - 1);
                        new Handler().postDelayed(() -> fragment.appendDocumentary(prevMovies), 1000);

                    } else {
                        if (fragment.documentaryMovies != null && !fragment.documentaryMovies.isEmpty()) {
                            // documentaryAll and documentaryMovies refer to the same list object
                            // after this assignment.
                            fragment.documentaryAll = fragment.documentaryMovies;

                            fragment.documentaryTab.setVisibility(View.VISIBLE);
                            fragment.documentaryRecycler.setVisibility(View.VISIBLE);
                            fragment.documentaryAdapter.setMovies(fragment.documentaryMovies);
                        } else {
                            fragment.documentaryShown = false;
                            fragment.documentaryTab.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }
}
