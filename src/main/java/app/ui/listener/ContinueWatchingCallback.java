/*
 * Merges a page of movies from the SDK into the continue-watching screen on the UI thread. While a
 * further page is loading, it adds a null placeholder row and passes the page to appendMovies two
 * seconds later. Otherwise it replaces loadedMovies and copies saved duration and position from
 * pendingMovies onto the matching movies. The nextPage and totalCount values set here drive the
 * scroll listener's next request.
 */
package app.ui.listener;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jalteto.client.app.ui.activity.ContinueWatchingActivity;
import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import java.util.List;

public class ContinueWatchingCallback implements IMoviesController {
    public final ContinueWatchingActivity activity;
    /**
     * Movies with a saved duration and position, matched to the fetched ones by nocId.
     */
    public final List pendingMovies;

    public ContinueWatchingCallback(ContinueWatchingActivity activity, List list) {
        this.activity = activity;
        this.pendingMovies = list;
    }

    @Override
    public void onSuccess(MoviesListDTO moviesListDTO) {
        if (moviesListDTO != null) {
            ContinueWatchingActivity activity = ContinueWatchingCallback.this.activity;
            List pendingMovies = ContinueWatchingCallback.this.pendingMovies;

            activity.runOnUiThread(() -> {
                List movies = moviesListDTO.getMovies();
                // A null next page keeps the old value rather than clearing it.
                if (moviesListDTO.getNextPage() != null)
                    activity.nextPage = moviesListDTO.getNextPage();
                // The scroll listener compares the loaded size against totalCount.
                activity.totalCount = moviesListDTO.getTotalCount();
                if (activity.loading) {
                    // placeholder item shown while the next page is appended
                    activity.adapter.movies.add(null);
                    // Notifies the placeholder's index, e.g. 10 when it follows 10 movies.
                    activity.adapter.notifyItemInserted(activity.adapter.movies.size() - 1);

                    // append the next page after a short delay
                    Handler handler = new Handler();
                    // Handler() binds to the current looper, which is the main one inside
                    // runOnUiThread.
                    handler.postDelayed(() -> {
                        //load data
                        activity.appendMovies(movies, pendingMovies);
                    }, 2000);
                } else {
                    if (movies != null && !movies.isEmpty()) {
                        if (!activity.loadedMovies.isEmpty()) {
                            activity.loadedMovies.clear();
                        }

                        activity.loadedMovies.addAll(movies);

                        //Link to source and load data
                        for (Movies movie : (List<Movies>) movies) {
                            // Each fetched movie is checked against every pending one, so a movie
                            // that matches two pending entries is added to movieList twice.
                            for (Movies m : (Iterable<? extends Movies>) pendingMovies) {
                                if (movie.getNocId() == m.getNocId()) {
                                    movie.setTotalDuration(m.getTotalDuration());
                                    movie.setPlayerPosition(m.getPlayerPosition());
                                    activity.movieList.add(movie);
                                }
                            }

                            // hide the progress bar after a short delay
                            new Handler(Looper.getMainLooper()).postDelayed(() -> activity.progressBar.setVisibility(View.GONE), 2000);
                            // setMovies, the notify and the delayed progress-bar hide all run once
                            // per fetched movie, inside the outer loop.
                            activity.adapter.setMovies(activity.movieList);

                            // Refresh Adapter Data
                            activity.adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onError(Exception e) {
        activity.runOnUiThread(() -> activity.progressBar.setVisibility(View.GONE));
    }
}
