/*
 * Shows movies as poster cards in a scrolling row and renders a null entry as a loading row. The
 * view type comes from getItemViewType, onCreateViewHolder picks the layout from it, and bind
 * loads the poster into the card through Glide. Tapping a card opens MovieInfoActivity with the
 * tapped Movies object.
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
import app.ui.base.BaseViewHolder;
import app.util.CommonUtils;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.content.Movies;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<Movies> movies;

    /**
     * Replaces the list and redraws every row; a null list shows nothing.
     */
    public void setMovies(List<Movies> movies) {
        this.movies = movies;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a movie; any other type gets the item_loading layout.
        if (viewType == 0) {
            return new MovieViewHolder(LayoutInflater.from(context).inflate(R.layout.item_movie_list_home, parent, false));
        } else {
            return new MovieProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false));
        }

    }

    public MovieAdapter(Context context, List<Movies> movies) {
        this.context = context;
        this.movies = movies;
    }

    @Override
    public int getItemCount() {
        return movies == null ? 0 : movies.size();
    }


    @Override
    public int getItemViewType(int position) {
        // a null entry stands for the loading row
        return movies.get(position) == null ? 1 : 0;
    }

    public class MovieViewHolder extends BaseViewHolder {
        public CardView cardView;
        public ImageView posterView;

        public MovieViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view_show_card);
            posterView = itemView.findViewById(R.id.image_view_show_card);
            // Every poster takes the full list item width. The width is set once per holder and
            // kept across recycling.
            posterView.getLayoutParams().width = CommonUtils.getListItemWidth();
            cardView.setOnClickListener(view -> {
                Intent intent = new Intent(context, MovieInfoActivity.class);
                // The movie is looked up at tap time through getAdapterPosition and passed whole
                // under the "movie_id" extra.
                intent.putExtra("movie_id", movies.get(getAdapterPosition()));
                context.startActivity(intent);
            });
        }

        @Override
        public void bind(int position) {
            // The poster URL comes from getImagePoster. The request uses the application context,
            // crops to fill the view, caches decoded resources on disk, and shows the placeholder
            // until the image arrives.
            RequestBuilder<Bitmap> request = Glide.with(context.getApplicationContext()).asBitmap().load(movies.get(position).getImagePoster());
            request.centerCrop();
            // disk cache strategy and placeholder image
            request.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            request.placeholder(R.drawable.movie_place_holder);
            request.into(posterView);
        }

    }

    public class MovieProgressViewHolder extends BaseViewHolder {

        public MovieProgressViewHolder(View itemView) {
            super(itemView);
            // The loading layout is shown as inflated, with no resizing or tint applied.
            ProgressBar progressBar = itemView.findViewById(R.id.progressBar);

        }


    }

}
