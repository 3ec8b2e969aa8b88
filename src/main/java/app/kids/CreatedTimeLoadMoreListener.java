package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CreatedTimeLoadMoreListener extends RecyclerView.OnScrollListener {

    public final MovieTabFragment owner;

    public CreatedTimeLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 20 of 35 items loaded, this fires only when the last fully visible position is 19. A
        // null recentNextPage ends paging.
        if (!owner.recentLoadingMore && layoutManager != null &&
                layoutManager.findLastCompletelyVisibleItemPosition() == owner.recentAll.size() - 1 &&
                owner.recentNextPage != null && owner.recentAll.size() < owner.recentTotal) {
            // Set before the request so further scroll events send no duplicate.
            owner.recentLoadingMore = true;
            MovieTabFragment.loadRecentMovies(owner, Integer.parseInt(owner.recentNextPage),"-createdTime");
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
