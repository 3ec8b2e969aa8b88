package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HorrorLoadMoreListener extends RecyclerView.OnScrollListener {

    public final MovieTabFragment owner;

    public HorrorLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 50 horror movies loaded and a total of 50, no request is made, whatever the last
        // fully visible position is.
        if (!owner.horrorLoadingMore && layoutManager != null &&
                layoutManager.findLastCompletelyVisibleItemPosition() == owner.horrorAll.size() - 1 &&
                owner.horrorNextPage != null && owner.horrorAll.size() < owner.horrorTotal) {
            // The flag guards against overlapping requests until the owner resets it.
            owner.horrorLoadingMore = true;
            MovieTabFragment.loadHorrorMovies(owner, Integer.parseInt(owner.horrorNextPage));
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
