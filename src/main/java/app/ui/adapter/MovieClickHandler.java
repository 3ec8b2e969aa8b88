/*
 * Adds two tap actions to a carousel of Movies, using the context and items that CarouselAdapter
 * provides. Each looks up the Movies item at the given position and starts an activity with it:
 * openMovieInfo opens the info screen, openPlayer opens the player.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalteto.client.app.ui.activity.ExoPlayerActivity;
import com.jalteto.client.app.ui.activity.MovieInfoActivity;
import com.jalteto.kiorasdk.models.content.Movies;

import ui.carousel.CarouselAdapter;

import java.util.List;

public class MovieClickHandler extends CarouselAdapter<Movies> {

    public MovieClickHandler(Context context, List<Movies> movies, boolean loop) {

        super(context, movies, loop);
    }

    public void openMovieInfo(int position, View view) {

        Intent intent = new Intent(context, MovieInfoActivity.class);
        intent.putExtra("movie_id", items.get(position));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    public void openPlayer(int position, View view) {

        Intent intent = new Intent(context, ExoPlayerActivity.class);
        intent.putExtra("movies_data", items.get(position));
        context.startActivity(intent);

    }
}
