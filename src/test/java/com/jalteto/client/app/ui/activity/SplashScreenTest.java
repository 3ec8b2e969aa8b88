/*
 * Runs the launcher activity, SplashScreen, through Robolectric and checks what it starts and what
 * it stores. The class extends Launch, whose server and static helpers (saveServer, splash,
 * dashboard, await) provide the appliance server and the start sequence; before each test the
 * server's address is saved so the splash reads it. The tests cover the dashboard's intent extras
 * and the appliance's colour, a denied storage permission, a missing network, the wipe when
 * provider and zone change, and the download and later display of the appliance's logos.
 */
package com.jalteto.client.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.jalteto.client.app.Launch;
import com.jalteto.client.app.data.LocalMovieStore;
import com.jalteto.client.app.data.WatchlistStore;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.helper.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import app.util.CommonUtils;

/** The launcher's start against the stand-in appliance, as the system runs it. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends Launch {

    /**
     * The Robolectric application, used for shared preferences, the package manager and the local
     * stores.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtStandIn() {
        // Runs before every test, so each splash start talks to this server.
        Launch.saveServer(server);
    }

    @Test
    public void opensTheDashboardWithTheServerAndTheAppliancesCustomisation() throws Exception {
        // splash runs the launcher, and dashboard builds the activity the splash started from its
        // intent.
        SplashScreen splash = Launch.splash();
        DashboardActivity dashboard = Launch.dashboard(splash);
        Intent started = dashboard.getIntent();
        // Protocol, address and port arrive as separate string extras, the port as the text of
        // server.port().
        assertEquals("http", started.getStringExtra("NEW_PROTOCOL"));
        assertEquals("127.0.0.1", started.getStringExtra("NEW_IP_ADDRESS"));
        assertEquals(String.valueOf(server.port()), started.getStringExtra("NEW_PORT"));
        assertTrue(splash.isFinishing());
        // The colour is saved under COLOR_PRIMARY and also applied to the dashboard's toolbar
        // background.
        assertEquals("#1E3A5F", app.getSharedPreferences("COLOR_PRIMARY_PREF", 0).getString("COLOR_PRIMARY", null));
        assertEquals(Color.parseColor("#1E3A5F"), ((ColorDrawable) dashboard.findViewById(R.id.toolbar).getBackground()).getColor());
        // The unavailable-hotspot text carries the Wi-Fi name from the appliance's data.
        assertTrue(((TextView) dashboard.findViewById(R.id.unavailableHotspot)).getText().toString().contains("StandIn-WiFi"));
    }

    @Test
    public void aDeniedStorageRequestStillOpensTheDashboard() throws Exception {
        // Built by hand instead of through Launch.splash so that the permission request can be
        // answered here.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Waits until zoneName is set before reading the last permission request.
        Launch.await(() -> splash.zoneName != null);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen, answered here
        // Answering with PERMISSION_DENIED and then four seconds of looper time still leads to the
        // dashboard, with the splash finishing.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(DashboardActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkItsAlertClosesTheApp() throws Exception {
        // A null active network info is how the test makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreen splash = Launch.splash();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().contains("Stand-in Cinema"));
        // The positive button closes the splash without starting anything else.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aNewProviderClearsBothDatabasesAndANewZoneResetsTheLanguage() throws Exception {
        // The stored provider and zone differ from the server's; commit writes synchronously so
        // the splash reads them. On start, both the watchlist and the local movie store are
        // emptied and the selected language becomes "Português".
        app.getSharedPreferences("APPLIANCE_DETAILS", 0).edit()
                .putString("SERVICE_PROVIDER_ID", "SP-EARLIER").putString("ZONE_ID", "Earlier Zone").commit();
        PreferenceHelper.getInstance(app).saveString("SELECTED_LANGUAGE", "English");
        WatchlistStore.getInstance(app).addToWatchlist(3);
        LocalMovieStore.getInstance(app).saveMovie(3, 60000, 5400000, "eng", 0, -1);
        Launch.splash();
        assertTrue(WatchlistStore.getInstance(app).getMovieIds().isEmpty());
        assertTrue(LocalMovieStore.getInstance(app).getMovies().isEmpty());
        assertEquals("Português", PreferenceHelper.getInstance(app).getString("SELECTED_LANGUAGE"));
    }

    @Test
    public void fetchesTheAppliancesLogos() throws Exception {
        Launch.splash();
        // getTypedImageFile gives the paths the logos are saved to; the wait is needed because the
        // download finishes after the splash has started.
        File splashLogo = CommonUtils.getTypedImageFile(app, "splash");
        File mainLogo = CommonUtils.getTypedImageFile(app, "main");
        Launch.await(() -> splashLogo.exists() && mainLogo.exists());
        // Compared byte for byte with the files the server serves.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/media/logos/splash.png")), Files.readAllBytes(splashLogo.toPath()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/media/logos/main.png")), Files.readAllBytes(mainLogo.toPath()));
        // The next start shows the fetched splash logo on the customisation's primary colour.
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // sameAs compares pixels, against a fresh decode of the saved splash logo.
        assertTrue(((BitmapDrawable) again.logoView.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(splashLogo.getPath())));
        assertEquals(Color.parseColor("#1E3A5F"), ((ColorDrawable) again.splashLayout.getBackground()).getColor());
    }
}
