/*
 * Robolectric tests of picking the app language. Before each test, Español is saved as the
 * selected language at index 2, the dashboard's settings are opened, and its language row is
 * tapped. The launch intent captured from the dashboard then builds LanguageSettingActivity, whose
 * list is laid out so that every row has a view holder. Tests tap rows through the row helpers and
 * check the saved preferences, the activities started, the result returned, and how the dashboard
 * and settings screen handle that result. A server runs once for the whole class, and after each
 * test the default locale is restored and statics are cleared.
 */
package com.jalteto.client.app.ui.activity;

import static app.kids.SettingsScreen.idle;
import static app.kids.SettingsScreen.openSettings;
import static app.kids.SettingsScreen.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.mantis.vale.R;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.Locale;

import app.kids.SettingsScreen;
import common.util.AppHelper;

/**
 * The app's language, chosen from the dashboard's Settings item among the stand-in appliance's
 * languages (English, Português, Español, हिन्दी, 繁體中文, Čeština).
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, so forget() can put it back and a locale set in
     * one test does not carry into the next.
     */
    private final Locale defaultLocale = Locale.getDefault();
    private DashboardActivity dashboard;
    /**
     * Kept so the dashboard's own request code can be handed back with the result.
     */
    private int requestCode;
    private LanguageSettingActivity languages;
    private RecyclerView list;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Static, so it runs once before all tests and the server it starts is shared by every
        // test until stopStandIn().
        SettingsScreen.startStandIn();
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    /** Español saved; the settings screen's language row tapped. */
    @Before
    public void openLanguages() throws Exception {
        SettingsScreen.freshApp();
        PreferenceHelper.getInstance(app).saveString("SELECTED_LANGUAGE", "Español");
        // Index 2 is the third row, Español, which the first test expects to be checked on
        // opening.
        PreferenceHelper.getInstance(app).saveInteger("app_language_selected", 2);
        dashboard = openSettings();
        dashboard.findViewById(R.id.parent_view_app_lang).performClick();
        IntentForResult request = shadowOf(dashboard).getNextStartedActivityForResult();
        requestCode = request.requestCode;
        // Drops the same launch from the plain started-activity queue, so later reads of the
        // dashboard's queue see only newer launches.
        shadowOf(dashboard).getNextStartedActivity();
        languages = Robolectric.buildActivity(LanguageSettingActivity.class, request.intent).setup().get();
        list = languages.findViewById(R.id.lang_lst);
        // The list has no window here, so it is measured and laid out by hand on a 1000x5000 area
        // tall enough to bind all six rows; otherwise findViewHolderForAdapterPosition returns
        // null and the helpers below fail.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
    }

    @After
    public void forget() {
        Locale.setDefault(defaultLocale);
        SettingsScreen.forgetStatics();
    }

    private String name(int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_lang_name)).getText().toString();
    }

    private boolean checked(int row) {
        return ((RadioButton) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rb_select)).isChecked();
    }

    private void tap(int row) {
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layout_language).performClick();
    }

    @Test
    public void aChosenLanguageIsSavedAppliedAndShown() {
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("English", name(0));
        assertEquals("繁體中文", name(4));
        assertTrue(checked(2));

        // Row 4 is 繁體中文, so index 4 and that name are what the preferences must hold afterwards.
        tap(4);
        assertEquals("繁體中文", PreferenceHelper.getInstance(app).getString("SELECTED_LANGUAGE"));
        assertEquals(4, PreferenceHelper.getInstance(app).getInt("app_language_selected"));
        Intent again = shadowOf(languages).getNextStartedActivity(); // the latest first
        assertEquals(LanguageSettingActivity.class.getName(), again.getComponent().getClassName());
        // The blank activity was started before the relaunch, so it comes out second.
        Intent blank = shadowOf(languages).getNextStartedActivity();
        assertEquals(BlankDummyActivity.class.getName(), blank.getComponent().getClassName());
        // The same 1001 is passed below both as the dashboard result code and as the settings
        // screen's request code.
        assertEquals(1001, shadowOf(languages).getResultCode());
        Intent result = shadowOf(languages).getResultIntent();
        assertEquals("繁體中文", result.getStringExtra("lang_key"));
        assertTrue(languages.isFinishing());

        shadowOf(dashboard).callOnActivityResult(requestCode, 1001, result);
        // Runs the work the result handler posts before the label is read.
        idle();
        assertEquals("繁體中文", ((TextView) dashboard.findViewById(R.id.tv_app_lang_val)).getText().toString());
        // The settings screen takes the result too: it opens again in the new language and closes.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(settings).callOnActivityResult(1001, 1001, result);
        assertEquals(SettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());

        BlankDummyActivity dummy = Robolectric.buildActivity(BlankDummyActivity.class, blank).setup().get();
        assertEquals(Locale.TAIWAN, dummy.getResources().getConfiguration().getLocales().get(0));
        // The blank activity finishes only after a delay, so the main looper is advanced 200 ms
        // before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(dummy.isFinishing());
        LanguageSettingActivity relaunched = Robolectric.buildActivity(LanguageSettingActivity.class, again).setup().get();
        assertEquals(Locale.TAIWAN, relaunched.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void aLanguageTheAppDoesNotKnowIsSavedAndReturnedWithoutALocale() {
        assertEquals("Čeština", name(5));
        tap(5);
        assertEquals("Čeština", PreferenceHelper.getInstance(app).getString("SELECTED_LANGUAGE"));
        // No locale code is stored for Čeština, which is why the next line expects no restart
        // launch.
        assertNull(app.getSharedPreferences(AppHelper.LOCALE_PREFERENCES, Context.MODE_PRIVATE).getString(AppHelper.LOCALE_CODE, null));
        assertNull(shadowOf(languages).getNextStartedActivity());
        assertEquals("Čeština", shadowOf(languages).getResultIntent().getStringExtra("lang_key"));
        assertTrue(languages.isFinishing());
    }

    @Test
    public void aTappedLanguageIsTheOnlyOneChecked() {
        tap(5);
        // The tap rebinds the rows, so layout runs again to get holders that show the new checked
        // states.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        assertTrue(checked(5));
        assertFalse(checked(2));
    }
}
