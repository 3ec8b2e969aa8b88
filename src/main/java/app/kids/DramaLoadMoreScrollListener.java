package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DramaLoadMoreScrollListener extends RecyclerView.s {

    public final MovieTabFragment owner;

    public DramaLoadMoreScrollListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // load the next page once the last item is reached
        if (!owner.dramaLoadingMore && linearLayoutManager != null &&
                linearLayoutManager.R() == owner.dramaMovies.size() - 1) {

            if (owner.dramaNextPage != null && owner.dramaMovies.size() < owner.dramaTotalCount) {
                owner.dramaLoadingMore = true;
                MovieTabFragment.loadDramaMovies(owner, owner.dramaNextPage.intValue());
            }
        }
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
        /* nop */
    }
}
