/*
 * Loads the next page of MovieTabFragment's comedies row once its last item is fully visible. It
 * does this only when no load is running, a next page is known, and fewer than comediesTotal items
 * are held. For example, with 20 of 45 items, full visibility of position 19 requests the page
 * parsed from comediesNextPage.
 */
package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ComediesLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final MovieTabFragment owner;

    public ComediesLoadMoreScrollListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // load the next page once the last item is reached
        if (!owner.comediesLoadingMore && linearLayoutManager != null &&
                linearLayoutManager.findLastCompletelyVisibleItemPosition() == owner.comediesAll.size() - 1) {

            if (owner.comediesNextPage != null && owner.comediesAll.size() < owner.comediesTotal) {
                // The flag is set before the request, so further scroll events while the page
                // loads do not request it again; comediesNextPage must be decimal digits for
                // parseInt to succeed.
                owner.comediesLoadingMore = true;
                MovieTabFragment.loadComedyMovies(owner, Integer.parseInt(owner.comediesNextPage));
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        /* nop */
    }
}
