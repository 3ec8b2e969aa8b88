/*
 * Pages the latest-movies row. Each scroll event runs a chain of guards, and when all of them pass
 * it sets latestLoadingMore and asks the fragment for the page that latestNextPage names.
 */
package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Loads the next page of latest movies, ordered by "-releaseDate", when layoutManager.findLastCompletelyVisibleItemPosition() reaches
 * the last loaded row.
 */
public class MovieTabReleaseDateScrollListener extends RecyclerView.OnScrollListener {


    public final MovieTabFragment fragment;

    public MovieTabReleaseDateScrollListener(MovieTabFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // While latestLoadingMore is true, further scroll events send no request, so a fast fling
        // cannot queue the same page twice.
        if (!fragment.latestLoadingMore)
        {
            if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == fragment.latestAll.size() - 1) {
                if (fragment.latestNextPage != null) {
                    // Example: with latestTotal 25 and 20 rows loaded, 20 < 25 and another page is
                    // requested. At 25 rows the check fails and paging stops even if
                    // latestNextPage is still set.
                    if (fragment.latestAll.size() < fragment.latestTotal) {
                        fragment.latestLoadingMore = true;
                        // parseInt throws NumberFormatException if latestNextPage is not
                        // numeric text.
                        fragment.loadMoviesOrderedBy(Integer.parseInt(fragment.latestNextPage), "-releaseDate");
                    }
                }
            }
        }
    }
}
