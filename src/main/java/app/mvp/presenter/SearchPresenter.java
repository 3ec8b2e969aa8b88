/*
 * Holds the given context and a JaltetoAccess instance built from it for search-result views, and
 * adds no methods beyond the base presenter.
 */
package app.mvp.presenter;

import android.content.Context;

import app.ui.base.BasePresenter;
import app.mvp.view.SearchResultView;
import com.jalteto.kiorasdk.core.JaltetoAccess;

public class SearchPresenter<V extends SearchResultView> extends BasePresenter<V> {

    public Context context;
    public JaltetoAccess jaltetoAccess;

    public SearchPresenter(Context context) {
        super(context);
        this.context = context;
        jaltetoAccess = new JaltetoAccess(context);
    }

}
