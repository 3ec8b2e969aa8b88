/*
 * View contract that adds setupRecyclerView to everything BaseView requires.
 */
package app.mvp.view;

import app.ui.base.BaseView;

public interface MoviesView extends BaseView {

    void setupRecyclerView();

}
