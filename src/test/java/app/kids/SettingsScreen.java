/*
 * Shared setup for the settings tests. startStandIn starts the ApplianceServer and points
 * ApiSession's analytics URL at it. freshApp clears static singletons, then waits until the
 * appliance is fetched and published on SharedBus. openSettings builds DashboardActivity with the
 * connection extras and selects its Settings item. startStandIn must run first, since the others
 * read server.port(); idle and await drive Robolectric's main looper so work posted from other
 * threads runs.
 */
package app.kids;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalteto.client.app.ui.activity.DashboardActivity;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.coresdk.managers.RestAPIManager;
import com.jalteto.coresdk.managers.StandIn;
import com.jalteto.foundation.utils.SharedIPreferencesImpl;
import com.jalteto.kiorasdk.controllers.IApplianceController;
import com.jalteto.kiorasdk.core.JaltetoAccess;
import com.jalteto.kiorasdk.helper.PreferenceHelper;
import com.jalteto.kiorasdk.models.appliance.Appliance;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import agent.PersonaAgent;
import app.restore.RestoreAlarmService;
import app.worker.SharedBus;
import lifecycle.ForegroundMonitor;
import persistent.http.ApiSession;
import sdk.bootstrap.AgentInit;
import stubs.ApplianceServer;

/**
 * The settings screen as the app reaches it: the stand-in appliance, the appliance published as
 * the splash publishes it, and the dashboard started with the splash's extras, its Settings item
 * tapped.
 */
public final class SettingsScreen {

    /**
     * Null until startStandIn runs; every helper that builds a URL reads its port.
     */
    public static ApplianceServer server;

    public static void startStandIn() throws Exception {
        server = StandIn.start();
        // Analytics requests go to the /analytics path of the same server.
        ApiSession.baseUrl = "http://127.0.0.1:" + server.port() + "/analytics";
    }

    /** Forgets the agent and the preference singletons that an application's run left in statics. */
    public static void forgetStatics() {
        // Each is a static cache that a run of the application may have filled. Clearing them
        // makes the next launch build new ones against the current preferences and server.
        AgentInit.agent = null;
        PersonaAgent.sessionTracker = null;
        ForegroundMonitor.instance = null;
        RestoreAlarmService.alarmScheduled = false;
        PreferenceHelper.mInstance = null;
        SharedIPreferencesImpl.instance = null;
    }

    /** A fresh start, then the appliance published. */
    public static void freshApp() throws Exception {
        forgetStatics();
        // Points RestAPIManager at the server over http before JaltetoAccess initializes.
        RestAPIManager.setOverrideProtocol("http");
        RestAPIManager.setOverrideIP("127.0.0.1");
        RestAPIManager.setOverridePort(String.valueOf(server.port()));
        // Counted down only on success, because onError does nothing. A failed fetch therefore
        // shows up as the 20-second wait failing with "no appliance".
        CountDownLatch got = new CountDownLatch(1);
        new JaltetoAccess(RuntimeEnvironment.getApplication()).initialization(new IApplianceController() {
            @Override
            public void onSuccess(Appliance appliance) {
                SharedBus.bus.onNext(appliance);
                got.countDown();
            }

            @Override
            public void onError(Exception e) {
            }
        });
        assertTrue("no appliance", got.await(20, TimeUnit.SECONDS));
    }

    public static DashboardActivity openSettings() {
        Context app = RuntimeEnvironment.getApplication();
        // The extras match the overrides freshApp sets, with an empty domain, as the splash passes
        // them on.
        Intent intent = new Intent(app, DashboardActivity.class)
                .putExtra("NEW_PROTOCOL", "http")
                .putExtra("NEW_IP_ADDRESS", "127.0.0.1")
                .putExtra("NEW_PORT", String.valueOf(server.port()))
                .putExtra("DOMAIN_NAME", "");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_settings);
        // Idling runs the fragment transaction the item change starts, so settings() then finds
        // the SettingsFragment in bottomNavFragment.
        idle();
        return dashboard;
    }

    public static SettingsFragment settings(DashboardActivity dashboard) {
        // Returns null when the container is empty, and the cast throws ClassCastException if it
        // holds another fragment.
        return (SettingsFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.bottomNavFragment);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 20000 ms of wall time and returns as soon as the condition holds,
        // checking it before any idling. Each miss idles the main looper and sleeps 20 ms so
        // background callbacks can post back. Past the deadline it fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }
}
