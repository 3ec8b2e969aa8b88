package app.kids;

import android.os.Handler;
import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import java.util.List;

/**
 * Applies a page of romantic-row movies on the UI thread. The first page replaces the list, and
 * later pages are appended through appendRomantic.
 */
public class RomanticMoviesCallback implements IMoviesController {
    public final MovieTabFragment fragment;

    public RomanticMoviesCallback(MovieTabFragment fragment) {
        this.fragment = fragment;
    }
    /** {@inheritDoc} */
    @Override
    public void onError(Exception e) {
        if (fragment.activity == null) return;
        fragment.activity.runOnUiThread(() -> {
            // A failed next page lets the row ask for it again on the next scroll.
            fragment.romanticLoadingMore = false;
            // The row is hidden only when an earlier response left an empty list. A null list,
            // meaning no response yet, or a filled list keeps the row.
            if (fragment.romanticMovies != null) {
                if (fragment.romanticMovies.isEmpty()){
                    fragment.romanticTab.setVisibility(View.GONE);
                    MovieTabFragment.loadLanguages(fragment, 0);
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
                    fragment.romanticMovies = response.getMovies();
                    fragment.romanticPrevPage = response.getPrevPage();
                    fragment.romanticNextPage = response.getNextPage();
                    fragment.romanticTotal = response.getTotalCount();
                    // romanticShown ends up true after any response except an empty first page,
                    // which resets it below.
                    fragment.romanticShown = true;
                    if (fragment.romanticLoadingMore) {
                        // A null placeholder row is added and scrolled into view. appendRomantic
                        // runs one second later with this page captured, since romanticMovies may
                        // be replaced by then.
                        List<Movies> prevMovies = fragment.romanticMovies;
                        fragment.romanticAll.add(null);
                        fragment.romanticRecycler.scrollToPosition(fragment.romanticAll.size() - 1);
                        fragment.romanticAdapter.notifyItemInserted(fragment.romanticAll.size() - 1);
                        new Handler().postDelayed(() -> fragment.appendRomantic(prevMovies), 1000);

                    } else {
                        if (fragment.romanticMovies != null && !fragment.romanticMovies.isEmpty()) {
                            // romanticAll and romanticMovies refer to the same list object after
                            // this assignment.
                            fragment.romanticAll = fragment.romanticMovies;

                            fragment.romanticTab.setVisibility(View.VISIBLE);
                            fragment.romanticRecycler.setVisibility(View.VISIBLE);
                            fragment.romanticAdapter.setMovies(fragment.romanticMovies);
                        } else {
                            fragment.romanticShown = false;
                            fragment.romanticTab.setVisibility(View.GONE);
                        }
                    }
                    MovieTabFragment.loadLanguages(fragment, 0);
                });
            }
        }
    }
}
