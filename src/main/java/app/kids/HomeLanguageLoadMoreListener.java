package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HomeLanguageLoadMoreListener extends RecyclerView.OnScrollListener {

    public final HomeFragment owner;

    public HomeLanguageLoadMoreListener(HomeFragment owner) {
        this.owner = owner;
    }

    // Requests the next page once the last loaded item is reached and more remain
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 25 languages loaded, a total of 60 and the last fully visible position at 24, the
        // next page is requested.
        if (!owner.loadingMoreLanguages && layoutManager != null &&
                layoutManager.findLastCompletelyVisibleItemPosition() == owner.languagesAll.size() - 1 &&
                owner.languagesNextPage != null && owner.languagesAll.size() < owner.languagesTotalCount) {
            // The page string is passed without parsing; the flag blocks repeats until it is
            // reset.
            owner.loadingMoreLanguages = true;
            HomeFragment.loadLanguages(owner, owner.languagesNextPage);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
