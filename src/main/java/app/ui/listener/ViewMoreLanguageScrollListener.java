/*
 * Lazy paging for the view-more language grid. At the last displayed language, with more languages
 * remaining, it marks loadingMoreLanguages and asks for nextLanguagesPage.
 */
package app.ui.listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.app.ui.activity.ViewMoreActivity;

public class ViewMoreLanguageScrollListener extends RecyclerView.OnScrollListener {
    public final ViewMoreActivity activity;

    public ViewMoreLanguageScrollListener(ViewMoreActivity activity) {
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
        if (!activity.loadingMoreLanguages && layoutManager != null) {
            // Needs an exact last-index match, e.g. 7 for 8 languages. An empty list matches too,
            // since no fully visible item gives -1.
            if (layoutManager.findLastCompletelyVisibleItemPosition() == activity.displayedLanguages.size() - 1) {
                //bottom of list!
                if (activity.nextLanguagesPage != null && activity.displayedLanguages.size() < activity.totalLanguageCount) {
                    // The flag is raised before loadLanguages, so repeated onScrolled calls during
                    // the request do nothing until the activity clears it.
                    activity.loadingMoreLanguages = true;
                    activity.loadLanguages(activity.nextLanguagesPage.intValue());
                }
            }
        }
    }
}
