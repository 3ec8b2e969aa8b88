package app.ui.listener;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.app.ui.activity.SearchActivity;

public class SearchScrollListener extends RecyclerView.OnScrollListener {
    public final SearchActivity activity;

    public SearchScrollListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Purpose of implementing lazy loading
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // To see visible item I have to use this
        if (!activity.loadingMore && linearLayoutManager != null) {
            // Compares the last fully visible item with the index of the last loaded movie; with 10
            // movies that index is 9.
            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == activity.allMovies.size() - 1) {
                //bottom of list!
                if (activity.nextPage != null && activity.allMovies.size() < activity.totalCount) {
                    activity.progressBar.setVisibility(View.GONE);
                    // Set before the request so later scroll events skip loading while the flag
                    // stays set.
                    activity.loadingMore = true;
                    // nextPage is a string; Integer.parseInt throws if it is not a whole number.
                    activity.loadMovies(Integer.parseInt(activity.nextPage), activity.query);
                }
            }
        }
    }
}
