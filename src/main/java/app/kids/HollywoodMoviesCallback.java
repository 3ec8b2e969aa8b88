package app.kids;

import android.os.Handler;
import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import java.util.List;

/**
 * Applies a page of Hollywood-row movies on the UI thread. The first page replaces the list, and
 * later pages are appended through appendHollywood. Every response then requests the next row.
 */
public class HollywoodMoviesCallback implements IMoviesController {
    public final MovieTabFragment fragment;

    public HollywoodMoviesCallback(MovieTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Exception e) {
        if (fragment.activity == null) return;
        fragment.activity.runOnUiThread(() -> {
            // A failed next page lets the row ask for it again on the next scroll.
            fragment.hollywoodLoadingMore = false;
            // The row is hidden and the chain goes on only when no page has been shown yet.
            if (fragment.hollywoodMovies != null && fragment.hollywoodMovies.isEmpty()) {
                fragment.hollywoodTab.setVisibility(View.GONE);
                MovieTabFragment.loadThrillerMovies(fragment, 0);
            }
        });
    }

    @Override
    public void onSuccess(MoviesListDTO response) {
        if (response != null && fragment.activity != null) {
            fragment.activity.runOnUiThread(() -> {
                fragment.hollywoodMovies = response.getMovies();
                fragment.hollywoodPrevPage = response.getPrevPage();
                fragment.hollywoodNextPage = response.getNextPage();
                fragment.hollywoodTotal = response.getTotalCount();
                fragment.hollywoodShown = true;
                if (fragment.hollywoodLoadingMore) {
                    // Placeholder row first; the page captured here is appended one second later.
                    List<Movies> newMovies = fragment.hollywoodMovies;
                    fragment.hollywoodAll.add(null);
                    fragment.hollywoodRecycler.scrollToPosition(fragment.hollywoodAll.size() - 1);
                    fragment.hollywoodAdapter.notifyItemInserted(fragment.hollywoodAll.size() - 1);
                    new Handler().postDelayed(() -> fragment.appendHollywood(newMovies), 1000);
                } else {
                    if (fragment.hollywoodMovies != null && !fragment.hollywoodMovies.isEmpty()) {
                        fragment.hollywoodAll = fragment.hollywoodMovies;
                        fragment.hollywoodTab.setVisibility(View.VISIBLE);
                        fragment.hollywoodRecycler.setVisibility(View.VISIBLE);
                        fragment.hollywoodAdapter.setMovies(fragment.hollywoodMovies);
                    } else {
                        fragment.hollywoodShown = false;
                        fragment.hollywoodTab.setVisibility(View.GONE);
                    }
                }
                MovieTabFragment.loadThrillerMovies(fragment, 0);
            });
        }
    }
}
