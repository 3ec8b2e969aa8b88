package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ActorLoadMoreListener extends RecyclerView.s {

    public final MovieTabFragment owner;

    public ActorLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 50 actor movies loaded and a total of 50, no request is made, whatever R() returns.
        if (!owner.loadingMoreActors && layoutManager != null &&
                layoutManager.R() == owner.actorMovies.size() - 1 &&
                owner.actorPage != null && owner.actorMovies.size() < owner.actorTotalCount) {
            // The flag guards against overlapping requests until the owner resets it.
            owner.loadingMoreActors = true;
            MovieTabFragment.loadActorMovies(owner, Integer.parseInt(owner.actorPage));
        }
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
    }
}
