package app.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for list row holders; rows bind by overriding bind(position).
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    // Does nothing by default; subclasses bind their item here
    public void bind(int position) {
    }
}
