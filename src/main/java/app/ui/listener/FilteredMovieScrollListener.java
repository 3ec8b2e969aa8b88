package app.ui.listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.app.ui.activity.FilteredMovieListActivity;

public class FilteredMovieScrollListener extends RecyclerView.OnScrollListener {
    public final FilteredMovieListActivity activity;

    public FilteredMovieScrollListener(FilteredMovieListActivity activity) {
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
        if (!activity.loadingMore && layoutManager != null) {
            // Triggers only when the last fully visible item is the last displayed index, e.g. 29
            // for 30 movies.
            if (layoutManager.findLastCompletelyVisibleItemPosition() == activity.displayedMovies.size() - 1) {
                //bottom of list!
                if (activity.nextPage != null && activity.displayedMovies.size() < activity.totalCount) {
                    // Set first so scroll events during the request don't fetch the same page
                    // again.
                    activity.loadingMore = true;
                    // Page size is fixed at 10; the page number is parsed from the string
                    // nextPage.
                    activity.loader.loadMovies(Integer.parseInt(activity.nextPage), 10, activity.languageHeader, activity.movieHeader, activity.controller);
                }
            }
        }
    }
}
