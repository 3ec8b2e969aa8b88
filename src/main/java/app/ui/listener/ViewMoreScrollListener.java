/*
 * Pages further movies into the view-more grid as the user reaches the bottom. The activity's mode
 * flags choose which loader receives the next page. They are checked in a fixed order and the
 * first true one wins; if none is true, loadingMoreMovies is still set but nothing is requested.
 */
package app.ui.listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.app.ui.activity.ViewMoreActivity;

public class ViewMoreScrollListener extends RecyclerView.OnScrollListener {
    public final ViewMoreActivity activity;

    public ViewMoreScrollListener(ViewMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Purpose of implementing lazy loading
        LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        // To see visible itemm i have to use this
        if (!activity.loadingMoreMovies && layoutManager != null) {
            // Loads only when the last fully visible item is the last index of displayedMovies, e.g.
            // 19 for 20 movies.
            if (layoutManager.findLastCompletelyVisibleItemPosition() == activity.displayedMovies.size() - 1) {
                //bottom of list!
                if (activity.nextPage != null && activity.displayedMovies.size() < activity.totalMovieCount) {
                    // Set before dispatch, so later scroll events wait for the activity to clear
                    // it.
                    activity.loadingMoreMovies = true;
                    // Order matters when several flags are true: noFilter beats kidsOnly, and so
                    // on down to recentView.
                    if (activity.noFilter) {
                        activity.loadMovies(Integer.parseInt(activity.nextPage), "-releaseDate");
                    } else if (activity.kidsOnly) {
                        activity.loadKidsMovies(Integer.parseInt(activity.nextPage));
                    } else if (activity.genreView) {
                        // Genre and language modes page with their own counters rather than
                        // nextPage, though the nextPage and totalMovieCount check above still
                        // gates them.
                        activity.loadGenres(activity.nextGenresPage.intValue());
                    } else if (activity.languageView) {
                        activity.loadLanguages(activity.nextLanguagesPage.intValue());
                    } else if (activity.latestKidsView) {
                        activity.loadMovies(Integer.parseInt(activity.nextPage), "-releaseDate");
                    } else if (activity.filteredByName) {
                        // filteredByName and kidsFamilyView pass activity.filters, while
                        // filteredByGenre passes null instead.
                        activity.loadMoviesByGenre(Integer.parseInt(activity.nextPage), activity.filterName, activity.filters);
                    } else if (activity.filteredByGenre) {
                        activity.loadMoviesByGenre(Integer.parseInt(activity.nextPage), activity.filterName, null);
                    } else if (activity.kidsFamilyView) {
                        activity.loadMoviesByGenre(Integer.parseInt(activity.nextPage), activity.filterName, activity.filters);
                    } else if (activity.recentView) {
                        // Recent view orders by -createdTime, while noFilter and latestKidsView
                        // use -releaseDate.
                        activity.loadMoviesOrdered(Integer.parseInt(activity.nextPage), "-createdTime");
                    }
                }
            }
        }
    }
}
