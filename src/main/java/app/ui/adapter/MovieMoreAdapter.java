/*
 * Shows movie poster cards, each opening the movie's info screen with its Movies item when tapped.
 * A null entry in movies draws the item_loading layout in place of a card. The constructor's list
 * is used until setMovies swaps in a new one and redraws every row.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.app.ui.activity.MovieInfoActivity;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.content.Movies;

import app.ui.base.BaseViewHolder;
import app.util.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class MovieMoreAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Read by getItemViewType, bind and the click handler at the moment they run.
     */
    public List<Movies> movies;

    public MovieMoreAdapter(Context context, List<Movies> movies) {
        this.context = context;
        this.movies = movies;
    }

    /**
     * Takes the list reference as given; null empties the view because getItemCount() then returns
     * zero.
     */
    public void setMovies(List<Movies> movies) {
        this.movies = movies;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (movies == null) ? 0 : movies.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unrecognised view types get the item_loading layout, like null entries.
        switch (viewType) {

            case VIEW_TYPE_NORMAL:
                return new MovieHolder(LayoutInflater.from(context).inflate(R.layout.movie_more_view_layout, parent, false));
            case VIEW_TYPE_LOADING:
            default:
                return new LoadingHolder(LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false));
        }

    }

    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    @Override
    public int getItemViewType(int position) {
        // Only asked for positions below getItemCount(), so movies is non-null whenever this runs.
        return movies.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    public class MovieHolder extends BaseViewHolder {

        public CardView cardView;
        public ImageView imageView;

        public MovieHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view_show_card);
            imageView = itemView.findViewById(R.id.image_view_show_card);

            // Poster width is fixed once per holder from the shared poster width; the height comes
            // from the layout.
            int width = CommonUtils.getPosterWidth();
            imageView.getLayoutParams().width = width;

            cardView.setOnClickListener(v -> {
                Intent intent = new Intent(context, MovieInfoActivity.class);
                // The whole Movies item goes under the key "movie_id", not an id value;
                // getAdapterPosition() is read at click time.
                intent.putExtra("movie_id", movies.get(getAdapterPosition()));
                context.startActivity(intent);

            });

        }

        @Override
        public void bind(int position) {
            // movies.get(position) is taken as non-null here, because getItemViewType routes null
            // entries to LoadingHolder.
            RequestBuilder<Bitmap> glide = Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(movies.get(position).getImagePoster());

            // The crop fills the fixed width, RESOURCE caching stores the decoded, cropped bitmap
            // on disk, and movie_place_holder shows until the poster loads.
            glide.centerCrop();
            glide.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            glide.placeholder(R.drawable.movie_place_holder);
            glide.into(imageView);

        }

    }

    public class LoadingHolder extends BaseViewHolder {

        /**
         * Nothing to bind; the item_loading layout draws the row by itself.
         */
        public LoadingHolder(View itemView) {
            super(itemView);

            ProgressBar progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
