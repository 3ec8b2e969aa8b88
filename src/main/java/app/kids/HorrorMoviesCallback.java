package app.kids;

import android.os.Handler;
import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import java.util.List;

/**
 * Applies a page of horror-row movies on the UI thread. The first page replaces the list, and
 * later pages are appended through appendHorror. Every response then requests the next row.
 */
public class HorrorMoviesCallback implements IMoviesController {
    public final MovieTabFragment fragment;

    public HorrorMoviesCallback(MovieTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Exception e) {
        if (fragment.activity == null) return;
        fragment.activity.runOnUiThread(() -> {
            // A failed next page lets the row ask for it again on the next scroll.
            fragment.horrorLoadingMore = false;
            // The row is hidden and the chain goes on only when no page has been shown yet.
            if (fragment.horrorMovies != null && fragment.horrorMovies.isEmpty()) {
                fragment.horrorTab.setVisibility(View.GONE);
                MovieTabFragment.loadGenres(fragment, 0);
            }
        });
    }

    @Override
    public void onSuccess(MoviesListDTO response) {
        if (response != null && fragment.activity != null) {
            fragment.activity.runOnUiThread(() -> {
                fragment.horrorMovies = response.getMovies();
                fragment.horrorPrevPage = response.getPrevPage();
                fragment.horrorNextPage = response.getNextPage();
                fragment.horrorTotal = response.getTotalCount();
                fragment.horrorShown = true;
                if (fragment.horrorLoadingMore) {
                    // Placeholder row first; the page captured here is appended one second later.
                    List<Movies> newMovies = fragment.horrorMovies;
                    fragment.horrorAll.add(null);
                    fragment.horrorRecycler.scrollToPosition(fragment.horrorAll.size() - 1);
                    fragment.horrorAdapter.notifyItemInserted(fragment.horrorAll.size() - 1);
                    new Handler().postDelayed(() -> fragment.appendHorror(newMovies), 1000);
                } else {
                    if (fragment.horrorMovies != null && !fragment.horrorMovies.isEmpty()) {
                        fragment.horrorAll = fragment.horrorMovies;
                        fragment.horrorTab.setVisibility(View.VISIBLE);
                        fragment.horrorRecycler.setVisibility(View.VISIBLE);
                        fragment.horrorAdapter.setMovies(fragment.horrorMovies);
                    } else {
                        fragment.horrorShown = false;
                        fragment.horrorTab.setVisibility(View.GONE);
                    }
                }
                MovieTabFragment.loadGenres(fragment, 0);
            });
        }
    }
}
