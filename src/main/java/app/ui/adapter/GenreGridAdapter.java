/*
 * Shows a list of genres as cards and turns a null entry in the list into a spinner row.
 * getItemViewType maps each entry to type 0 or 1, onCreateViewHolder picks the holder from that
 * type, and onBindViewHolder hands the position to that holder's own bind. Both holders read the
 * adapter's shared genres list. Tapping a card opens a movie list filtered by that genre through
 * CommonUtils.openFilteredMovies.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseViewHolder;
import app.util.CommonUtils;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.genres.Genres;

import java.util.List;

public class GenreGridAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Genres> genres;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((BaseViewHolder) holder).bind(i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 0 comes from a non-null genre; any other type, which here can only be 1, gets the
        // spinner layout.
        if (i == 0) {
            return new GenreViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_movie_by_genre, viewGroup, false));
        }
        return new GenreProgressViewHolder(LayoutInflater.from(this.context).inflate(R.layout.progress_bar_cw, viewGroup, false));
    }

    public GenreGridAdapter(Context context, List<Genres> list) {
        this.context = context;
        this.genres = list;
    }

    @Override
    public int getItemCount() {
        List<Genres> list = this.genres;
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int i) {
        // a null entry stands for the loading row
        return this.genres.get(i) == null ? 1 : 0;
    }

    public class GenreViewHolder extends BaseViewHolder {
        public CardView cardView;
        public TextView titleView;

        @Override
        public void bind(int i) {
            // Only the title changes per row; size, colours and the click listener are set once in
            // the constructor and carry over when the holder is recycled.
            this.titleView.setText(genres.get(i).getGenre());
        }

        public GenreViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.genre_card_view_show_card);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_view_show_card);
            this.titleView = (TextView) view.findViewById(R.id.text_view_title_show_card);
            int posterWidth = CommonUtils.getPosterWidth();
            this.cardView.getLayoutParams().width = posterWidth;
            // Card height is 70% of the poster width, cast down to int: a width of 1000 gives 700.
            this.cardView.getLayoutParams().height = (int) (((double) posterWidth) * 0.7d);
            // A null accent or an accent equal to "#FFC000" keeps the colorPrimary resource and
            // the layout's own text colour; any other accent paints the card with primaryColor and
            // forces white text.
            if (CommonUtils.accentColor == null || CommonUtils.accentColor.equals("#FFC000")) {
                this.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                this.cardView.setCardBackgroundColor(Color.parseColor(CommonUtils.primaryColor));
                this.titleView.setTextColor(Color.parseColor("#FFFFFF"));
            }
            this.cardView.setOnClickListener((View.OnClickListener) (view2) -> {
                // The genre is read at tap time through getAdapterPosition, so the click follows
                // the row's current position. The filter key is "genre", and the title is the
                // genre name, a space and the localised movies string.
                String genre = genres.get(getAdapterPosition()).getGenre();
                CommonUtils.openFilteredMovies(context, "genre", genre, new StringBuilder().append(genre)
                        .append(" ")
                        .append(context.getResources()
                                .getString(R.string.movies))
                        .toString());
            });
        }

    }

    public class GenreProgressViewHolder extends BaseViewHolder {
        public ProgressBar progressBar;

        public GenreProgressViewHolder(View itemView) {
            super(itemView);
            // The spinner is a square 80 px narrower than a list item, so a width of 400 gives 320
            // by 320, with 40 px of padding on every side.
            int listItemWidth = CommonUtils.getListItemWidth() - 80;
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_cw);
            this.progressBar.getLayoutParams().width = listItemWidth;
            this.progressBar.getLayoutParams().height = listItemWidth;
            CommonUtils.tintProgressBar(progressBar);
            this.progressBar.setPadding(40, 40, 40, 40);
        }
    }
}
