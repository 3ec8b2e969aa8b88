package app.ui.listener;

import androidx.appcompat.widget.SearchView;

import com.jalteto.client.app.ui.activity.SearchActivity;

import g.a.l.b_2;

public class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final SearchActivity activity;
    public final b_2 listener;

    public SearchQueryListener(SearchActivity activity, b_2 listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Null queries are ignored; the event is always reported as handled by returning true.
     */
    public boolean a(String query) {
        if (query != null) {
            listener.a(query);
        }
        return true;
    }
}
