package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ActionLoadMoreListener extends RecyclerView.OnScrollListener {
    public final MovieTabFragment owner;

    public ActionLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }
    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // An empty actionAll needs a last fully visible position
        // of -1 to match. A null actionNextPage stops paging.
        if (!owner.actionLoadingMore && layoutManager != null &&
                layoutManager.findLastCompletelyVisibleItemPosition() == owner.actionAll.size() - 1 &&
                owner.actionNextPage != null && owner.actionAll.size() < owner.actionTotal) {
            // Set before loadActionMovies so repeated scroll events wait. parseInt throws on a
            // non-numeric actionNextPage.
            owner.actionLoadingMore = true;
            owner.loadActionMovies(Integer.parseInt(owner.actionNextPage));
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
