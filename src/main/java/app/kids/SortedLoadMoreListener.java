package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SortedLoadMoreListener extends RecyclerView.s {
    public final MovieTabFragment owner;

    public SortedLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Fires on any scroll callback, including a dy of 0, once R() equals the last index.
        if (!owner.loadingMoreSorted && layoutManager != null &&
                layoutManager.R() == owner.sortedMovies.size() - 1
                && owner.sortedPage != null && owner.sortedMovies.size() < owner.sortedTotalCount) {
            // Set before loadFamilyMovies so no second request starts while this one is pending.
            owner.loadingMoreSorted = true;
            MovieTabFragment.loadFamilyMovies(owner, Integer.parseInt(owner.sortedPage));
        }
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
    }
}
