package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TagLoadMoreListener extends RecyclerView.s {

    public final MovieTabFragment owner;

    public TagLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 15 tag movies loaded, only R() equal to 14 can trigger a request.
        if (!owner.loadingMoreTag && layoutManager != null &&
                layoutManager.R() == owner.tagMovies.size() - 1 &&
                owner.tagPage != null && owner.tagMovies.size() < owner.tagTotalCount) {
            // Blocks repeats while loading. Integer.parseInt throws NumberFormatException if
            // tagPage is not numeric.
            owner.loadingMoreTag = true;
            MovieTabFragment.loadTagMovies(owner, Integer.parseInt(owner.tagPage));
        }
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
    }
}
