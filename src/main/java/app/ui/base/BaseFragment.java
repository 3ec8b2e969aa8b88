package app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * savedData survives recreation under the bundle key "mDatas". It is read before initData runs, so
 * initData sees the restored value.
 */
public abstract class BaseFragment<T extends Parcelable> extends Fragment implements BaseView {
    public Context hostContext;
    public LayoutInflater layoutInflater;
    public abstract int getLayoutId();
    public abstract void initData(Bundle savedInstanceState);
    public T savedData = null;

    // Inflates the layout given by getLayoutId()
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutInflater is set in b(), which must run before this.
        return layoutInflater.inflate(getLayoutId(),container,false);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        hostContext = i();
        layoutInflater = LayoutInflater.from(i());
    }

    // Restores the saved data from the bundle, then initialises the screen
    @Override
    public void a(Bundle savedInstanceState) {
        I = true;
        if (savedInstanceState != null) {
            savedData = savedInstanceState.getParcelable("mDatas");
        }
        initData(savedInstanceState);
    }

    // Keeps the data in the bundle
    @Override
    public void d(Bundle outState) {
        outState.putParcelable("mDatas",savedData);
    }

    // Drops the kept data
    @Override
    public void A() {
        savedData = null;
        I = true;
    }

    public e.b.k.a getActionBarFromActivity() {
        // Throws ClassCastException unless the host activity is a BaseActivity.
        return ((BaseActivity)this.i()).o();
    }
}
