package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ContinueWatchingLoadMoreListener extends RecyclerView.OnScrollListener {
    public final HomeFragment owner;

    public ContinueWatchingLoadMoreListener(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 12 items loaded and a continueWatchingTotal of 30, a last fully visible position of
        // 11 requests the next page.
        if (!owner.loadingMoreContinue && layoutManager != null &&
                layoutManager.findLastCompletelyVisibleItemPosition() == owner.continueWatchingAll.size() - 1 &&
                owner.continueWatchingPage != null && owner.continueWatchingAll.size() < owner.continueWatchingTotal) {
            // Set before the request so scrolling sends no duplicate. mergeContinueWatching clears
            // it once the page is in.
            owner.loadingMoreContinue = true;
            owner.loadContinueWatching(Integer.parseInt(owner.continueWatchingPage));
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
