package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ComedyLoadMoreListener extends RecyclerView.OnScrollListener {
    public final MovieTabFragment owner;

    public ComedyLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 40 of 40 items loaded, paging stops even when comediesNextPage is non-null.
        if (!owner.comediesLoadingMore && layoutManager != null &&
                layoutManager.findLastCompletelyVisibleItemPosition() == owner.comediesAll.size() - 1 &&
                owner.comediesNextPage != null && owner.comediesAll.size() < owner.comediesTotal) {
            // Set first so a burst of scroll events sends one request. Integer.parseInt throws on
            // a non-numeric page.
            owner.comediesLoadingMore = true;
            MovieTabFragment.loadComedyMovies(owner, Integer.parseInt(owner.comediesNextPage));
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
