package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreScrollListener extends RecyclerView.s {

    public final MovieTabFragment owner;

    public LoadMoreScrollListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // load the next page once the last item is reached
        if (!owner.browseLoadingMore && linearLayoutManager != null &&
                linearLayoutManager.R() == owner.browseMovies.size() - 1) {

            if (owner.browseNextPage != null && owner.browseMovies.size() < owner.browseTotalCount) {
                owner.browseLoadingMore = true;
                MovieTabFragment.loadBrowseMovies(owner, Integer.parseInt(owner.browseNextPage));
            }
        }
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
        /* nop */
    }
}
