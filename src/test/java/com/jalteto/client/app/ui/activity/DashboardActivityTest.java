package com.jalteto.client.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.jalteto.client.app.Launch;
import com.jalteto.client.mantis.vale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.kids.HomeFragment;
import app.kids.KidsFragment;
import app.kids.MovieTabFragment;
import app.kids.SettingsFragment;
import app.kids.WatchlistFragment;

/** The dashboard as the splash opens it: its tabs and what each bottom-navigation item shows. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest extends Launch {

    @Test
    public void threeTabsInThePagerAndEachBottomItemShowsItsPart() throws Exception {
        Launch.saveServer(server);
        DashboardActivity dashboard = Launch.dashboard(Launch.splash());
        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        ViewPager pager = dashboard.findViewById(R.id.container);
        assertEquals("Home Movies Kids", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // instantiateItem returns the fragment that the pager's adapter holds for each position.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof HomeFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof MovieTabFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof KidsFragment);

        BottomNavigationView navigation = dashboard.findViewById(R.id.bottom_navigation);
        navigation.setSelectedItemId(R.id.action_wishlist);
        assertTrue(shown(dashboard) instanceof WatchlistFragment);
        // While the watchlist is shown in the bottom-navigation container, the pager is hidden.
        assertEquals(View.GONE, pager.getVisibility());

        navigation.setSelectedItemId(R.id.action_downloads);
        // Downloads swaps in no fragment; idling lets the snackbar be added before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = dashboard.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Under Development", snackbar.getText().toString());

        navigation.setSelectedItemId(R.id.action_settings);
        assertTrue(shown(dashboard) instanceof SettingsFragment);

        navigation.setSelectedItemId(R.id.action_home);
        // Home does not swap a fragment back in but restarts the dashboard, which shows as the
        // next started intent.
        Intent restart = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), restart.getComponent().getClassName());
        // Masking limits the check to these two flags, so other flags on the intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** The part in the bottom-navigation container, once its transaction has run. */
    private static Fragment shown(DashboardActivity dashboard) {
        // Item selection only posts the fragment transaction; idling runs it before the container
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.bottomNavFragment);
    }
}
