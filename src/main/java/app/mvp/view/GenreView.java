/*
 * View contract that adds a loadContent method to everything BaseView requires.
 */
package app.mvp.view;

import app.ui.base.BaseView;

public interface GenreView extends BaseView {

    void loadContent();
}
