package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ReleaseDateLoadMoreListener extends RecyclerView.OnScrollListener {

    public final HomeFragment owner;

    public ReleaseDateLoadMoreListener(HomeFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // An empty list compares the last fully visible position with -1. A null latestNextPage or
        // a full count stops further requests.
        if (!owner.loadingMoreLatest && layoutManager != null &&
                layoutManager.findLastCompletelyVisibleItemPosition() == owner.latestMoviesAll.size() - 1 &&
                owner.latestNextPage != null && owner.latestMoviesAll.size() < owner.latestTotalCount) {
            // Stays set until the owner clears it; meanwhile scrolling requests nothing.
            owner.loadingMoreLatest = true;
            owner.loadLatestMovies(Integer.parseInt(owner.latestNextPage),"-releaseDate");
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
