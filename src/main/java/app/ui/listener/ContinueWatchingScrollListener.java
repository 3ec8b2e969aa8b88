package app.ui.listener;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.app.ui.activity.ContinueWatchingActivity;

public class ContinueWatchingScrollListener extends RecyclerView.OnScrollListener {
    public final ContinueWatchingActivity activity;

    public ContinueWatchingScrollListener(ContinueWatchingActivity activity) {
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
        if (!activity.loading && linearLayoutManager != null) {
            // Uses loadedMovies, the whole fetched page, not the filtered movieList the adapter
            // shows.
            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == activity.loadedMovies.size() - 1) {
                //bottom of list!
                if (activity.nextPage != null && activity.loadedMovies.size() < activity.totalCount) {
                    activity.progressBar.setVisibility(View.GONE);
                    // Set before the request; the callback then appends behind a placeholder
                    // instead of replacing the list.
                    activity.loading = true;
                    // nextPage holds the next page as a string and must parse as an int.
                    activity.loadMovies(Integer.parseInt(activity.nextPage));
                }
            }
        }
    }
}
