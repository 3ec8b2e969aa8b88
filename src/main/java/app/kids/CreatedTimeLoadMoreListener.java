package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CreatedTimeLoadMoreListener extends RecyclerView.s {

    public final MovieTabFragment owner;

    public CreatedTimeLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 20 of 35 items loaded, this fires only when R() returns 19. A null createdPage ends
        // paging.
        if (!owner.loadingMoreCreated && layoutManager != null &&
                layoutManager.R() == owner.createdMovies.size() - 1 &&
                owner.createdPage != null && owner.createdMovies.size() < owner.createdTotalCount) {
            // Set before the request so further scroll events send no duplicate.
            owner.loadingMoreCreated = true;
            MovieTabFragment.loadMoviesOrderedBy(owner, Integer.parseInt(owner.createdPage),"-createdTime");
        }
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
    }
}
