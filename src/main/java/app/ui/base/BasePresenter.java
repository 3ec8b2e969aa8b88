/*
 * Holds a view of type V; the constructor ignores its context.
 */
package app.ui.base;

import android.content.Context;

public class BasePresenter<V extends BaseView> implements Presenter<V> {
    public V view;

    public BasePresenter(Context context) {
    }
}
