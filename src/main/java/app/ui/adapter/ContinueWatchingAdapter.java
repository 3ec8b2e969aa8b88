/*
 * Shows a row of partly watched movies, each card with a background image, a title taken from the
 * item's metadata and a bar for how far playback got; a tap opens the player with that Movies
 * item. The list comes in through setMovies, and a null entry in it is drawn as a spinner row
 * instead of a card. The compact flag, fixed at construction, narrows every card and spinner by 50
 * pixels. removeLoadingFooter hands the list to ListHelper.removeFromEnd and then redraws every
 * row.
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
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.app.ui.activity.ExoPlayerActivity;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.content.Metadata;
import com.jalteto.kiorasdk.models.content.Movies;

import app.ui.base.BaseViewHolder;
import app.util.CommonUtils;
import outline.ListHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class ContinueWatchingAdapter extends RecyclerView.Adapter {

    public Context context;
    public boolean compact;
    /**
     * Shared by every holder: bind and the click handler both index into it at the moment they
     * run, so it should only be replaced through setMovies, which redraws the rows.
     */
    public List<Movies> movies;
    /**
     * Adapter-wide rather than per holder; each bind overwrites it with the metadata of the row
     * being bound.
     */
    public List<Metadata> metadata;

    /**
     * Keeps the caller's list reference and redraws every row; passing null empties the view,
     * since getItemCount() then returns zero.
     */
    public void setMovies(List<Movies> movies) {
        this.movies = movies;
        notifyDataSetChanged();
    }

    /**
     * movies stays null until setMovies is called, and getItemCount() reports zero rows until then.
     */
    public ContinueWatchingAdapter(Context context, boolean compact) {
        this.context = context;
        this.compact = compact;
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
        // Null entries and any unrecognised view type both get the spinner layout; only
        // VIEW_TYPE_NORMAL gets a card.
        switch (viewType) {

            case VIEW_TYPE_NORMAL:
                return new ContinueWatchingHolder(LayoutInflater.from(context).inflate(R.layout.item_continue_watching_list, parent, false));
            case VIEW_TYPE_LOADING:
            default:
                return new ProgressHolder(LayoutInflater.from(context).inflate(R.layout.progress_bar_cw, parent, false));
        }
    }

    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    @Override
    public int getItemViewType(int position) {
        // RecyclerView only asks for positions below getItemCount(), so movies is non-null
        // whenever this runs.
        return movies.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    public class ContinueWatchingHolder extends BaseViewHolder {

        public CardView cardView;
        public ImageView imageView;
        public TextView titleView;
        public ProgressBar progressBar;
        public int itemWidth;

        public ContinueWatchingHolder(View itemView) {
            super(itemView);


            cardView = itemView.findViewById(R.id.card_view_show_card);
            imageView = itemView.findViewById(R.id.image_view_show_card);
            titleView = itemView.findViewById(R.id.movie_title);
            progressBar = itemView.findViewById(R.id.progress_bar);

            // Compact rows are 50 pixels narrower than the banner width, e.g. a banner width of
            // 600 gives 550.
            itemWidth = compact ? CommonUtils.getBannerWidth() - 50 : CommonUtils.getBannerWidth();

            // Widths are set once per holder, so a recycled holder keeps them across binds.
            imageView.getLayoutParams().width = itemWidth;
            progressBar.getLayoutParams().width = itemWidth;

            cardView.setOnClickListener(v -> {

                // Disabling the card on the first tap stops repeat taps from launching the player
                // twice; bind enables it again when the holder is next bound.
                if (cardView.isEnabled()) {
                    cardView.setEnabled(false);
                    Intent intent = new Intent(context, ExoPlayerActivity.class);
                    // The item is read at tap time through getAdapterPosition(), so a recycled
                    // holder sends the movie it currently shows.
                    intent.putExtra("movies_data", movies.get(getAdapterPosition()));
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public void bind(int position) {

            long currentPosition = movies.get(position).getPlayerPosition();
            long totalDuration = movies.get(position).getTotalDuration();
            // Percent watched, multiplied before dividing: 30000 of 120000 gives 25. totalDuration
            // is divided by only when positive; a zero or unknown one shows no progress.
            int progress = totalDuration > 0 ? (int) (currentPosition * 100 / totalDuration) : 0;
            progressBar.setProgress(progress);

            // Re-enables a card that an earlier tap disabled, so the reused holder is clickable
            // again.
            cardView.setEnabled(true);
            // Loading through the application context ties the request to the application's
            // lifecycle instead of an activity's; trailer_place_holder shows until the background
            // image arrives.
            RequestBuilder<Bitmap> glide = Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(movies.get(position).getVideo().getBackgroundImageUrl());
            glide.centerCrop();
            glide.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            glide.placeholder(R.drawable.trailer_place_holder);
            glide.into(imageView);

            metadata = new ArrayList<>();
            metadata = movies.get(position).getMetadata();
            // Every entry with a non-null title is written in turn, so the last such title is the
            // one left showing.
            for (Metadata meta : metadata) {
                if (meta.getTitle() != null) {
                    titleView.setText(meta.getTitle());
                }
            }

            long pos = movies.get(position).getPlayerPosition();
            long dur = movies.get(position).getTotalDuration();
            progressBar.setProgress(dur > 0 ? (int) (pos * 100 / dur) : 0);
            cardView.setEnabled(true);

        }


    }

    /**
     * Spinner row for null entries; its bind does nothing, since all sizing and tinting happen
     * once in the constructor.
     */
    public class ProgressHolder extends BaseViewHolder {

        public ProgressBar progressBar;
        public int itemWidth;

        public ProgressHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progress_bar_cw);
            CommonUtils.tintProgressBar(progressBar);
            // Full-width spinners get 90 pixels of padding on every side, so with a banner width
            // of 600 the bar is drawn in 600 − 180 = 420 pixels; compact spinners get no padding
            // set here.
            if (!compact) {
                itemWidth = CommonUtils.getBannerWidth();
                progressBar.setPadding(90, 90, 90, 90);
            } else {
                itemWidth = CommonUtils.getBannerWidth() - 50;
            }
            progressBar.getLayoutParams().width = itemWidth;
        }

        @Override
        public void bind(int position) {

        }
    }

    /**
     * Expects movies to be non-null.
     */
    public void removeLoadingFooter() {
        ListHelper.removeFromEnd(movies, -1);
        // movies.size() read after the removal equals the old last index when one entry was
        // dropped from the end, e.g. 8 rows down to 7 reports position 7; notifyDataSetChanged
        // then redraws every row anyway.
        notifyItemRemoved(movies.size());
        notifyDataSetChanged();
    }
}
