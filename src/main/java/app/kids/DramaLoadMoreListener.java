package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DramaLoadMoreListener extends RecyclerView.OnScrollListener {
    public final MovieTabFragment owner;

    public DramaLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Fires on any scroll callback, including a dy of 0, once the last fully visible
        // position equals the last index.
        if (!owner.dramaLoadingMore && layoutManager != null &&
                layoutManager.findLastCompletelyVisibleItemPosition() == owner.dramaAll.size() - 1
                && owner.dramaNextPage != null && owner.dramaAll.size() < owner.dramaTotal) {
            // Set before loadDramaMovies so no second request starts while this one is pending.
            owner.dramaLoadingMore = true;
            MovieTabFragment.loadDramaMovies(owner, Integer.parseInt(owner.dramaNextPage));
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
