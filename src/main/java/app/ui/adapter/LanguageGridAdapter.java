/*
 * Shows languages as square cards, each with a display name and a native name, and turns a null
 * entry into a spinner row. Rows pass from getItemViewType to onCreateViewHolder and then to each
 * holder's bind, and all of these read the shared languages list. Tapping a card opens a movie
 * list filtered by that language through CommonUtils.openFilteredMovies.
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

import app.ui.base.BaseViewHolder;
import app.util.CommonUtils;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.languages.Language;

import java.util.List;

/**
 * Same pattern as GenreGridAdapter, but for languages and with square cards. A null entry becomes a
 * spinner row.
 */
public class LanguageGridAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Language> languages;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((BaseViewHolder) holder).bind(i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 0 is a real language; any other type gets the progress_bar_cw spinner layout.
        if (i == 0) {
            return new LanguageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_movie_by_lang_list, viewGroup, false));
        }
        return new LanguageProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.progress_bar_cw, viewGroup, false));
    }

    public LanguageGridAdapter(Context context, List<Language> languageList) {
        this.context = context;
        this.languages = languageList;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows. Because getItemViewType is only asked about positions below
        // this count, it never reads a null list.
        return languages == null ? 0 : languages.size();
    }

    @Override
    public int getItemViewType(int i) {
        // a null entry stands for the loading row
        return languages.get(i) == null ? 1 : 0;
    }


    public class LanguageViewHolder extends BaseViewHolder {
        public CardView cardView;
        public TextView titleView, nativeNameView;

        @Override
        public void bind(int i) {
            // An entry whose getLanguage is null gets an empty title and native name.
            if (languages.get(i).getLanguage() != null) {
                titleView.setText(languages.get(i).getDisplayText());
                nativeNameView.setText(languages.get(i).getNativeName());
                return;
            }
            // Both views are cleared because holders are recycled; without this, a card would keep
            // the names of the last language it showed.
            titleView.setText("");
            nativeNameView.setText("");

        }


        public LanguageViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view_show_card);
            titleView = view.findViewById(R.id.text_view_title_show_card);
            nativeNameView = view.findViewById(R.id.text_view_lang_name);

            // Cards are square and 50 px narrower than a list item, so 400 gives 350 by 350, and
            // the native-name text is held to the same width.
            int listItemWidth = CommonUtils.getListItemWidth() - 50;
            cardView.getLayoutParams().width = listItemWidth;
            cardView.getLayoutParams().height = listItemWidth;
            nativeNameView.getLayoutParams().width = listItemWidth;
            // Same accent rule as GenreGridAdapter: a missing accent or "#FFC000" keeps colorPrimary,
            // and anything else uses primaryColor with white text.
            if (CommonUtils.accentColor == null || CommonUtils.accentColor.equals("#FFC000")) {
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                cardView.setCardBackgroundColor(Color.parseColor(CommonUtils.primaryColor));
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // The language is read at tap time through getAdapterPosition. The filter key is
            // "language", the value is getLanguage, and the title is the native name, a space and
            // the localised movies string.
            cardView.setOnClickListener(view1 -> {
                CommonUtils.openFilteredMovies(context, "language", languages.get(getAdapterPosition())
                        .getLanguage(), languages.get(getAdapterPosition()).getNativeName() + " " + context.getResources()
                        .getString(R.string.movies));
            });
        }

    }

    public class LanguageProgressViewHolder extends BaseViewHolder {
        public ProgressBar progressBar;

        public LanguageProgressViewHolder(View itemView) {
            super(itemView);
            // Spinner sizing matches GenreGridAdapter: 80 px narrower than a list item, square, with
            // 40 px of padding.
            int listItemWidth = CommonUtils.getListItemWidth() - 80;
            this.progressBar = itemView.findViewById(R.id.progress_bar_cw);
            this.progressBar.getLayoutParams().width = listItemWidth;
            this.progressBar.getLayoutParams().height = listItemWidth;
            CommonUtils.tintProgressBar(progressBar);
            this.progressBar.setPadding(40, 40, 40, 40);
        }
    }

}
