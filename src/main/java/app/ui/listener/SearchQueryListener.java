/*
 * Forwards search box text into a PublishSubject, so each edit and each submit emits the query to
 * whatever subscribes to the subject.
 */
package app.ui.listener;

import androidx.appcompat.widget.SearchView;

import com.jalteto.client.app.ui.activity.SearchActivity;

import io.reactivex.subjects.PublishSubject;

public class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final SearchActivity activity;
    public final PublishSubject<String> queries;

    public SearchQueryListener(SearchActivity activity, PublishSubject<String> queries) {
        this.activity = activity;
        this.queries = queries;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Null text is dropped, because RxJava subjects reject null items.
        if (query != null) {
            queries.onNext(query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }
}
