/*
 * Receives watchlist pages requested by loadMovies and applies them to WatchlistFragment on the UI
 * thread. The fragment's loading flag tells the two cases apart. A next page gets a null
 * placeholder row and is handed to appendMovies two seconds later. A first page replaces
 * watchlistMovies and selections and fills the header. onError clears loading and shows the
 * unavailable layout.
 */
package app.kids;

import android.os.Handler;
import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import app.state.PlaybackState;
import app.util.CommonUtils;

import java.util.List;
import java.util.Locale;

public class WatchlistFetchCallback implements IMoviesController {
    public final WatchlistFragment fragment;

    public  WatchlistFetchCallback(WatchlistFragment fragment) {
        this.fragment = fragment;
    }
    /** {@inheritDoc} */
    @Override
    public void onError(Exception e) {
        // The error view is updated only when getActivity() returns non-null. Otherwise the failure
        // leaves the screen unchanged.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(() -> {
                // A failed next page no longer blocks paging or edit mode.
                fragment.loading = false;
                fragment.progressBar.setVisibility(View.GONE);
                fragment.editIcon.setVisibility(View.GONE);
                fragment.unavailableLayout.setVisibility(View.VISIBLE);
            });
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onSuccess(MoviesListDTO response) {
        // A page that arrives after the screen is left has nowhere to go.
        if (fragment.getActivity() == null) return;
        if (response != null) {
            fragment.getActivity().runOnUiThread(() -> {
                fragment.movies = response.getMovies();
                // A null nextPage keeps the previous value, so paging then stops on the totalCount
                // check in WatchlistScrollListener. Example: with totalCount 23 and pages of 10,
                // the third page brings watchlistMovies to 23 and no further request is made.
                if (response.getNextPage() != null) {
                    fragment.nextPage = response.getNextPage();
                }
                fragment.totalCount = response.getTotalCount();
                fragment.totalRuntime = response.getTotalRuntime();
                if (fragment.loading) {
                    // The page is captured now because another response can replace
                    // fragment.movies before the delayed append runs.
                    List<Movies> prevMovies = fragment.movies;
                    // The null row stands in while waiting, and appendMovies removes it as the
                    // adapter's last item.
                    fragment.adapter.movies.add(null);
                    fragment.adapter.notifyItemInserted(fragment.adapter.movies.size() - 1);

                    new Handler().postDelayed(() -> fragment.appendMovies(prevMovies), 2000);
                } else {
                    if (fragment.movies == null || fragment.movies.isEmpty()){
                        fragment.emptyLayout.setVisibility(View.VISIBLE);
                        fragment.progressBar.setVisibility(View.GONE);
                    }
                    else {
                        // watchlistMovies and selections are rebuilt together, one PlaybackState
                        // per movie in row order, with progress holding that movie's nocId.
                        if (!fragment.watchlistMovies.isEmpty()) {
                            fragment.watchlistMovies.clear();
                        }
                        fragment.selections.clear();
                        fragment.watchlistMovies.addAll(fragment.movies);
                        for (Movies movie : fragment.movies) {
                            PlaybackState playbackState = new PlaybackState();
                            playbackState.progress = movie.getNocId();
                            fragment.selections.add(playbackState);
                        }
                        // Play all is offered only when this page has two or more movies.
                        if (fragment.movies.size() > 1) {
                            fragment.playAllLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            fragment.playAllLayout.setVisibility(View.GONE);
                        }
                        if (fragment.movies.size() == 0) {
                            fragment.infoText.setVisibility(View.GONE);
                        } else {
                            fragment.infoText.setVisibility(View.VISIBLE);
                            // Example: totalCount 12 gives "12 videos", then " | " and the
                            // formatted total runtime. The count is the server total, not the
                            // number of rows loaded.
                            fragment.infoText.setText(String.format("%s | %s", String.format(Locale.getDefault(), "%d videos", fragment.totalCount),
                                    CommonUtils.formatRuntime(fragment.totalRuntime)));
                            fragment.adapter.setMovies(fragment.movies);
                            fragment.progressBar.setVisibility(View.GONE);
                            fragment.editIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }
}
