/*
 * Gives every screen that extends it the same start-up: label the activity from its manifest
 * entry, inflate the subclass layout, let the subclass initialise, then load customisation and
 * tint the status bar. The locale wrap in attachBaseContext comes earlier still. Back presses and
 * the toolbar home button pop the fragment back stack first, and the customisation subscription
 * taken in onCreate is disposed in onDestroy.
 */
package app.ui.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.jalteto.kiorasdk.core.JaltetoAccess;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import common.util.AppHelper;

import app.util.CommonUtils;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Assigned during construction to the activity itself, so it is usable before onCreate.
     */
    public Context context = this;
    /**
     * Never assigned here, so setTitle updates it only after a subclass sets it.
     */
    public ActionBar actionBar;
    public Disposable customisationSubscription;
    public abstract int getLayoutId();
    public abstract void initData(Bundle savedInstanceState);

    @Override
    public void onBackPressed() {
        // With two back-stack entries one press pops one; at zero the press goes to the
        // OnBackPressedDispatcher.
        int count = getFragmentManagerCompat().getBackStackEntryCount();
        if(count > 0){
            getFragmentManagerCompat().popBackStack();
        }
        else{getOnBackPressedDispatcher().onBackPressed();}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData runs after setContentView, so its views exist, but before
        // customisationSubscription is set, so initData still sees it as null.
        super.onCreate(savedInstanceState);
        // Runs before setContentView, while actionBar is still null unless a subclass set it, so
        // only the window title changes.
        applyActivityLabel();
        setContentView(getLayoutId());
        LayoutInflater.from(this.context);
        this.initData(savedInstanceState);
        new JaltetoAccess(this);
        customisationSubscription = CommonUtils.loadCustomisation(this);
        // A null or empty colour leaves the status bar colour as it was.
        setStatusBarColor(CommonUtils.primaryDarkColor);
    }

    public void setStatusBarColor(String color){
        Window window = getWindow();
        // Translucent status must be off and system bar backgrounds drawn for setStatusBarColor to
        // take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int version = android.os.Build.VERSION.SDK_INT;
        if (color != null && !color.isEmpty()) {
            // Color.parseColor takes forms like #RRGGBB and throws IllegalArgumentException for a
            // string it cannot parse.
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppHelper.wrapLocale(newBase));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Needs customisationSubscription to have been set by onCreate.
        if(!customisationSubscription.isDisposed()) {
            customisationSubscription.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if(this.actionBar != null) {
            this.actionBar.setTitle(this.getString(titleId));
        }
    }

    public ActionBar getActionBarCompat() {
        return this.getSupportActionBar();
    }


    public FragmentManager getFragmentManagerCompat() {
        return super.getSupportFragmentManager();
    }

    public void hideKeyboard() {
        View currentFocus = this.getCurrentFocus();
        if(currentFocus != null) {
            ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

    }

    public void applyActivityLabel() {
        try {
            ActivityInfo info = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
            // labelRes is 0 when the manifest names no label resource, and the title is then left
            // as it is.
            if(info.labelRes != 0) {
                this.setTitle(info.labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
