/*
 * Lays out genre cards in a RecyclerView, each showing a genre name and opening a filtered movie
 * list when tapped. The adapter keeps the list reference it is given, so the null that
 * addLoadingFooter appends lands in the caller's list, and getItemViewType then draws it as a
 * spinner row. setGenres swaps the list and redraws all rows.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.genres.Genres;

import app.ui.base.BaseViewHolder;
import app.util.CommonUtils;
import outline.ListHelper;

import java.util.List;

/**
 * Rows are genres; a null entry in genres is a placeholder that getItemViewType turns into a
 * loading row instead of a genre card.
 */
public class GenreAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Read by getItemViewType, bind and the click handler; must be non-null for addLoadingFooter.
     */
    public List<Genres> genres;

    public void setGenres(List<Genres> genres) {
        this.genres = genres;
        notifyDataSetChanged();
    }

    public GenreAdapter(Context context, List<Genres> genres) {

        this.context = context;
        this.genres = genres;
    }


    @Override
    public int getItemCount() {
        return (genres == null) ? 0 : genres.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unrecognised view types fall through to the spinner layout as well.
        switch (viewType) {

            case VIEW_TYPE_NORMAL:
                return new GenreHolder(LayoutInflater.from(context).inflate(R.layout.item_movie_by_genre, parent, false));
            case VIEW_TYPE_LOADING:
            default:
                return new LoadingHolder(LayoutInflater.from(context).inflate(R.layout.progress_bar_cw, parent, false));
        }

    }

    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    @Override
    public int getItemViewType(int position) {
        return genres.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    public class GenreHolder extends BaseViewHolder {

        public CardView cardView;
        public TextView titleView;

        public GenreHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.genre_card_view_show_card);
            titleView = itemView.findViewById(R.id.text_view_title_show_card);

            // Cards are 70% as tall as they are wide, truncated by the int cast: a list item width
            // of 301 gives a height of 210.
            int width = CommonUtils.getListItemWidth();
            cardView.getLayoutParams().width = width;
            cardView.getLayoutParams().height = (int) (width * 0.7);

            // A set accent colour other than "#FFC000" switches the card to
            // CommonUtils.primaryColor with white text; a null accent or exactly that value keeps
            // the resource colorPrimary and the layout's own text colour. Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            if (CommonUtils.accentColor != null && !CommonUtils.accentColor.equals("#FFC000")) {
                cardView.setCardBackgroundColor(Color.parseColor(CommonUtils.primaryColor));
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }

            cardView.setOnClickListener(v -> {
                // getAdapterPosition() is read when the card is clicked, not when the holder is
                // built, so a recycled holder opens the genre it currently shows.
                String genreSelected = genres.get(getAdapterPosition()).getGenre();
                String heading = ListHelper.of((genreSelected), " ").append(context.getResources().getString(R.string.movies)).toString();
                // Filters by the "genre" key with the tapped genre's value, under the heading
                // built just above.
                CommonUtils.openFilteredMovies(context, "genre", genreSelected, heading);
            });
        }

        @Override
        public void bind(int position) {
            // Only reached for non-null entries, because getItemViewType sends null entries to
            // LoadingHolder.
            Genres genreAt = genres.get(position);
            titleView.setText(genreAt.getGenre());
        }

    }

    public class LoadingHolder extends BaseViewHolder {

        public ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);

            // Square spinner 80 pixels smaller than a list item: a width of 300 gives 220 on each
            // side, and the 40-pixel padding on all sides leaves 140 for the drawn bar.
            int ht = CommonUtils.getListItemWidth();
            ht -= 80;

            progressBar = itemView.findViewById(R.id.progress_bar_cw);
            progressBar.getLayoutParams().width = ht;
            progressBar.getLayoutParams().height = ht;
            CommonUtils.tintProgressBar(progressBar);
            progressBar.setPadding(40, 40, 40, 40);


        }
    }

    public void addLoadingFooter(RecyclerView recentList) {
        // The null becomes a spinner row through getItemViewType; genres must be non-null and
        // allow add, or this throws.
        genres.add(null);
        // The new null sits at the last index: 10 entries grow to 11 and position 10 is reported.
        notifyItemInserted(genres.size() - 1);
        ListHelper.scrollToEnd(genres, -1, recentList);

    }
}
