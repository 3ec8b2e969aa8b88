/*
 * Fetches a page of movies through a JaltetoAccess instance built from the constructor's context,
 * sending the currently selected language code with each request. Results go to the caller's
 * IMoviesController rather than to the view. When no network is available a long toast is shown
 * instead, and the callback is never invoked, so callers cannot rely on it to end a loading state.
 */
package app.mvp.presenter;

import android.content.Context;
import android.widget.Toast;

import app.ui.base.BasePresenter;
import app.mvp.view.MoviesView;
import app.util.CommonUtils;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.core.JaltetoAccess;

import common.util.AppHelper;

public class MoviesPresenter<V extends MoviesView> extends BasePresenter<V> {

    public Context context;
    public JaltetoAccess jaltetoAccess;

    public MoviesPresenter(Context applicationContext) {
        super(applicationContext);
        context = applicationContext;
        jaltetoAccess = new JaltetoAccess(context);
    }

    public void loadMovies(int offset, int limit, String searchTerm, String keywordTerm, IMoviesController callback) {
        if (AppHelper.isNetworkAvailable(context)) {
            // Two empty strings and a null are passed in fixed positions, while offset and limit
            // select which page of the list is returned.
            jaltetoAccess.getMoviesListGeneric(
                    offset, limit, "", "", searchTerm, keywordTerm,
                    CommonUtils.getLanguageCode(context), null, callback
            );
        } else {
            Toast.makeText(context, context.getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
        }
    }
}
