/*
 * Copies each thriller page into MovieTabFragment's shared thriller fields on the UI thread,
 * through the owner reference held for the callback's lifetime. A page that continues the row is
 * appended through a null placeholder and a delayed appendThriller call; a first page replaces
 * thrillerAll.
 */
package app.kids;

import android.os.Handler;
import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import java.util.List;

/**
 * Handles results for MovieTabFragment's thriller row. Each success, and each error on an empty
 * list, then calls loadRomanceMovies at start 0.
 */
public class ThrillerMoviesCallback implements IMoviesController {
    public final MovieTabFragment owner;

    public ThrillerMoviesCallback(MovieTabFragment t) {
        owner = t;
    }

    @Override
    public void onSuccess(MoviesListDTO moviesListDTO) {
        // A null DTO or a cleared activity makes this do nothing, so the romance row is not
        // started either.
        if (moviesListDTO != null && owner.activity != null) {
            owner.activity.runOnUiThread(() -> {
                owner.thrillerMovies = moviesListDTO.getMovies();
                owner.thrillerPrevPage = moviesListDTO.getPrevPage();
                owner.thrillerNextPage = moviesListDTO.getNextPage();
                owner.thrillerTotal = moviesListDTO.getTotalCount();
                // Set on every success; only an empty first page clears it again.
                owner.thrillerShown = true;

                if (owner.thrillerLoadingMore) {

                    // Captured in a local, so the delayed append adds this page even if a later
                    // response replaces thrillerMovies within the 1000 ms.
                    List<Movies> moviesAppend = owner.thrillerMovies;
                    owner.thrillerAll.add(null);

                    owner.thrillerRecycler.scrollToPosition(owner.thrillerAll.size() - 1);
                    owner.thrillerAdapter.notifyItemInserted(owner.thrillerAll.size() - 1);
                    new Handler().postDelayed(() -> owner.appendThriller(moviesAppend), 1000);

                } else {
                    // An empty first page only clears thrillerShown; the row's visibility is left
                    // as it was.
                    if (owner.thrillerMovies == null || owner.thrillerMovies.isEmpty()) {
                        owner.thrillerShown = false;
                    } else {
                        // thrillerAll now refers to this page's list, so later appends grow it.
                        owner.thrillerAll = owner.thrillerMovies;
                        owner.thrillerTab.setVisibility(View.VISIBLE);
                        owner.thrillerRecycler.setVisibility(View.VISIBLE);
                        owner.thrillerAdapter.setMovies(owner.thrillerMovies);
                    }

                }
                // Runs after both paths, so a page that continues the row also restarts the
                // romance row at start 0.
                MovieTabFragment.loadRomanceMovies(owner, 0);
            });
        }
    }

    @Override
    public void onError(Exception e) {
        if (owner.activity == null) return;
        owner.activity.runOnUiThread(() -> {
            // A failed next page lets the row ask for it again on the next scroll.
            owner.thrillerLoadingMore = false;
            // Acts only while thrillerMovies is still an empty list.
            if (owner.thrillerMovies != null && owner.thrillerMovies.isEmpty()) {
                owner.thrillerTab.setVisibility(View.GONE);
                MovieTabFragment.loadRomanceMovies(owner, 0);
            }
        });
    }
}
