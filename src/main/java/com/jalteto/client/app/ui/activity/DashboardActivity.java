/*
 * Main screen: a themed toolbar, a three-tab ViewPager and a bottom navigation bar, with fragments
 * swapped into the bottomNavFragment container. initData loads the toolbar logo from a saved
 * "main" image file or falls back to a drawable, applies the CommonUtils primary and accent colors
 * where set, and fills the hotspot-unavailable text. It then links the tabs and the pager in both
 * directions and adds HomeFragment. The bottom bar's home item restarts this activity's own intent
 * in a cleared task. Watchlist and settings hide the tabs and pager and show a fragment, and
 * downloads shows a snackbar. Activity results are forwarded to every attached fragment.
 */
package com.jalteto.client.app.ui.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.CountedPagerAdapter;
import app.ui.base.BaseActivity;
import app.kids.HomeFragment;
import app.kids.SettingsFragment;
import app.kids.WatchlistFragment;
import app.util.CommonUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.jalteto.client.mantis.vale.R;

import common.util.AppHelper;

import java.io.File;
import java.util.List;

public class DashboardActivity extends BaseActivity {
    /**
     * Assigned in initData; hideHotspotLayout checks for null, so calling it before then does
     * nothing.
     */
    public LinearLayout hotspotLayout;
    public ImageView toolbarImage;
    /**
     * Read once from CommonUtils in initData; later changes to CommonUtils do not reach it.
     */
    public String themeColor;
    public String tabIndicatorColor;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dashboard;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarImage = toolbar.findViewById(R.id.toolbarImage);
        TextView unavailableHotspotTextView = findViewById(R.id.unavailableHotspot);

        // The logo file is used only if the lookup returns a file that exists; otherwise the
        // bundled logo drawable is shown.
        File file = CommonUtils.getTypedImageFile(this, "main");
        if (file != null && file.exists()) {
            // decodeFile returns null for a file it cannot decode, which leaves the toolbar image
            // empty.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            toolbarImage.setImageBitmap(bitmap);
        } else {
            toolbarImage.setImageDrawable(getResources().getDrawable(R.drawable.vale_app_bar_logo));
        }

        themeColor = CommonUtils.primaryColor;
        if (themeColor != null && !themeColor.isEmpty()) {
            toolbar.setBackgroundColor(Color.parseColor(themeColor));
            // hotspot_unavailable takes two arguments, the service name and then the Wi-Fi name.
            // The names from CommonUtils are used only when a theme color is set; otherwise fixed
            // default names fill the text.
            unavailableHotspotTextView.setText(String.format(getString(R.string.hotspot_unavailable),
                    CommonUtils.serviceName, CommonUtils.wifiName));
        } else {
            unavailableHotspotTextView.setText(String.format(getString(R.string.hotspot_unavailable),
                    "Northwind", "Northwind Wifi"));
        }

        hotspotLayout = findViewById(R.id.unavailableHotspotLayout);

        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        RelativeLayout include = findViewById(R.id.include);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tab and bottom-bar backgrounds keep their layout defaults unless a theme color is set.
        if (themeColor != null && !themeColor.isEmpty()) {
            tabLayout.setBackground(new ColorDrawable(Color.parseColor(themeColor)));
            navigation.setBackground(new ColorDrawable(Color.parseColor(themeColor)));
        }
        tabIndicatorColor = CommonUtils.accentColor;
        if (tabIndicatorColor != null && !tabIndicatorColor.isEmpty()) {
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(tabIndicatorColor));
        }
        // Three tabs are added, at positions 0, 1 and 2, before the adapter is built, so
        // getTabCount() gives the adapter a count of 3.
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(R.string.tab_text_1);
        tabLayout.addTab(tab1);

        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(R.string.tab_text_2);
        tabLayout.addTab(tab2);

        TabLayout.Tab tab4 = tabLayout.newTab();
        tab4.setText(R.string.tab_text_4);
        tabLayout.addTab(tab4);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = findViewById(R.id.container);
        CountedPagerAdapter countedAdapter = new CountedPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(countedAdapter);

        // Page swipes select the matching tab; the listener below covers the other direction, from
        // tab taps to pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // On this callback the adapter is detached and reattached, a fresh
                // TabLayoutOnPageChangeListener is added, and the page is set to the tab's
                // position.
                if (viewPager.getAdapter() != null)
                    viewPager.setAdapter(null);

                viewPager.setAdapter(countedAdapter);
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                // Example: tapping the third tab shows page 2.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        // HomeFragment goes into the same container that showFragment later replaces, tagged with
        // its simple class name.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.bottomNavFragment, new HomeFragment(), HomeFragment.class.getSimpleName());
        transaction.commit();

        navigation.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_home:
                    // Reuses the intent that started this activity. CLEAR_TASK with NEW_TASK
                    // empties the current task and starts a fresh dashboard, restoring the tabs
                    // and the home fragment.
                    Intent intent = getIntent();
                    Bundle animation;
                    // ActivityOptions.makeCustomAnimation exists only from API 16 (Jelly Bean);
                    // older devices get no options bundle.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        animation = ActivityOptions.makeCustomAnimation(getBaseContext(),
                                R.anim.fade_in_dashboard, R.anim.fade_out_dashboard).toBundle();
                    } else {
                        animation = null;
                    }
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK), animation);
                    overridePendingTransition(R.anim.fade_in_dashboard, R.anim.fade_out_dashboard);
                    break;
                case R.id.action_wishlist:
                    // Nothing in this class makes the tabs or the pager visible again; only the
                    // home item, by restarting the activity, brings them back.
                    tabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    include.setVisibility(View.VISIBLE);
                    showFragment(new WatchlistFragment());
                    break;
                case R.id.action_downloads:
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.main_content), "Under Development", Snackbar.LENGTH_LONG);
                    // The cast holds only when the snackbar is attached to a CoordinatorLayout.
                    // Anchoring to the bottom bar with TOP gravity places the snackbar just above
                    // the bar instead of over it.
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    layoutParams.setAnchorId(R.id.bottom_navigation);
                    layoutParams.gravity = Gravity.TOP;
                    layoutParams.anchorGravity = Gravity.TOP;
                    snackbar.getView().setLayoutParams(layoutParams);
                    snackbar.show();
                    break;
                case R.id.action_settings:
                    tabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    include.setVisibility(View.VISIBLE);
                    showFragment(new SettingsFragment());
                    break;
            }
            // Returning true marks the tapped item as selected for every item, downloads included.
            return true;
        });
    }

    public final void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment is in the container, such as the initial HomeFragment. No
        // back-stack entry is added, so back does not return to the previous fragment, and the
        // commit runs asynchronously.
        transaction.replace(R.id.bottomNavFragment, fragment);
        transaction.commit();

    }

    /**
     * Hides the hotspot-unavailable banner; as a public method it can be called from outside the
     * activity.
     */
    public void hideHotspotLayout() {
        if (hotspotLayout != null)
            hotspotLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // Search opens only with a network; otherwise a connectivity toast is shown.
            if (AppHelper.isNetworkAvailable(this)) {
                Intent intent = new Intent(this, SearchActivity.class);
                // ACTION_SEARCH is set on the intent, which names SearchActivity explicitly.
                intent.setAction(Intent.ACTION_SEARCH);
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.connectivity_issue), Toast.LENGTH_LONG).show();
            }
        }
        // Other menu items, and search after it is handled, still go to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Every top-level fragment of the support fragment manager receives every result,
        // whichever one made the request. Each fragment must filter by requestCode; child
        // fragments are not reached by this loop.
        for (Fragment f : fragments)
            f.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
