/*
 * Loads the next page of KidsFragment's action row once its last item is fully visible. It does
 * this only when actionLoadingMore is clear, actionNextPage is set, and actionShown holds fewer
 * than actionTotalCount items. For example, with 20 of 40 shown, full visibility of position 19
 * calls loadActionMovies with the parsed page.
 */
package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class KidsActionLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    /**
     * The owner is read on every scroll event, so the listener always sees the fragment's current
     * list, count and next-page fields.
     */
    public final KidsFragment owner;

    public KidsActionLoadMoreScrollListener(KidsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // load the next page once the last item is reached
        if (!owner.actionLoadingMore && linearLayoutManager != null &&
                linearLayoutManager.findLastCompletelyVisibleItemPosition() == owner.actionShown.size() - 1) {

            if (owner.actionNextPage != null && owner.actionShown.size() < owner.actionTotalCount) {
                // Set first so that extra scroll callbacks during the request do not load the same
                // page twice; actionNextPage must parse as an integer.
                owner.actionLoadingMore = true;
                KidsFragment.loadActionMovies(owner, Integer.parseInt(owner.actionNextPage));
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        /* nop */
    }
}
