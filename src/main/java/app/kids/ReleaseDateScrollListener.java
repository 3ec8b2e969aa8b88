package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Loads the next page of KidsFragment's latest row once its last item is fully visible. It does
 * this only when latestLoadingMore is clear, latestNextPage is set, and latestShown holds fewer
 * than latestTotalCount items. For example, with 20 of 60 shown, full visibility of position 19
 * requests the parsed page with the sort string "-releaseDate".
 */
public class ReleaseDateScrollListener extends RecyclerView.OnScrollListener {
    public final KidsFragment owner;
    public ReleaseDateScrollListener(KidsFragment owner) {
this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // load the next page once the last item is reached
        if (!owner.latestLoadingMore && linearLayoutManager != null &&
                linearLayoutManager.findLastCompletelyVisibleItemPosition() == owner.latestShown.size() - 1) {

            if (owner.latestNextPage != null && owner.latestShown.size() < owner.latestTotalCount) {
                // Set before loading so that scroll events during the request do not repeat it;
                // latestNextPage must parse as an integer.
                owner.latestLoadingMore = true;
                owner.loadLatestMovies(Integer.parseInt(owner.latestNextPage), "-releaseDate");
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        /* nop */
    }
}
