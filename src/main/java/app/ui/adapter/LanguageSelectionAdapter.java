/*
 * Lists language names, each with a radio button, and records the user's choice. Before any tap,
 * onBindViewHolder checks the row matching the index saved under "app_language_selected". A tap on
 * the row or on its radio button runs selectItem, which saves the index and the name, tells the
 * listener, and rebinds every row so that only the tapped row stays checked. selectedPosition is
 * the shared state that links a tap to the binds that follow it.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.helper.PreferenceHelper;

import java.util.List;

public class LanguageSelectionAdapter extends RecyclerView.Adapter {
    /**
     * -1 means no row has been tapped in this adapter's lifetime, so binding falls back to the
     * saved preference.
     */
    public int selectedPosition = -1;
    public List<String> languages;
    public Context context;
    public LanguageSelectionListener listener;
    public PreferenceHelper preferences;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        LanguageSelectionAdapter.LanguageItemViewHolder languageItemViewHolder = (LanguageSelectionAdapter.LanguageItemViewHolder) holder;
        String language = this.languages.get(i);
        languageItemViewHolder.nameView.setText(language);
        // Until a row is tapped, the saved preference marks the checked row; after that, the
        // tapped row alone is checked, and each tap rebinds every row.
        if (this.selectedPosition == -1) {
            int savedPosition = this.preferences.getInt("app_language_selected");
            // 22 marks no saved choice yet: English is preselected
            if (savedPosition == 22) {
                // Both sides are lower-cased, so "English" and "english" both match.
                if (language.toLowerCase().equals("ENGLISH".toLowerCase())) {
                    languageItemViewHolder.radioButton.setChecked(true);
                    return;
                }
                languageItemViewHolder.radioButton.setChecked(false);
                return;
            }
            // A saved index such as 3 checks row 3 alone and unchecks every other row.
            languageItemViewHolder.radioButton.setChecked(savedPosition == i);
        } else {
            languageItemViewHolder.radioButton.setChecked(this.selectedPosition == i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LanguageSelectionAdapter.LanguageItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lang_item, viewGroup, false));
    }

    public LanguageSelectionAdapter(Context context, List<String> list, LanguageSelectionListener listener) {
        this.languages = list;
        this.context = context;
        this.listener = listener;
        this.preferences = PreferenceHelper.getInstance(this.context);

    }

    @Override
    public int getItemCount() {
        List<String> list = this.languages;
        return list == null ? 0 : list.size();
    }

    public interface LanguageSelectionListener {
        void onLanguageSelected(String str, int i);
    }

    public class LanguageItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public RadioButton radioButton;
        public LinearLayout itemLayout;

        public final void selectItem() {
            LanguageSelectionAdapter.this.selectedPosition = getAdapterPosition();
            PreferenceHelper.getInstance(LanguageSelectionAdapter.this.context)
                    .saveInteger("app_language_selected", LanguageSelectionAdapter.this.selectedPosition);
            // The name saved under "SELECTED_LANGUAGE" is the list entry at the index just saved,
            // so the two preferences agree.
            PreferenceHelper.getInstance(LanguageSelectionAdapter.this.context)
                    .saveString("SELECTED_LANGUAGE", (String) LanguageSelectionAdapter.this.languages.get(LanguageSelectionAdapter.this.selectedPosition));
            LanguageSelectionAdapter languageSelectionAdapter = LanguageSelectionAdapter.this;
            LanguageSelectionAdapter.this.listener.onLanguageSelected(languageSelectionAdapter.languages
                    .get(languageSelectionAdapter.selectedPosition), getAdapterPosition());
            // Rebinding the whole range unchecks the previously chosen row, because after a tap
            // each row's checked state comes only from selectedPosition.
            LanguageSelectionAdapter.this.notifyItemRangeChanged(0, LanguageSelectionAdapter.this.getItemCount());
        }

        public LanguageItemViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_lang_name);
            radioButton = view.findViewById(R.id.rb_select);
            itemLayout = view.findViewById(R.id.layout_language);
            // The row and its radio button both route to selectItem, so tapping either one has the
            // same effect.
            itemLayout.setOnClickListener(view1 -> selectItem());
            radioButton.setOnClickListener(view1 -> selectItem());
        }
    }
}
