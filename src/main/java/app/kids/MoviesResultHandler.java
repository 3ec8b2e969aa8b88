package app.kids;

import android.os.Handler;
import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import java.util.List;

/**
 * Handles results for MovieTabFragment's recent row. Each success, and each error on an empty
 * list, then calls loadRecentMovies at start 0.
 */
public class MoviesResultHandler implements IMoviesController {
    public final MovieTabFragment owner;

    public MoviesResultHandler(MovieTabFragment t) {
        owner = t;
    }

    @Override
    public void onSuccess(MoviesListDTO moviesListDTO) {
        if (moviesListDTO != null && owner.activity != null) {
            owner.activity.runOnUiThread(() -> {
                owner.fetchedMovies = moviesListDTO.getMovies();
                owner.prevPage = moviesListDTO.getPrevPage();
                owner.nextPage = moviesListDTO.getNextPage();
                owner.totalCount = moviesListDTO.getTotalCount();
                owner.hasData = true;

                if (owner.loadingMore) {

                    // Captured now, so a response arriving within the one-second delay cannot
                    // change which page gets appended.
                    List<Movies> moviesAppend = owner.fetchedMovies;
                    owner.recentDisplayed.add(null);

                    owner.recentList.scrollToPosition(owner.recentDisplayed.size() - 1);
                    owner.recentListAdapter.notifyItemInserted(owner.recentDisplayed.size() - 1);
                    new Handler().postDelayed(() -> owner.appendThriller(moviesAppend), 1000);

                } else {
                    if (owner.fetchedMovies == null || owner.fetchedMovies.isEmpty()) {
                        owner.hasData = false;
                    } else {
                        owner.recentDisplayed = owner.fetchedMovies;
                        owner.recentLayout.setVisibility(View.VISIBLE);
                        owner.recentList.setVisibility(View.VISIBLE);
                        owner.recentListAdapter.a(owner.fetchedMovies);
                    }

                }
                // Runs after both the append path and the first-page path.
                MovieTabFragment.loadRecentMovies(owner, 0);
            });
        }
    }

    @Override
    public void onError(Exception e) {
        owner.activity.runOnUiThread(() -> {
            // Acts only while fetchedMovies is still an empty list.
            if (owner.fetchedMovies != null && owner.fetchedMovies.isEmpty()) {
                owner.recentLayout.setVisibility(View.GONE);
                MovieTabFragment.loadRecentMovies(owner, 0);
            }
        });
    }
}
