/*
 * Loads the next page of KidsFragment's comedies row once its last item is fully visible. It does
 * this only when no comedies load is running, comediesNextPage is set, and comediesShown holds
 * fewer than comediesTotalCount items. For example, with 10 of 12 shown, full visibility of
 * position 9 calls loadComedies with the parsed page.
 */
package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class KidsComediesLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final KidsFragment owner;

    public KidsComediesLoadMoreScrollListener(KidsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // load the next page once the last item is reached
        if (!owner.comediesLoadingMore && linearLayoutManager != null &&
                linearLayoutManager.findLastCompletelyVisibleItemPosition() == owner.comediesShown.size() - 1) {

            if (owner.comediesNextPage != null && owner.comediesShown.size() < owner.comediesTotalCount) {
                // Raised before the call so that scroll events during loading do not start another
                // request; comediesNextPage must be decimal integer text.
                owner.comediesLoadingMore = true;
                KidsFragment.loadComedies(owner, Integer.parseInt(owner.comediesNextPage));
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        /* nop */
    }
}
