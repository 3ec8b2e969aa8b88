/*
 * Loads the next page of KidsFragment's family row once its last item is fully visible. It does
 * this only when familyLoadingMore is clear, familyNextPage is set, and familyShown holds fewer
 * than familyTotalCount items. For example, with 20 of 50 shown, full visibility of position 19
 * calls loadFamilyMovies with the parsed page.
 */
package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class KidsFamilyLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final KidsFragment owner;

    public KidsFamilyLoadMoreScrollListener(KidsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // load the next page once the last item is reached
        if (!owner.familyLoadingMore && linearLayoutManager != null &&
                linearLayoutManager.findLastCompletelyVisibleItemPosition() == owner.familyShown.size() - 1) {

            if (owner.familyNextPage != null && owner.familyShown.size() < owner.familyTotalCount) {
                // Set before the request so that repeated scroll callbacks wait for the result;
                // familyNextPage must parse as an integer.
                owner.familyLoadingMore = true;
                owner.loadFamilyMovies(Integer.parseInt(owner.familyNextPage));
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        /* nop */
    }
}
