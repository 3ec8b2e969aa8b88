/*
 * Requests the next romance page through MovieTabFragment.loadRomanceMovies when the last loaded
 * item is fully visible, romanceNextPage is non-null and fewer than romanceTotal items are loaded;
 * the romanceLoadingMore flag, set here but never cleared here, blocks repeat requests while one
 * is pending.
 */
package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RomanceLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final MovieTabFragment owner;

    public RomanceLoadMoreScrollListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // load the next page once the last item is reached
        if (!owner.romanceLoadingMore && linearLayoutManager != null &&
                linearLayoutManager.findLastCompletelyVisibleItemPosition() == owner.romanceAll.size() - 1) {

            if (owner.romanceNextPage != null && owner.romanceAll.size() < owner.romanceTotal) {
                owner.romanceLoadingMore = true;
                // romanceNextPage must hold decimal integer text, or parseInt throws
                // NumberFormatException.
                MovieTabFragment.loadRomanceMovies(owner, Integer.parseInt(owner.romanceNextPage));
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        /* nop */
    }
}
