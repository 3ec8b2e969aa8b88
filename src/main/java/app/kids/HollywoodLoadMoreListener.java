package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HollywoodLoadMoreListener extends RecyclerView.OnScrollListener {

    public final MovieTabFragment owner;

    public HollywoodLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 15 Hollywood movies loaded, only a last fully visible
        // position of 14 can trigger a request.
        if (!owner.hollywoodLoadingMore && layoutManager != null &&
                layoutManager.findLastCompletelyVisibleItemPosition() == owner.hollywoodAll.size() - 1 &&
                owner.hollywoodNextPage != null && owner.hollywoodAll.size() < owner.hollywoodTotal) {
            // Blocks repeats while loading. Integer.parseInt throws NumberFormatException if
            // hollywoodNextPage is not numeric.
            owner.hollywoodLoadingMore = true;
            MovieTabFragment.loadHollywoodMovies(owner, Integer.parseInt(owner.hollywoodNextPage));
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
