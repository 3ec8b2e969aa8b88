package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LanguageLoadMoreListener extends RecyclerView.s {
    public final MovieTabFragment owner;

    public LanguageLoadMoreListener(MovieTabFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Loading stops once languageMovies reaches languageTotalCount or languagePage is null.
        if (!owner.loadingMoreLanguage && layoutManager != null &&
                layoutManager.R() == owner.languageMovies.size() - 1 &&
                owner.languagePage != null && owner.languageMovies.size() < owner.languageTotalCount) {
            // Set before loading so repeated scroll callbacks send no duplicate request. A
            // non-numeric languagePage throws NumberFormatException.
            owner.loadingMoreLanguage = true;
            MovieTabFragment.loadLanguageMovies(owner, Integer.parseInt(owner.languagePage));
        }
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
    }
}
