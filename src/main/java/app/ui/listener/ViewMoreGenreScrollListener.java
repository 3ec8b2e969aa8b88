/*
 * Lazily pages genres into the view-more grid. When the last fully visible cell is the last
 * displayed genre and more genres remain, it sets loadingMoreGenres and requests nextGenresPage.
 */
package app.ui.listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.app.ui.activity.ViewMoreActivity;

public class ViewMoreGenreScrollListener extends RecyclerView.OnScrollListener {
    public final ViewMoreActivity activity;

    public ViewMoreGenreScrollListener(ViewMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Purpose of implementing lazy loading
        LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        // To see visible itemm i have to use this
        if (!activity.loadingMoreGenres && layoutManager != null) {
            // Fires only at the exact last index, e.g. 11 for 12 genres. An empty list also
            // matches, because no fully visible item gives -1.
            if (layoutManager.findLastCompletelyVisibleItemPosition() == activity.displayedGenres.size() - 1) {
                //bottom of list!
                if (activity.nextGenresPage != null && activity.displayedGenres.size() < activity.totalGenreCount) {
                    // Set before the request, so later scroll events skip loading until the
                    // activity resets it.
                    activity.loadingMoreGenres = true;
                    activity.loadGenres(activity.nextGenresPage.intValue());
                }
            }
        }
    }
}
