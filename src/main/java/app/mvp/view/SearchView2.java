package app.mvp.view;

import app.ui.base.BaseView;

public interface SearchView2 extends BaseView {

    void onSearchFinished();

}
