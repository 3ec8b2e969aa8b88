package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DirectorLoadMoreListener extends RecyclerView.s {
    public final MovieTabFragment owner;

    public DirectorLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 8 of 20 loaded, R() at 7 and a non-null directorPage trigger a request.
        if (!owner.loadingMoreDirector && layoutManager != null &&
                layoutManager.R() == owner.directorMovies.size() - 1 &&
                owner.directorPage != null && owner.directorMovies.size() < owner.directorTotalCount) {
            // Set first so only one request runs until the owner clears the flag.
            owner.loadingMoreDirector = true;
            MovieTabFragment.loadDirectorMovies(owner, Integer.parseInt(owner.directorPage));
        }
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
    }
}
