package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class YearLoadMoreListener extends RecyclerView.s {
    public final MovieTabFragment owner;

    public YearLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // An empty yearMovies never matches unless R() returns -1.
        if (!owner.loadingMoreYear && layoutManager != null &&
                layoutManager.R() == owner.yearMovies.size() - 1
                && owner.yearPage != null && owner.yearMovies.size() < owner.yearTotalCount) {
            // Flag first, then the request. yearPage is passed as a string without parsing, so no
            // NumberFormatException arises here.
            owner.loadingMoreYear = true;
            MovieTabFragment.loadYearMovies(owner, owner.yearPage);
        }
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
    }
}
