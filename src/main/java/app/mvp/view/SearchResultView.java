/*
 * Adds one callback to BaseView, onSearchFinished, for a finished search.
 */
package app.mvp.view;

import app.ui.base.BaseView;

public interface SearchResultView extends BaseView {

    void onSearchFinished();

}
