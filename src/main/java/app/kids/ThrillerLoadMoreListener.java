package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ThrillerLoadMoreListener extends RecyclerView.OnScrollListener {
    public final MovieTabFragment owner;

    public ThrillerLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Loading stops once thrillerAll reaches thrillerTotal or thrillerNextPage is null.
        if (!owner.thrillerLoadingMore && layoutManager != null &&
                layoutManager.findLastCompletelyVisibleItemPosition() == owner.thrillerAll.size() - 1 &&
                owner.thrillerNextPage != null && owner.thrillerAll.size() < owner.thrillerTotal) {
            // Set before loading so repeated scroll callbacks send no duplicate request. A
            // non-numeric thrillerNextPage throws NumberFormatException.
            owner.thrillerLoadingMore = true;
            MovieTabFragment.loadThrillerMovies(owner, Integer.parseInt(owner.thrillerNextPage));
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
