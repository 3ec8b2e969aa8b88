package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PagedLoadMoreListener extends RecyclerView.s {
    public final MovieTabFragment owner;

    public PagedLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 40 of 40 items loaded, paging stops even when pagedPage is non-null.
        if (!owner.loadingMorePaged && layoutManager != null &&
                layoutManager.R() == owner.pagedMovies.size() - 1 &&
                owner.pagedPage != null && owner.pagedMovies.size() < owner.pagedTotalCount) {
            // Set first so a burst of scroll events sends one request. Integer.parseInt throws on
            // a non-numeric page.
            owner.loadingMorePaged = true;
            MovieTabFragment.loadPagedMovies(owner, Integer.parseInt(owner.pagedPage));
        }
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
    }
}
