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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutInflater is set in onCreate(), which must run before this.
        return layoutInflater.inflate(getLayoutId(),container,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = getActivity();
        layoutInflater = LayoutInflater.from(getActivity());
    }

    // Restores the saved data from the bundle, then initialises the screen
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            savedData = savedInstanceState.getParcelable("mDatas");
        }
        initData(savedInstanceState);
    }

    // Keeps the data in the bundle
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("mDatas",savedData);
    }

    // Drops the kept data
    @Override
    public void onDestroy() {
        savedData = null;
        super.onDestroy();
    }

    public androidx.appcompat.app.ActionBar getActionBarFromActivity() {
        // Throws ClassCastException unless the host activity is a BaseActivity.
        return ((BaseActivity)this.getActivity()).getSupportActionBar();
    }
}
