/*
 * Lays out language cards in a RecyclerView, each showing a language's display text with its
 * native name beneath, and opening a movie list filtered by that language when tapped. The list
 * reference passed in is kept as is, so addLoadingFooter's null goes into the caller's list and
 * getItemViewType draws it as a spinner row. setLanguages swaps the list and redraws all rows.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.languages.Language;

import app.ui.base.BaseViewHolder;
import app.util.CommonUtils;
import outline.ListHelper;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Read by getItemViewType, bind and the click handler; must be non-null for addLoadingFooter.
     */
    public List<Language> languages;

    public LanguageAdapter(Context context, List<Language> languages) {

        this.context = context;
        this.languages = languages;
    }

    public void setLanguages(List<Language> languages) {
        this.languages = languages;

        notifyDataSetChanged();

    }


    @Override
    public int getItemCount() {
        return (languages == null) ? 0 : languages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unrecognised view types share the spinner layout with null entries.
        switch (viewType) {

            case VIEW_TYPE_NORMAL:
                return new LanguageHolder(LayoutInflater.from(context).inflate(R.layout.item_movie_by_lang_list, parent, false));
            case VIEW_TYPE_LOADING:
            default:
                return new LoadingHolder(LayoutInflater.from(context).inflate(R.layout.progress_bar_cw, parent, false));
        }

    }

    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    @Override
    public int getItemViewType(int position) {
        // Only asked for positions below getItemCount(), so languages is non-null whenever this
        // runs.
        return languages.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    public class LanguageHolder extends BaseViewHolder {

        public CardView cardView;
        public TextView titleView;
        public TextView nativeNameView;

        public LanguageHolder(View itemView) {
            super(itemView);

            ConstraintLayout mainView = itemView.findViewById(R.id.mainView);
            cardView = itemView.findViewById(R.id.card_view_show_card);
            titleView = itemView.findViewById(R.id.text_view_title_show_card);
            nativeNameView = itemView.findViewById(R.id.text_view_lang_name);

            // Cards are square and 80 pixels smaller than a list item, e.g. 300 gives 220 by 220,
            // and the native name below is held to the same width.
            int width = CommonUtils.getListItemWidth();
            width -= 80;
            cardView.getLayoutParams().width = width;
            cardView.getLayoutParams().height = width;
            nativeNameView.getLayoutParams().width = width;

            // A set accent colour other than "#FFC000" switches the card to
            // CommonUtils.primaryColor with white text; otherwise the resource colorPrimary and
            // the layout's text colour stay. Color.parseColor throws IllegalArgumentException on a
            // string it cannot parse.
            if (CommonUtils.accentColor != null && !CommonUtils.accentColor.equals("#FFC000")) {
                cardView.setCardBackgroundColor(Color.parseColor(CommonUtils.primaryColor));
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }

            // getAdapterPosition() is read at tap time, so a recycled holder filters by the
            // language it currently shows.
            cardView.setOnClickListener(v -> {
                String languageSelected = languages.get(getAdapterPosition()).getLanguage();
                // The heading is the native name, a space, then the localized movies string, while
                // the filter value is the language field itself.
                String heading = languages.get(getAdapterPosition()).getNativeName() + " " + context.getResources().getString(R.string.movies);
                // Filters by the "language" key.
                CommonUtils.openFilteredMovies(context, "language", languageSelected, heading);
            });
        }

        @Override
        public void bind(int position) {
            if (languages != null) {
                // Title and native name come from two different fields of the same Language entry.
                Language language = languages.get(position);
                titleView.setText(language.getDisplayText());
                nativeNameView.setText(languages.get(position).getNativeName());
            } else {
                titleView.setText("");
            }
        }

    }

    public class LoadingHolder extends BaseViewHolder {

        public ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);

            // Square spinner sized like the cards: a list item width of 300 gives 220 on each
            // side, and 40 pixels of padding all round leaves 140 for the bar.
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
        // The null becomes a spinner row through getItemViewType; languages must be non-null and
        // allow add, or this throws.
        languages.add(null);
        // The new null sits at the last index: 6 entries grow to 7 and position 6 is reported.
        notifyItemInserted(languages.size() - 1);
        ListHelper.scrollToEnd(languages, -1, recentList);

    }
}
