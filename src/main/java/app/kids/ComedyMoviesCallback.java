package app.kids;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import java.util.List;

/**
 * Handles the kids tab's comedy row. The first page fills the row and then starts the action
 * row; later pages are appended behind a placeholder.
 */
public class ComedyMoviesCallback implements IMoviesController {

    public final KidsFragment owner;

    public ComedyMoviesCallback(KidsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(MoviesListDTO moviesListDTO) {
        if (moviesListDTO != null) {
            Activity activity = owner.activity;
            if (activity != null) {
                activity.runOnUiThread(() -> {

                    owner.comediesMovies = moviesListDTO.getMovies();
                    owner.comediesPrevPage = moviesListDTO.getPrevPage();
                    owner.comediesNextPage = moviesListDTO.getNextPage();
                    owner.comediesTotalCount = moviesListDTO.getTotalCount();

                    if (owner.comediesLoadingMore) {
                        // placeholder item for the loading row
                        owner.comediesShown.add(null);
                        owner.comediesList.scrollToPosition(owner.comediesShown.size() - 1);
                        owner.comediesAdapter.notifyItemInserted(owner.comediesShown.size() - 1);
                        new Handler().postDelayed(() -> owner.appendComedyMovies(), 1000);
                    } else {
                        if (owner.comediesMovies != null && !owner.comediesMovies.isEmpty()) {
                            owner.comediesHasData = true;
                            owner.comediesShown = owner.comediesMovies;
                            owner.comediesLayout.setVisibility(View.VISIBLE);
                            owner.comediesList.setVisibility(View.VISIBLE);
                            owner.comediesAdapter.setMovies(owner.comediesMovies);
                        } else {
                            owner.comediesLayout.setVisibility(View.GONE);
                        }
                        // The next row is requested whether or not this one returned anything.
                        KidsFragment.loadActionMovies(owner, 0);
                    }
                });
            }
        }
    }

    @Override
    public void onError(Exception e) {
        if (owner.activity == null) return;
        owner.activity.runOnUiThread(() -> {
            // A failed next page lets the row ask for it again on the next scroll.
            owner.comediesLoadingMore = false;
            if (owner.comediesMovies != null && owner.comediesMovies.isEmpty()) {
                owner.comediesLayout.setVisibility(View.GONE);
                owner.progressBar.setVisibility(View.GONE);
                KidsFragment.loadActionMovies(owner, 0);
            }
        });
    }
}
