package app.kids;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import java.util.List;

/**
 * Handles the kids tab's action row. The first page fills the row and then starts the fantasy
 * row; later pages are appended behind a placeholder.
 */
public class ActionMoviesCallback implements IMoviesController {

    public final KidsFragment owner;

    public ActionMoviesCallback(KidsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(MoviesListDTO moviesListDTO) {
        if (moviesListDTO != null) {
            Activity activity = owner.activity;
            if (activity != null) {
                activity.runOnUiThread(() -> {

                    owner.actionMovies = moviesListDTO.getMovies();
                    owner.actionPrevPage = moviesListDTO.getPrevPage();
                    owner.actionNextPage = moviesListDTO.getNextPage();
                    owner.actionTotalCount = moviesListDTO.getTotalCount();

                    if (owner.actionLoadingMore) {
                        // placeholder item for the loading row
                        owner.actionShown.add(null);
                        owner.actionList.scrollToPosition(owner.actionShown.size() - 1);
                        owner.actionAdapter.notifyItemInserted(owner.actionShown.size() - 1);
                        new Handler().postDelayed(() -> owner.appendActionMovies(), 1000);
                    } else {
                        if (owner.actionMovies != null && !owner.actionMovies.isEmpty()) {
                            owner.actionHasData = true;
                            owner.actionShown = owner.actionMovies;
                            owner.actionLayout.setVisibility(View.VISIBLE);
                            owner.actionList.setVisibility(View.VISIBLE);
                            owner.actionAdapter.setMovies(owner.actionMovies);
                        } else {
                            owner.actionLayout.setVisibility(View.GONE);
                        }
                        // The next row is requested whether or not this one returned anything.
                        KidsFragment.loadFantasyMovies(owner, 0);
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
            owner.actionLoadingMore = false;
            if (owner.actionMovies != null && owner.actionMovies.isEmpty()) {
                owner.actionLayout.setVisibility(View.GONE);
                owner.progressBar.setVisibility(View.GONE);
                KidsFragment.loadFantasyMovies(owner, 0);
            }
        });
    }
}
