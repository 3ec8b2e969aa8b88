package com.jalteto.client.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jalteto.client.app.data.LocalMovieStore;
import com.jalteto.client.app.data.WatchlistStore;
import com.jalteto.client.app.ui.activity.DashboardActivity;
import com.jalteto.client.app.ui.activity.SplashScreen;
import com.jalteto.coresdk.managers.StandIn;
import com.jalteto.foundation.utils.SharedIPreferencesImpl;
import com.jalteto.kiorasdk.helper.PreferenceHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import agent.PersonaAgentTest;
import persistent.http.ApiSession;
import stubs.ApplianceServer;

/**
 * The app's start against the stand-in appliance: the stand-in on loopback (its analytics part
 * serves the agent that the application starts), its address saved in the app's server setting,
 * the launcher opened as the system opens it and its storage request granted.
 */
public abstract class Launch {

    /** The stand-in of the test class that extends this one. */
    protected static ApplianceServer server;

    @BeforeClass
    public static void startStandIn() throws IOException {
        server = standIn();
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    @After
    public void forgetTheApp() {
        forget();
    }

    /** Starts the stand-in; call it before the application is created (in @BeforeClass). */
    public static ApplianceServer standIn() throws IOException {
        ApplianceServer server = StandIn.start();
        ApiSession.baseUrl = "http://127.0.0.1:" + server.port() + "/analytics";
        forget();
        return server;
    }

    /**
     * Forgets what the process keeps of a test's app (its agent, and the singletons that hold its
     * context), so that the next test's app starts afresh, as in a new process.
     */
    public static void forget() {
        PersonaAgentTest.forgetTheAgent();
        SharedIPreferencesImpl.instance = null;
        PreferenceHelper.mInstance = null;
        WatchlistStore.instance = null;
        LocalMovieStore.instance = null;
    }

    /** Saves the stand-in's address in the app's server setting, where the server dialog saves it. */
    public static void saveServer(ApplianceServer server) {
        RuntimeEnvironment.getApplication().getSharedPreferences("CHANGE_APPLIANCE_CONFIGURATION", 0).edit()
                .putString("NEW_PROTOCOL", "http")
                .putString("NEW_IP_ADDRESS", "127.0.0.1")
                .putString("NEW_PORT", String.valueOf(server.port()))
                .commit();
    }

    /**
     * Opens the launcher activity, lets the clock run until the appliance has come (the splash
     * saves its zone), then grants the storage request as the system would.
     */
    public static SplashScreen splash() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        await(() -> splash.zoneName != null && splash.zoneName.equals(splash.applianceDetails.getString("ZONE_ID", null)));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen, answered here
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        return splash;
    }

    /** The dashboard that the splash starts once its delay has run. */
    public static DashboardActivity dashboard(SplashScreen splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent started = shadowOf(splash).peekNextStartedActivity();
        return Robolectric.buildActivity(DashboardActivity.class, started).setup().get();
    }

    /** Lets the main looper's clock run with the wall clock until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
