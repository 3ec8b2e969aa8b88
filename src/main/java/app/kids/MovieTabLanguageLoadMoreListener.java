/*
 * Asks MovieTabFragment.loadLanguages for the next language page when the last loaded item becomes
 * fully visible, a next page exists and fewer than languagesTotal items are loaded; the shared
 * languagesLoadingMore flag, set here and never cleared here, keeps one request pending at a time.
 */
package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MovieTabLanguageLoadMoreListener extends RecyclerView.OnScrollListener {

    public final MovieTabFragment owner;

    public MovieTabLanguageLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // load the next page once the last item is reached
        if (!owner.languagesLoadingMore && linearLayoutManager != null &&
                linearLayoutManager.findLastCompletelyVisibleItemPosition() == owner.languagesAll.size() - 1) {

            // With 20 loaded and a total of 20, nothing is sent.
            if (owner.languagesNextPage != null && owner.languagesAll.size() < owner.languagesTotal) {
                owner.languagesLoadingMore = true;
                MovieTabFragment.loadLanguages(owner, owner.languagesNextPage);
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        /* nop */
    }
}
