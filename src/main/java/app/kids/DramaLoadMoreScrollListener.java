/*
 * Loads the next page of MovieTabFragment's drama row once its last item is fully visible. It does
 * this only when no drama load is running, dramaNextPage is set, and dramaAll holds fewer than
 * dramaTotal items. For example, with 10 of 30 items, full visibility of position 9 triggers the
 * load.
 */
package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DramaLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final MovieTabFragment owner;

    public DramaLoadMoreScrollListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // load the next page once the last item is reached
        if (!owner.dramaLoadingMore && linearLayoutManager != null &&
                linearLayoutManager.findLastCompletelyVisibleItemPosition() == owner.dramaAll.size() - 1) {

            if (owner.dramaNextPage != null && owner.dramaAll.size() < owner.dramaTotal) {
                // Set before the request so repeated scroll callbacks do not start a second load;
                // dramaNextPage must parse as an integer.
                owner.dramaLoadingMore = true;
                MovieTabFragment.loadDramaMovies(owner, Integer.parseInt(owner.dramaNextPage));
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        /* nop */
    }
}
