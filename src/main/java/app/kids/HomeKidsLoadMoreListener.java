package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HomeKidsLoadMoreListener extends RecyclerView.OnScrollListener {

    public final HomeFragment owner;

    public HomeKidsLoadMoreListener(HomeFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 10 kids movies loaded, the last fully visible position must be 9 and kidsTotalCount
        // must be above 10.
        if (!owner.loadingMoreKids && layoutManager != null &&
                layoutManager.findLastCompletelyVisibleItemPosition() == owner.kidsMoviesAll.size() - 1 &&
                owner.kidsNextPage != null && owner.kidsMoviesAll.size() < owner.kidsTotalCount) {
            // Raised before loading so repeated scroll callbacks do not request the same page
            // again.
            owner.loadingMoreKids = true;
            owner.loadKidsMovies(Integer.parseInt(owner.kidsNextPage));
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
