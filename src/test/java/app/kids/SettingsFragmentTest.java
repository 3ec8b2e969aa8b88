/*
 * Tests the dashboard's Settings page and the server dialog that a long press on its version label
 * opens. The ApplianceServer behind them is started once per class through SettingsScreen. Before
 * each test freshApp clears static singletons and publishes the appliance; afterwards
 * forgetStatics clears them again, so PreferenceHelper and its peers are rebuilt per test. The
 * dialog tests preload the CHANGE_APPLIANCE_CONFIGURATION preferences and type a protocol and an
 * address. They then check the toasts, the saved keys, and whether the dashboard restarts at
 * SplashScreen and finishes.
 */
package app.kids;

import static app.kids.SettingsScreen.await;
import static app.kids.SettingsScreen.idle;
import static app.kids.SettingsScreen.openSettings;
import static app.kids.SettingsScreen.server;
import static app.kids.SettingsScreen.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalteto.client.app.ui.activity.DashboardActivity;
import com.jalteto.client.app.ui.activity.LanguageSettingActivity;
import com.jalteto.client.app.ui.activity.SettingActivity;
import com.jalteto.client.app.ui.activity.SplashScreen;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.coresdk.managers.RestAPIManager;
import com.jalteto.kiorasdk.helper.PreferenceHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The dashboard's Settings item: the settings screen and its server dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The preference file these tests preload and read back; the dialog writes its keys here.
     */
    private final SharedPreferences serverPrefs = app.getSharedPreferences("CHANGE_APPLIANCE_CONFIGURATION", Context.MODE_PRIVATE);

    @BeforeClass
    public static void startStandIn() throws Exception {
        // One server for the whole class, so every test shares its port through
        // SettingsScreen.server.
        SettingsScreen.startStandIn();
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        SettingsScreen.freshApp();
    }

    @After
    public void forget() {
        SettingsScreen.forgetStatics();
    }

    @Test
    public void showsLanguageAndVersionAndOpensTheLanguageList() {
        // Saved before the dashboard opens, so the language label reads it when the page is
        // created.
        PreferenceHelper.getInstance(app).saveString("SELECTED_LANGUAGE", "Español");
        DashboardActivity dashboard = openSettings();
        TextView language = dashboard.findViewById(R.id.tv_app_lang_val);
        TextView version = dashboard.findViewById(R.id.app_version);
        assertEquals("Español", language.getText().toString());
        assertEquals("Version 2.27.20.1", version.getText().toString());

        // From the dashboard the language row uses a plain start. From SettingActivity it starts
        // for result, so the two checks read different queues.
        dashboard.findViewById(R.id.parent_view_app_lang).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LanguageSettingActivity.class.getName(), started.getComponent().getClassName());

        // SettingActivity is built on its own and must show the same labels as the dashboard's
        // settings page.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Español", ((TextView) activity.findViewById(R.id.tv_app_lang_val)).getText().toString());
        assertEquals("Version 2.27.20.1", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());
        activity.findViewById(R.id.parent_view_app_lang).performClick();
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LanguageSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The dialog that a long press on the version opens. */
    private ApplianceConfigDialog openDialog(DashboardActivity dashboard) {
        // The main looper is idled first so the pending fragment transaction runs. The dialog is
        // then found by tag through the settings fragment's FragmentManager, or null is returned
        // if it is not there.
        dashboard.findViewById(R.id.app_version).performLongClick();
        idle();
        return (ApplianceConfigDialog) settings(dashboard).getFragmentManager().findFragmentByTag("KVASettingDialogFragment");
    }

    private String standIn() {
        return "127.0.0.1:" + server.port();
    }

    @Test
    public void serverDialogTestsAndSavesTheAddressThatTheSplashThenUses() throws Exception {
        // An https domain with an empty IP. The dialog must show the domain in the address field
        // and the protocol with :// appended.
        serverPrefs.edit().putString("NEW_PROTOCOL", "https").putString("DOMAIN_NAME", "old.example.com").putString("NEW_IP_ADDRESS", "").apply();
        DashboardActivity dashboard = openSettings();
        ApplianceConfigDialog dialog = openDialog(dashboard);
        assertEquals("https://", dialog.protocolInput.getText().toString());
        assertEquals("old.example.com", dialog.ipAddressInput.getText().toString());

        dialog.protocolInput.setText("http://");
        dialog.ipAddressInput.setText(standIn());
        dialog.getView().findViewById(R.id.test_btn).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.appliance_success) + " http://" + standIn(), ShadowToast.getTextOfLatestToast());

        // Save splits the typed text. The protocol loses its ://, host and port go into separate
        // keys and DOMAIN_NAME is set to empty. A toast confirms, SplashScreen starts and the
        // dashboard finishes.
        dialog.getView().findViewById(R.id.save_btn).performClick();
        assertEquals("http", serverPrefs.getString("NEW_PROTOCOL", null));
        assertEquals("127.0.0.1", serverPrefs.getString("NEW_IP_ADDRESS", null));
        assertEquals(String.valueOf(server.port()), serverPrefs.getString("NEW_PORT", null));
        assertEquals("", serverPrefs.getString("DOMAIN_NAME", null));
        assertEquals(app.getString(R.string.new_url_configured), ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());

        // Resetting first means the base URL the splash reports must come from what was just
        // saved, not from the overrides freshApp set.
        RestAPIManager.resetUrl();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, restart).setup().get();
        assertEquals("http://" + standIn(), splash.sdkAccess.getBaseUrl());
        // A service provider id appearing shows the splash reached the server at that URL.
        await(() -> splash.serviceProviderId != null);
    }

    @Test
    public void invalidAddressKeepsTheOldSettingAndCancelCloses() {
        serverPrefs.edit().putString("NEW_PROTOCOL", "http").putString("NEW_IP_ADDRESS", "127.0.0.1")
                .putString("NEW_PORT", String.valueOf(server.port())).putString("DOMAIN_NAME", "").apply();
        DashboardActivity dashboard = openSettings();
        // Read before the dialog opens, so the rejected save can be shown to leave the base URL
        // unchanged.
        String baseUrl = RestAPIManager.getBaseUrl();
        ApplianceConfigDialog dialog = openDialog(dashboard);
        assertEquals("http://", dialog.protocolInput.getText().toString());
        assertEquals(standIn(), dialog.ipAddressInput.getText().toString());

        // An address that isn't host:port is refused on save with ip_address_error. Preferences,
        // the base URL and the dashboard stay as they were, and nothing is started.
        dialog.ipAddressInput.setText("not an address");
        dialog.getView().findViewById(R.id.save_btn).performClick();
        assertEquals(app.getString(R.string.ip_address_error), ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1", serverPrefs.getString("NEW_IP_ADDRESS", null));
        assertEquals(String.valueOf(server.port()), serverPrefs.getString("NEW_PORT", null));
        assertEquals(baseUrl, RestAPIManager.getBaseUrl());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertFalse(dashboard.isFinishing());

        // Cancel dismisses the dialog. After idling it is detached, so its getFragmentManager
        // returns null and the tag no longer finds it.
        dialog.getView().findViewById(R.id.cancel_btn).performClick();
        idle();
        assertNull(dialog.getFragmentManager());
        assertNull(settings(dashboard).getFragmentManager().findFragmentByTag("KVASettingDialogFragment"));
    }

    @Test
    public void aProtocolTypedWithoutItsColonIsSavedWhole() {
        DashboardActivity dashboard = openSettings();
        ApplianceConfigDialog dialog = openDialog(dashboard);
        dialog.protocolInput.setText("http");
        dialog.ipAddressInput.setText(standIn());
        dialog.getView().findViewById(R.id.save_btn).performClick();
        assertEquals("http", serverPrefs.getString("NEW_PROTOCOL", null));
        assertEquals(SplashScreen.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void testAgainstAServerThatIsDown() throws Exception {
        int closedPort;
        // Binds an ephemeral port and closes it at once, so the probe targets a port number with
        // nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ApplianceConfigDialog dialog = openDialog(openSettings());
        dialog.protocolInput.setText("http://");
        dialog.ipAddressInput.setText("127.0.0.1:" + closedPort);
        dialog.getView().findViewById(R.id.test_btn).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        // The failure toast follows the success format, with appliance_failed as its prefix.
        assertEquals(app.getString(R.string.appliance_failed) + " http://127.0.0.1:" + closedPort, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetClearsTheSettingAndRestartsAtTheSplash() {
        serverPrefs.edit().putString("NEW_PROTOCOL", "http").putString("NEW_IP_ADDRESS", "127.0.0.1")
                .putString("NEW_PORT", String.valueOf(server.port())).apply();
        DashboardActivity dashboard = openSettings();
        // Reset empties the whole preference file, not just the three keys set here. It then shows
        // reset_url_configuration and restarts at the splash.
        openDialog(dashboard).getView().findViewById(R.id.reset_config).performClick();
        assertTrue(serverPrefs.getAll().isEmpty());
        assertEquals(app.getString(R.string.reset_url_configuration), ShadowToast.getTextOfLatestToast());
        assertEquals(SplashScreen.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }
}
