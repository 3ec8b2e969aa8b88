package com.jalteto.client.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalteto.client.app.ui.activity.DashboardActivity;
import com.jalteto.client.app.ui.activity.SplashScreen;
import com.jalteto.client.mantis.vale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.adapter.GenreAdapter;
import app.ui.adapter.LanguageAdapter;
import app.util.CommonUtils;

/**
 * Starts the program on this machine: the stand-in appliance from stubs/ on loopback, its address
 * in the app's server setting, the launcher activity under Robolectric with its storage request
 * granted, and the clock let run; then prints what the dashboard shows, tab by tab. Not a test
 * (its name does not end in Test); run it with
 * {@code mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends Launch {

    @Test
    public void start() throws Exception {
        Launch.saveServer(server);
        System.out.println("Stand-in appliance on http://127.0.0.1:" + server.port() + ", saved as the app's server");
        SplashScreen splash = Launch.splash();
        System.out.println("Splash: " + splash.getClass().getSimpleName() + " got the appliance of " + CommonUtils.brandName
                + " (" + CommonUtils.serviceName + ", Wi-Fi " + CommonUtils.wifiName + "); storage permission granted");
        DashboardActivity dashboard = Launch.dashboard(splash);
        System.out.println("Dashboard opened with " + dashboard.getIntent().getExtras());
        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        ViewPager pager = dashboard.findViewById(R.id.container);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            long settled = System.currentTimeMillis() + 3000;
            Launch.await(() -> System.currentTimeMillis() >= settled);
            Fragment page = dashboard.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
            System.out.println("Tab " + tabs.getTabAt(i).getText() + " (" + page.getClass().getSimpleName() + "):");
            printRows(page.getView());
        }
    }

    /** Each list on show that holds something: its title (the first text beside it) and its size. */
    private static void printRows(View view) {
        RecyclerView.Adapter<?> adapter = view instanceof RecyclerView ? ((RecyclerView) view).getAdapter() : null;
        if (adapter != null && view.isShown() && adapter.getItemCount() > 0) {
            String kind = adapter instanceof GenreAdapter ? "genre" : adapter instanceof LanguageAdapter ? "language" : "movie";
            System.out.println("  " + firstText((ViewGroup) view.getParent(), view) + ": " + adapter.getItemCount()
                    + " " + kind + (adapter.getItemCount() == 1 ? "" : "s"));
        } else if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printRows(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String firstText(View view, View besides) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup && view != besides) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i), besides);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
