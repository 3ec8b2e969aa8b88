package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RomanticLoadMoreListener extends RecyclerView.OnScrollListener {
    public final MovieTabFragment owner;

    public RomanticLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 8 of 20 loaded, a last fully visible position of 7 and a non-null romanticNextPage
        // trigger a request.
        if (!owner.romanticLoadingMore && layoutManager != null &&
                layoutManager.findLastCompletelyVisibleItemPosition() == owner.romanticAll.size() - 1 &&
                owner.romanticNextPage != null && owner.romanticAll.size() < owner.romanticTotal) {
            // Set first so only one request runs until the owner clears the flag.
            owner.romanticLoadingMore = true;
            MovieTabFragment.loadRomanticMovies(owner, Integer.parseInt(owner.romanticNextPage));
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
