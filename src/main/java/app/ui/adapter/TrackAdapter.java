/*
 * Lists audio languages or subtitle tracks for picking one, with a check icon on the selected row.
 * mode picks the source: 3 reads subtitles and anything else reads languages, and getItemCount,
 * onBindViewHolder and the click handler all follow it. A tap on a new row refreshes the old
 * selected row, moves selectedIndex, then tells the SelectionListener to show loading and reports
 * the mode and the new index.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.content.SubtitleModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrackAdapter extends RecyclerView.Adapter {

    public List<String> languages=new ArrayList<>();

    /**
     * Position of the checked row, with -1 meaning none; as an int field it starts at 0, so the
     * first row is checked until this is changed.
     */
    public int selectedIndex;
    public Context context;
    /**
     * Passed back unchanged to onSelectionChanged, so the listener knows which list the index
     * refers to.
     */
    public int mode;
    /**
     * Must be non-null, since the constructor calls it at once.
     */
    public SelectionListener listener;



    public List<SubtitleModel> subtitles=new ArrayList<>();

    public TrackAdapter(Context context, SelectionListener listener) {
        this.context = context;
        this.listener = listener;
        // Clears any loading state before the first selection is made.
        listener.setLoading(false);

    }

    @Override
    public int getItemCount() {
        switch (mode) {
            case 1:
                return languages != null ? languages.size() : 0;
            case 3:
                return subtitles != null ?subtitles.size() : 0;
            default:
                return languages != null ? languages.size() : 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TrackHolder holder = (TrackHolder) viewHolder;
        // Mode 3 binds subtitles; 1 and every other mode bind languages, as getItemCount() counts.
        if(mode!=3 )
        holder.bindLanguage(languages.get(position));
        else
            holder.bind(subtitles.get(position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackHolder(LayoutInflater.from(context).inflate(R.layout.list_track_view, parent, false));
    }


    /**
     * Returns "" when nothing is selected or the language list is empty; otherwise the entry at
     * selectedIndex.
     */
    public String getSelectedLanguage() {
        if (selectedIndex!=-1 && languages.size() > 0)
            return languages.get(selectedIndex);
        else
            return "";
    }



    public class TrackHolder extends RecyclerView.ViewHolder {

        public TextView trackLabel;


        public ImageView checkIcon;

        public TrackHolder(View view) {
            super(view);
            trackLabel = view.findViewById(R.id.trackLanguage);
            checkIcon = view.findViewById(R.id.track_select_icon);

        }


        /**
         * A subtitle is shown by its track language, with the same check and tap handling as a
         * plain language.
         */
        public void bind(SubtitleModel subtitle) {
             bindLanguage(subtitle.getTrackLanguage());

        }


        public void bindLanguage(String language) {
            // The check shows only on the row whose adapter position equals selectedIndex.
            if (selectedIndex==-1 || selectedIndex!=getAdapterPosition()) {
                checkIcon.setVisibility(View.GONE);
            } else {
                checkIcon.setVisibility(View.VISIBLE);
            }
            if (language != null) {
                // A language code is shown by name in its own language, e.g. "fr" gives
                // "français"; a null code shows "Auto".
                trackLabel.setText(new Locale(language).getDisplayLanguage(new Locale(language)));
            } else {
                trackLabel.setText("Auto");
            }
            trackLabel.setOnClickListener(v -> {
                checkIcon.setVisibility(View.VISIBLE);
                // Tapping the selected row again only reshows its check; a new row refreshes the
                // old one so its bind hides the check, then stores and reports the new index.
                // Example: with row 2 selected, tapping row 5 rebinds row 2, sets selectedIndex to
                // 5 and calls onSelectionChanged(mode, 5).
                if (selectedIndex!=getAdapterPosition()) {
                    TrackAdapter.this.notifyItemRangeChanged(selectedIndex, 1);
                    selectedIndex = getAdapterPosition();
                    listener.setLoading(true);
                    listener.onSelectionChanged(mode,selectedIndex);
                }

            });
        }
    }


    /**
     * Receives each selection; in this adapter setLoading(true) is always called right before
     * onSelectionChanged.
     */
    public interface SelectionListener {

        void onSelectionChanged(int mode,int selectedIndex);

        void setLoading(boolean loading);

    }


}
