/*
 * Applies one page of continue-watching movies from the movies controller to the home fragment on
 * the UI thread. On a first page, remote movies that match an entry in localMovies take its
 * duration and player position and go into continueWatchingList. When loadingMoreContinue is set,
 * a placeholder row is shown instead and the page goes to mergeContinueWatching a second later. An
 * error hides the row and reports the exception.
 */
package app.kids;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import app.ui.adapter.ContinueWatchingAdapter;
import app.util.CommonUtils;
import outline.ListHelper;

import java.util.List;

public class HomeContinueWatchingCallback implements IMoviesController {

    public final HomeFragment fragment;
    /**
     * Movies whose duration and player position are copied onto matching remote movies; this class
     * only reads them.
     */
    public final List localMovies;

    public HomeContinueWatchingCallback(HomeFragment homeFragment, List localMovies) {
        this.fragment = homeFragment;
        this.localMovies = localMovies;
    }

    @Override
    public void onError(Exception e) {
        // When getActivity() is null the hide is skipped, yet the error is still reported.
        if (fragment.getActivity() != null)
            fragment.getActivity().runOnUiThread(() -> fragment.continueWatchingParent.setVisibility(View.GONE));
        if (e != null)
            HomeFragment.showErrorMessage(fragment, CommonUtils.getCurrentTimestamp() + e.toString());
    }

    @Override
    public void onSuccess(MoviesListDTO moviesList) {
        if (moviesList != null) {
            Activity activity = fragment.getActivity();
            // A null getActivity() leaves nowhere to post the update, so the page is dropped.
            if (activity == null)
                return;
            List localMovies = this.localMovies;
            activity.runOnUiThread(() -> {
                List movies = moviesList.getMovies();
                // A null next page ends the paging; a last page is still appended.
                fragment.continueWatchingPage = moviesList.getNextPage();

                // ContinueWatchingLoadMoreListener compares the loaded count with this to decide
                // whether another page remains.
                fragment.continueWatchingTotal = moviesList.getTotalCount();

                if (fragment.loadingMoreContinue) {
                    // Shows a loading row, then merges the next page after a short delay
                    final ContinueWatchingAdapter adapter = fragment.continueWatchingAdapter;
                    final RecyclerView recyclerView = fragment.continueWatchingRecycler;
                    adapter.movies.add(null);
                    adapter.notifyItemInserted(adapter.movies.size() - 1);
                    ListHelper.scrollToEnd(adapter.movies, -1, recyclerView);
                    adapter.notifyDataSetChanged();
                    // movies and localMovies are captured now, so the delayed merge gets this
                    // response's page.
                    new Handler().postDelayed(() -> fragment.mergeContinueWatching(movies, localMovies), 1000L);
                } else {
                    if (movies != null && !movies.isEmpty()) {
                        // Replaces rather than appends, so a fresh first page drops any earlier
                        // items.
                        if (!fragment.continueWatchingAll.isEmpty())
                            fragment.continueWatchingAll.clear();
                        fragment.continueWatchingAll.addAll(movies);
                        for (Object list : movies) {
                            Movies remoteMovie = (Movies) list;
                            for (Object obj : localMovies) {
                                Movies localMovie = (Movies) obj;
                                // A remote movie whose noc id matches two local entries is updated
                                // twice and added to continueWatchingList twice.
                                if (remoteMovie.getNocId() == localMovie.getNocId()) {
                                    remoteMovie.setTotalDuration(localMovie.getTotalDuration());
                                    remoteMovie.setPlayerPosition(localMovie.getPlayerPosition());
                                    fragment.continueWatchingList.add(remoteMovie);
                                }
                            }
                            // Runs once per remote movie after its inner loop, so the row is made
                            // visible even when no local movie matched.
                            fragment.continueWatchingAdapter.setMovies(fragment.continueWatchingList);
                            fragment.continueWatchingParent.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }
}
