/*
 * Binds a GenreView-typed view to the base presenter, only forwarding the context to its
 * constructor.
 */
package app.mvp.presenter;

import android.content.Context;

import app.ui.base.BasePresenter;
import app.mvp.view.GenreView;

public class GenrePresenter<V extends GenreView> extends BasePresenter<V> {

    public GenrePresenter(Context context) {
        super(context);
    }
}
