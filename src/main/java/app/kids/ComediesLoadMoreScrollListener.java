package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ComediesLoadMoreScrollListener extends RecyclerView.s {

    public final MovieTabFragment owner;

    public ComediesLoadMoreScrollListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // load the next page once the last item is reached
        if (!owner.comediesLoadingMore && linearLayoutManager != null &&
                linearLayoutManager.R() == owner.comediesMovies.size() - 1) {

            if (owner.comediesNextPage != null && owner.comediesMovies.size() < owner.comediesTotalCount) {
                owner.comediesLoadingMore = true;
                MovieTabFragment.loadComedies(owner, Integer.parseInt(owner.comediesNextPage));
            }
        }
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
        /* nop */
    }
}
