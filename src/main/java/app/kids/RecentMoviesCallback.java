/*
 * Applies a page of recent movies to MovieTabFragment on the UI thread. A next page
 * (recentLoadingMore set) gets a null placeholder row, and after 1000 ms appendRecent receives
 * this response's list. A first page replaces recentAll and shows the tab, or clears recentShown
 * when empty. Every non-null response, and an error after an empty page, then starts the comedy
 * row at page 0, so the comedy row loads after the recent row.
 */
package app.kids;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import java.util.List;

public class RecentMoviesCallback implements IMoviesController {

    public final MovieTabFragment owner;

    public RecentMoviesCallback(MovieTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(MoviesListDTO moviesListDTO) {
        // A null result is ignored, so no comedy load follows it.
        if (moviesListDTO != null) {
            Activity activity = owner.activity;
            if (activity != null) {
                activity.runOnUiThread(() -> {

                    owner.recentMovies = moviesListDTO.getMovies();
                    owner.recentPrevPage = moviesListDTO.getPrevPage();
                    owner.recentNextPage = moviesListDTO.getNextPage();
                    owner.recentTotal = moviesListDTO.getTotalCount();
                    // Set for every response and cleared again below when a first page is empty.
                    owner.recentShown = true;


                    if (owner.recentLoadingMore) {
                        // The list is captured now, so the delayed append uses this page even if
                        // recentMovies is replaced before the 1000 ms have passed.
                        List<Movies> target = owner.recentMovies;
                        // placeholder item for the loading row
                        owner.recentAll.add(null);
                        owner.recentRecycler.scrollToPosition(owner.recentAll.size() - 1);
                        owner.recentAdapter.notifyItemInserted(owner.recentAll.size() - 1);
                        new Handler().postDelayed(() -> {
                            owner.appendRecent(target);

                        }, 1000);
                    } else {
                        if (owner.recentMovies != null && !owner.recentMovies.isEmpty()) {
                            // recentAll becomes the same list object as recentMovies, so later
                            // appends to recentAll also appear in recentMovies.
                            owner.recentAll = owner.recentMovies;
                            owner.recentTab.setVisibility(View.VISIBLE);
                            owner.recentRecycler.setVisibility(View.VISIBLE);
                            owner.recentAdapter.setMovies(owner.recentMovies);
                            owner.recentTab.setVisibility(View.VISIBLE);

                        } else {
                            owner.recentShown = false;
                        }
                    }

                    // Runs after next-page responses as well as first pages, so every successful
                    // response reloads the comedy row from page 0.
                    MovieTabFragment.loadComedyMovies(owner, 0);

                });
            }
        }
    }

    @Override
    public void onError(Exception e) {
        if (owner.activity == null) return;
        owner.activity.runOnUiThread(() -> {
            // A failed next page lets the row ask for it again on the next scroll.
            owner.recentLoadingMore = false;
            // The comedy row is started here only after an empty page; a failure while
            // recentMovies is still null starts nothing.
            if (owner.recentMovies != null && owner.recentMovies.isEmpty()) {
                owner.recentTab.setVisibility(View.GONE);

                MovieTabFragment.loadComedyMovies(owner, 0);

            }
        });
    }
}
