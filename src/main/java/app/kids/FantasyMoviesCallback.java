/*
 * Applies a page of fantasy movies to KidsFragment on the UI thread. For a next page
 * (fantasyLoadingMore set), it adds a null placeholder row, scrolls to it, and after 1000 ms calls
 * appendFantasyMovies. For a first page, it replaces the shown list and reveals the row, or hides
 * the list when the page is empty. onError clears the loading flag so scrolling can retry, and
 * hides the row and progress bar when the last page held no movies.
 */
package app.kids;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

public class FantasyMoviesCallback implements IMoviesController {

    public final KidsFragment owner;

    public FantasyMoviesCallback(KidsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(MoviesListDTO moviesListDTO) {
        // A null result changes nothing, including fantasyLoadingMore.
        if (moviesListDTO != null) {
            Activity activity = owner.activity;
            if (activity != null) {
                activity.runOnUiThread(() -> {

                    owner.fantasyMovies = moviesListDTO.getMovies();
                    owner.fantasyPrevPage = moviesListDTO.getPrevPage();
                    owner.fantasyNextPage = moviesListDTO.getNextPage();
                    owner.fantasyTotalCount = moviesListDTO.getTotalCount();


                    if (owner.fantasyLoadingMore) {
                        // placeholder item for the loading row
                        owner.fantasyShown.add(null);
                        owner.fantasyList.scrollToPosition(owner.fantasyShown.size() - 1);
                        owner.fantasyAdapter.notifyItemInserted(owner.fantasyShown.size() - 1);
                        // appendFantasyMovies is given no list, so it works from the owner's
                        // fields as they stand when the delay ends.
                        new Handler().postDelayed(() -> {
                            owner.appendFantasyMovies();


                        }, 1000);
                    } else {
                        if (owner.fantasyMovies != null && !owner.fantasyMovies.isEmpty()) {
                            // fantasyShown becomes the same list object as fantasyMovies, so items
                            // later added to fantasyShown also appear in fantasyMovies.
                            owner.fantasyShown = owner.fantasyMovies;
                            owner.fantasyLayout.setVisibility(View.VISIBLE);
                            owner.fantasyList.setVisibility(View.VISIBLE);
                            owner.fantasyAdapter.setMovies(owner.fantasyMovies);

                        } else {
                            owner.fantasyList.setVisibility(View.GONE);
                        }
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
            owner.fantasyLoadingMore = false;
            // The row is hidden only after an empty page; while fantasyMovies is still null, the
            // visibility is left unchanged.
            if (owner.fantasyMovies != null && owner.fantasyMovies.isEmpty()) {
                owner.fantasyLayout.setVisibility(View.GONE);
                owner.progressBar.setVisibility(View.GONE);
            }
        });
    }
}
