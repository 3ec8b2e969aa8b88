/*
 * Fills a home-screen row with movie posters loaded through Glide, and a tap anywhere on a row
 * opens the movie's info screen with that Movies item. A null entry in movies is shown with the
 * item_loading layout instead of a poster. The list is the one passed to the constructor or to
 * setMovies, read both when a row is bound and when it is tapped.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.app.ui.activity.MovieInfoActivity;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.content.Movies;

import app.ui.base.BaseViewHolder;
import app.util.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class HomeMovieAdapter extends RecyclerView.Adapter {

    public List<Movies> movies;

    public Context context;

    /**
     * Replaces the list reference and redraws every row; null leaves zero rows.
     */
    public void setMovies(List<Movies> movies) {
        this.movies = movies;
        notifyDataSetChanged();

    }

    public HomeMovieAdapter(Context context, List<Movies> movies) {
        this.movies = movies;

        this.context = context;
    }

    @Override
    public int getItemCount() {
        return (movies != null) ? movies.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null entries and any unrecognised view type get the item_loading layout.
        switch (viewType) {

            case VIEW_TYPE_NORMAL:
                return new HomeMovieHolder(LayoutInflater.from(context).inflate(R.layout.item_movie_list_home, parent, false));
            case VIEW_TYPE_LOADING:
            default:
                return new LoadingHolder(LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false));
        }

    }

    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    @Override
    public int getItemViewType(int position) {
        // RecyclerView only asks for positions below getItemCount(), so movies is non-null here.
        return movies.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    public class HomeMovieHolder extends BaseViewHolder {

        public ImageView imageView;

        public HomeMovieHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view_show_card);

            // Only the width is forced to the shared list item width; the height comes from the
            // layout.
            imageView.getLayoutParams().width = CommonUtils.getListItemWidth();

            // The whole row is clickable; the item is looked up through getAdapterPosition() at
            // click time and the Movies object itself is sent under "movie_id".
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, MovieInfoActivity.class);
                intent.putExtra("movie_id", movies.get(getAdapterPosition()));
                context.startActivity(intent);

            });

        }

        @Override
        public void bind(int position) {

            Movies movie = movies.get(position);
            // A null entry makes no request and leaves the image view as it was.
            if (movie != null) {
                // The application context ties the request to the application's lifecycle, and
                // RESOURCE caching stores the decoded, cropped bitmap on disk rather than the
                // original download.
                RequestBuilder<Bitmap> glide = Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(movie.getImagePoster());

                glide.centerCrop();
                glide.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                // The target's onResourceReady only defers to BitmapImageViewTarget, which sets
                // the bitmap on imageView.
                glide.into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                    }
                });
            }
        }

    }

    /**
     * Needs no binding; the row shows whatever the item_loading layout draws.
     */
    public class LoadingHolder extends BaseViewHolder {

        public LoadingHolder(View itemView) {
            super(itemView);

            ProgressBar progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
