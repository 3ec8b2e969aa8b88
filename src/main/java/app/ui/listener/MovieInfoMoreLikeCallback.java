/*
 * Shows the "more like this" row of the movie info screen once similar movies arrive, and hides
 * the row on error.
 */
package app.ui.listener;

import android.util.Log;
import android.view.View;

import com.jalteto.client.app.ui.activity.MovieInfoActivity;
import com.jalteto.kiorasdk.controllers.IMoreLikeController;
import com.jalteto.kiorasdk.models.content.MoreLikeResponse;
import com.jalteto.kiorasdk.models.content.Movies;

import java.util.List;

public class MovieInfoMoreLikeCallback implements IMoreLikeController {
    public final MovieInfoActivity activity;

    public MovieInfoMoreLikeCallback(MovieInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(MoreLikeResponse moreLikeResponse) {
        activity.runOnUiThread(() ->
        {
            // The response list is stored on the activity before the check, so moreLikeMovies can
            // become null or empty while the row keeps its earlier state.
            this.activity.moreLikeMovies = moreLikeResponse.getMovies();
            List<Movies> list = this.activity.moreLikeMovies;
            if (list != null && !list.isEmpty()) {
                activity.moreLikeAdapter.setMovies(this.activity.moreLikeMovies);
                activity.moreLikeThisLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onError(Exception e) {
        // String.valueOf, as Log takes no null message and an exception may carry none.
        Log.e(MovieInfoActivity.TAG, String.valueOf(e.getLocalizedMessage()));
        // Unlike onSuccess, this touches the view without runOnUiThread, so it runs on whatever
        // thread the SDK calls onError from.
        activity.moreLikeThisLayout.setVisibility(View.GONE);
    }
}
