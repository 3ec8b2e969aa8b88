package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Loads the next page of latest movies, ordered by "-releaseDate", when layoutManager.R() reaches
 * the last loaded row.
 */
public class ReleaseDateScrollListener2 extends RecyclerView.OnScrollListener {


    public final MovieTabFragment fragment;

    public ReleaseDateScrollListener2(MovieTabFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (!fragment.releaseDateLoading)
        {
            if (layoutManager != null && layoutManager.R() == fragment.latestMoviesPage.size() - 1) {
                if (fragment.releaseDateNextPage != null) {
                    if (fragment.latestMoviesPage.size() < fragment.releaseDateTotalCount) {
                        // The flag is set before the request, so repeated onScrolled calls do not
                        // send it twice.
                        fragment.releaseDateLoading = true;
                        // parseInt throws NumberFormatException if releaseDateNextPage is not
                        // numeric text.
                        fragment.loadMoviesOrderedBy(Integer.parseInt(fragment.releaseDateNextPage), "-releaseDate");
                    }
                }
            }
        }
    }
}
