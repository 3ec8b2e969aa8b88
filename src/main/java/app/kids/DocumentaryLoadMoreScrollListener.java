/*
 * Pages the documentary row of MovieTabFragment. When the last loaded item becomes fully visible
 * and no load is in flight, it requests the next page. documentaryLoadingMore is set first and
 * cleared again on error by the row's callback.
 */
package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DocumentaryLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final MovieTabFragment owner;

    public DocumentaryLoadMoreScrollListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // load the next page once the last item is reached
        if (!owner.documentaryLoadingMore && linearLayoutManager != null &&
                linearLayoutManager.findLastCompletelyVisibleItemPosition() == owner.documentaryAll.size() - 1) {

            // With 20 of 45 loaded and documentaryNextPage "2", page 2 is requested. A non-numeric
            // page makes parseInt throw.
            if (owner.documentaryNextPage != null && owner.documentaryAll.size() < owner.documentaryTotal) {
                owner.documentaryLoadingMore = true;
                MovieTabFragment.loadDocumentaryMovies(owner, Integer.parseInt(owner.documentaryNextPage));
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        /* nop */
    }
}
