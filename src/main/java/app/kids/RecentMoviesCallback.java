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
        if (moviesListDTO != null) {
            Activity activity = owner.activity;
            if (activity != null) {
                activity.runOnUiThread(() -> {

                    owner.recentMovies = moviesListDTO.getMovies();
                    owner.recentMoviesPrevPage = moviesListDTO.getPrevPage();
                    owner.recentMoviesNextPage = moviesListDTO.getNextPage();
                    owner.recentMoviesTotalCount = moviesListDTO.getTotalCount();
                    owner.recentMoviesHasData = true;


                    if (owner.recentMoviesLoadingMore) {
                        List<Movies> target = owner.recentMovies;
                        // placeholder item for the loading row
                        owner.recentMoviesList.add(null);
                        owner.recentMoviesRecycler.scrollToPosition(owner.recentMoviesList.size() - 1);
                        owner.recentMoviesAdapter.notifyItemInserted(owner.recentMoviesList.size() - 1);
                        new Handler().postDelayed(() -> {
                            owner.appendHollywood(target);

                        }, 1000);
                    } else {
                        if (owner.recentMovies != null && !owner.recentMovies.isEmpty()) {
                            owner.recentMoviesList = owner.recentMovies;
                            owner.recentMoviesLayout.setVisibility(View.VISIBLE);
                            owner.recentMoviesRecycler.setVisibility(View.VISIBLE);
                            owner.recentMoviesAdapter.setMovies(owner.recentMovies);
                            owner.recentMoviesLayout.setVisibility(View.VISIBLE);

                        } else {
                            owner.recentMoviesHasData = false;
                        }
                    }

                    MovieTabFragment.updateRetryViews(owner, 0);

                });
            }
        }
    }

    @Override
    public void onError(Exception e) {
        owner.activity.runOnUiThread(() -> {
            if (owner.recentMovies != null && owner.recentMovies.isEmpty()) {
                owner.recentMoviesLayout.setVisibility(View.GONE);

                MovieTabFragment.updateRetryViews(owner, 0);

            }
        });
    }
}
