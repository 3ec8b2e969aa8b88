package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CountryLoadMoreListener extends RecyclerView.s {
    public final MovieTabFragment owner;

    public CountryLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }
    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // An empty countryMovies needs R() at -1 to match. A null countryPage stops paging.
        if (!owner.loadingMoreCountry && layoutManager != null &&
                layoutManager.R() == owner.countryMovies.size() - 1 &&
                owner.countryPage != null && owner.countryMovies.size() < owner.countryTotalCount) {
            // Set before loadActionMovies so repeated scroll events wait. parseInt throws on a
            // non-numeric countryPage.
            owner.loadingMoreCountry = true;
            owner.loadActionMovies(Integer.parseInt(owner.countryPage));
        }
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
    }
}
