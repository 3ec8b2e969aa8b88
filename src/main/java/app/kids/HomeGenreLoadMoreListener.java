package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HomeGenreLoadMoreListener extends RecyclerView.OnScrollListener {

    public final HomeFragment owner;

    public HomeGenreLoadMoreListener(HomeFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 30 genres loaded, a last fully visible position of 29 triggers the next page while
        // genresNextPage is non-null.
        if (!owner.loadingMoreGenres && layoutManager != null &&
                layoutManager.findLastCompletelyVisibleItemPosition() == owner.genresAll.size() - 1 &&
                owner.genresNextPage != null && owner.genresAll.size() <= owner.genresTotalCount) {
            // Set before loadGenres so later scroll events wait until it is cleared.
            owner.loadingMoreGenres = true;
            owner.loadGenres(owner.genresNextPage);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
