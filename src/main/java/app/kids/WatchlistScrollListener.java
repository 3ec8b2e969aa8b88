/*
 * Pages the watchlist. On each scroll it checks that the last fully visible row is the last loaded
 * movie, that no page is in flight, that nextPage is known and that fewer than totalCount movies
 * are loaded. If so, it sets loading and calls loadMovies with that page.
 */
package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Requests the next watchlist page when the last fully visible row is the last loaded row.
 */
public class WatchlistScrollListener extends RecyclerView.OnScrollListener {
    public final WatchlistFragment fragment;

    public WatchlistScrollListener(WatchlistFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (!fragment.loading)
        {
            if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == fragment.watchlistMovies.size() - 1) {
                if (fragment.nextPage != null) {
                    // Example: with totalCount 15 and 10 movies loaded, one more page is
                    // requested. At 15 loaded, no request is sent.
                    if (fragment.watchlistMovies.size() < fragment.totalCount) {
                        fragment.loading = true;
                        fragment.loadMovies(Integer.valueOf(fragment.nextPage));
                    }
                }
            }
        }
    }
}
