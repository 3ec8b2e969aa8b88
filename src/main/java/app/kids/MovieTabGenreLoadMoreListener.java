package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MovieTabGenreLoadMoreListener extends RecyclerView.OnScrollListener {
    public final MovieTabFragment owner;

    public MovieTabGenreLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // An empty genresAll never matches unless the last fully visible position is -1.
        if (!owner.genresLoadingMore && layoutManager != null &&
                layoutManager.findLastCompletelyVisibleItemPosition() == owner.genresAll.size() - 1
                && owner.genresNextPage != null && owner.genresAll.size() < owner.genresTotal) {
            // Flag first, then the request. genresNextPage is an Integer passed without parsing, so
            // no NumberFormatException arises here.
            owner.genresLoadingMore = true;
            MovieTabFragment.loadGenres(owner, owner.genresNextPage);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
