/*
 * Static helpers shared across screens: layout widths computed from the system display metrics,
 * duration formatting, image file paths, navigation, toasts and snackbars, and mapping of the
 * stored language name to a code sent with movie requests. loadCustomisation fills the public
 * static branding fields when an Appliance message arrives on the shared bus, and it persists two
 * of those values to shared preferences. Until that happens the fields are null and the languages
 * list is empty, which is why tintProgressBar checks accentColor before using it. Every member is
 * static except applyServerOverrides, which needs an instance.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.jalteto.client.app.ui.activity.FilteredMovieListActivity;
import app.worker.SharedBus;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.core.JaltetoAccess;
import com.jalteto.kiorasdk.helper.PreferenceHelper;
import com.jalteto.kiorasdk.models.appliance.Appliance;
import com.jalteto.kiorasdk.models.languages.Language;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CommonUtils {

    /**
     * Branding values copied from the appliance customisation by loadCustomisation; each stays
     * null until its observer has handled an Appliance message.
     */
    public static String primaryDarkColor, accentColor, mainLogo, playerLogo, jaltetoDefault;
    public static String primaryColor;
    public static String serviceName;
    public static String brandName;
    public static String wifiName;
    public static String contactUs;
    public static String splashLogo;

    public static String termsAndConditions;
    /**
     * Refilled in place on each Appliance message rather than reassigned, so any reference held
     * elsewhere sees the new contents.
     */
    public static List<Language> languages = new ArrayList<>();

    /**
     * Both are assigned inside loadCustomisation's observer and stay null before the first
     * Appliance message.
     */
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor preferencesEditor;


    /**
     * Returns a poster width in pixels so that four posters fit across a large or extra-large
     * screen after a 40dp margin, or three across a small or normal one after a 32dp margin.
     * Example: a normal screen 1080px wide at density 2.625 gives a margin of 84 and (1080 - 84) /
     * 3 = 332. Layout sizes matching neither branch fall through to 0.
     */
    public static int getPosterWidth() {
        float pxConstant = (float) 32;
        if (getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_XLARGE
                || getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            pxConstant = (float) 40;
            // Density converts the dp margin to pixels, and the cast drops any fraction.
            int margin = (int) (pxConstant * getDisplayDensity());
            return (getScreenWidth() - margin) / 4;
        } else if (getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_NORMAL
                || getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            int margin = (int) (pxConstant * getDisplayDensity());
            return (getScreenWidth() - margin) / 3;
        }
        return 0;
    }


    /**
     * Configures where the access object connects. The protocol falls back to https when null or
     * empty, and the IP is only overridden when one is given. Port and domain fall back to fixed
     * values when blank.
     */
    public void applyServerOverrides(JaltetoAccess jaltetoAccess, String protocol, String ipAddress, String customPort, String customDomain) {
        jaltetoAccess.overrideProtocol(protocol == null || protocol.isEmpty() ? "https" : protocol);
        if (ipAddress != null && !ipAddress.isEmpty())
            jaltetoAccess.overrideIP(ipAddress);
        if (customPort != null && !customPort.isEmpty())
            jaltetoAccess.overridePort(customPort);
        else
            jaltetoAccess.overridePort("9443");
        if (customDomain != null && !customDomain.isEmpty())
            jaltetoAccess.overrideDomain(customDomain);
        else
            jaltetoAccess.overrideDomain("media-server.example");
    }

    /**
     * Subscribes to the shared bus and caches the appliance customisation
     * (colors, logos, texts, languages) once it arrives.
     */
    public static Disposable loadCustomisation(final Context context) {
        Observable<Object> bus = SharedBus.bus;
        DisposableObserver<Object> observer = new DisposableObserver<Object>() {
            @Override
            public void onNext(Object message) {
                // Messages of any other type are ignored, so the bus can carry unrelated events
                // without disturbing these fields.
                if (message instanceof Appliance) {
                    Appliance appliance = (Appliance) message;
                    primaryColor = appliance.getJaltetoCustomisation().getColorPrimary();
                    primaryDarkColor = appliance.getJaltetoCustomisation().getColorPrimaryDark();
                    accentColor = appliance.getJaltetoCustomisation().getColorAccent();
                    serviceName = appliance.getJaltetoCustomisation().getServiceName();
                    brandName = appliance.getJaltetoCustomisation().getBrandName();
                    wifiName = appliance.getJaltetoCustomisation().getWifiName();
                    mainLogo = appliance.getJaltetoCustomisation().getMainLogo();
                    playerLogo = appliance.getJaltetoCustomisation().getPlayerLogo();
                    splashLogo = appliance.getJaltetoCustomisation().getSplashScreenLogo();
                    contactUs = appliance.getJaltetoCustomisation().getContactUs();
                    jaltetoDefault = appliance.getJaltetoCustomisation().getJaltetoDefault();
                    termsAndConditions = appliance.getJaltetoCustomisation().getTermsAndConditions();

                    // Clearing first means a repeated Appliance message replaces the language list
                    // instead of appending duplicates.
                    if (!languages.isEmpty()) {
                        languages.clear();
                    }
                    languages.addAll(appliance.getJaltetoCustomisation().getLanguages());

                    // Only the primary colour and the default value are persisted, under the keys
                    // COLOR_PRIMARY and DEFAULT_JALTETO; every other field lives only in memory
                    // for the life of the process.
                    preferences = context.getSharedPreferences("COLOR_PRIMARY_PREF", Context.MODE_PRIVATE);
                    preferencesEditor = preferences.edit();
                    preferencesEditor.putString("COLOR_PRIMARY", primaryColor);
                    preferencesEditor.putString("DEFAULT_JALTETO", jaltetoDefault);
                    // apply updates the in-memory preferences at once and writes them to disk in
                    // the background, without blocking the caller.
                    preferencesEditor.apply();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Under RxJava's contract an error ends the subscription, so no later Appliance
                // message is handled after this point.
                Log.e("CommonUtils", String.valueOf(e));
            }

            @Override
            public void onComplete() {
            }
        };
        bus.subscribe(observer);
        // The observer itself is returned as the Disposable, and disposing it is the only way this
        // method offers to end the subscription.
        return observer;
    }


    /**
     * Uses the same scheme as getPosterWidth with different counts: three banners across large
     * screens after a 32dp margin, and two across small or normal screens after a 24dp margin.
     * Example: a normal screen 1080px wide at density 3 gives a margin of 72 and (1080 - 72) / 2 =
     * 504. Unmatched sizes give 0.
     */
    public static int getBannerWidth() {
        float pxConstant = (float) 32;
        if (getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_XLARGE
                || getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            pxConstant = (float) 32;
            int margin = (int) (pxConstant * getDisplayDensity());
            return (getScreenWidth() - margin) / 3;
        } else if (getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_NORMAL
                || getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            pxConstant = (float) 24;
            int margin = (int) (pxConstant * getDisplayDensity());
            return (getScreenWidth() - margin) / 2;
        }
        return 0;
    }

    public static void showSnackbar(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View mView = snackbar.getView();
        // Looks up the Material snackbar's own message view by its library id so the text can be
        // forced to white before the snackbar is shown.
        TextView mTextView = mView.findViewById(R.id.snackbar_text);
        mTextView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Only builds the path external-files-dir/images/filename; nothing is created or checked on
     * disk.
     */
    public static File getImageFile(Context context, String filename) {

        File mediaDirectory = new File(
                context.getExternalFilesDir(null) + File.separator + "images"
                        + File.separator + filename
        );

        return mediaDirectory;
    }


    /**
     * Formats a length in seconds as "Xm Ys" when under an hour, otherwise as "Xh Ym" with the
     * seconds dropped. Example: 125 gives minutes 2, hours 0 and seconds 5, so "2m 5s". 3725 gives
     * 62 minutes, which becomes 1 hour and 2 minutes, so "1h 2m".
     */
    public static String formatRuntime(long seconds) {
        String finalFormattedDuration;
        long minutes = TimeUnit.SECONDS.toMinutes(seconds);
        long hours = TimeUnit.MINUTES.toHours(minutes);
        minutes = minutes - TimeUnit.HOURS.toMinutes(hours);
        seconds = seconds - TimeUnit.MINUTES.toSeconds(minutes);

        if (hours == 0) {
            finalFormattedDuration = String.format(Locale.getDefault(), "%dm %ds", minutes, seconds);
        } else {
            finalFormattedDuration = String.format(Locale.getDefault(), "%dh %dm", hours, minutes);
        }

        return finalFormattedDuration;
    }


    public static void openFilteredMovies(Context context,
                                          String headerText,
                                          String movieList,
                                          String selectedGenreName
    ) {
        // The three values travel as string extras under fixed keys, and whatever reads them must
        // use the same key strings.
        Intent intent = new Intent(context, FilteredMovieListActivity.class);
        intent.putExtra("language_header_for_filtered_movies", headerText);
        intent.putExtra("movie_header_for_filtered_movies", movieList);
        intent.putExtra("SELECTED_GENRE_NAME", selectedGenreName);
        context.startActivity(intent);

    }


    public static void showNoDataToast(Context context) {
        Toast.makeText(context, context.getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
    }

    public static int getListItemWidth() {
        // Poster width less a fixed 30 pixels, not scaled by density; for example, 332 gives 302.
        return getPosterWidth() - 30;
    }


    public static float getDisplayDensity() {
        // Resources.getSystem() is used, so these display readings describe the whole device
        // display and system configuration, not app-specific resource overrides.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenLayoutSize() {
        // Masking keeps only the size bits of screenLayout, which getPosterWidth and
        // getBannerWidth compare against the SCREENLAYOUT_SIZE constants.
        return Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static File getTypedImageFile(Context context, String imageType) {

        // Maps "splash", "main" or "player" to its file from getImageFile. Any other type returns
        // null, which callers must check, and a null type throws NullPointerException in the
        // string switch.
        switch (imageType) {

            case "splash":
                return getImageFile(context, "splash.png");

            case "main":
                return getImageFile(context, "main.png");

            case "player":
                return getImageFile(context, "player.png");

            default:
                return null;
        }

    }


    /**
     * Formats milliseconds as zero-padded mm:ss when under an hour, otherwise as hh:mm:ss.
     * Example: 3725000 ms is 3725 s and 62 min, so 1 hour; seconds become 3725 - 3720 = 5 and
     * minutes 62 - 60 = 2, giving "01:02:05".
     */
    public static String formatPlaybackTime(long millis) {
        String finalFormattedDuration;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

        long minutes = TimeUnit.SECONDS.toMinutes(seconds);
        long hours = TimeUnit.MINUTES.toHours(minutes);
        // Seconds are reduced against the full minute count before minutes are cut to the
        // remainder within the hour; swapping these two lines would leave whole hours inside the
        // seconds value.
        seconds = seconds - TimeUnit.MINUTES.toSeconds(minutes);
        minutes = minutes - TimeUnit.HOURS.toMinutes(hours);

        if (hours == 0) {
            finalFormattedDuration = String.format(Locale.getDefault(),
                    "%02d:%02d", minutes, seconds);
        } else {
            finalFormattedDuration = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    hours, minutes, seconds);
        }

        return finalFormattedDuration;
    }

    public static void tintProgressBar(ProgressBar progressBar) {

        // Nothing is tinted until loadCustomisation has stored an accent colour, and a value that
        // Color.parseColor cannot read throws IllegalArgumentException.
        String colorAccent = accentColor;

        if (colorAccent != null && !colorAccent.isEmpty()) {
            progressBar.getIndeterminateDrawable().setColorFilter(
                    Color.parseColor(accentColor), PorterDuff.Mode.SRC_IN);
        }
    }


    /**
     * Converts the selected language to its language code.
     *
     * @param context the context
     * @return language code, or an empty string if the language is not supported
     */
    public static String getLanguageCode(Context context) {
        // The preference holds the language's own display name, which must match a case here
        // exactly. For example, "Deutsch" gives "ger", and the two Chinese variants give zh-s and
        // zh-t. MoviesPresenter sends this code with each movie request.
        String selectedLang = PreferenceHelper.getInstance(context).getString("SELECTED_LANGUAGE");
        String languageCode = "";
        if (selectedLang != null) {
            switch (selectedLang) {
                case "English":
                    languageCode = "eng";
                    break;
                case "हिन्दी":
                    languageCode = "hin";
                    break;
                case "Português":
                    languageCode = "por";
                    break;
                case "Español":
                    languageCode = "spa";
                    break;
                case "Français":
                    languageCode = "fre";
                    break;
                case "Italiano":
                    languageCode = "ita";
                    break;
                case "Nederlands":
                    languageCode = "dut";
                    break;
                case "Norsk":
                    languageCode = "nor";
                    break;
                case "Polski":
                    languageCode = "pol";
                    break;
                case "Deutsch":
                    languageCode = "ger";
                    break;
                case "Dansk":
                    languageCode = "dan";
                    break;
                case "Bahasa Indonesia":
                    languageCode = "ind";
                    break;
                case "Suomi":
                    languageCode = "fin";
                    break;
                case "Svenska":
                    languageCode = "swe";
                    break;
                case "简体中文":
                    languageCode = "zh-s";
                    break;
                case "繁體中文":
                    languageCode = "zh-t";
                    break;
                case "Türkçe":
                    languageCode = "tur";
                    break;
                case "한국어":
                    languageCode = "kor";
                    break;
                case "తెలుగు":
                    languageCode = "tel";
                    break;
                case "தமிழ்":
                    languageCode = "tam";
                    break;
                case "ไทย":
                    languageCode = "tha";
                    break;
                case "Русский":
                    languageCode = "rus";
                    break;
            }
        }


        return languageCode;

    }

    public static String getSelectedLanguage(Context context) {
        // Returns the stored display name unmapped, while getLanguageCode turns the same
        // preference into a code.
        return PreferenceHelper.getInstance(context).getString("SELECTED_LANGUAGE");
    }

    /**
     * Formats the current local time as yyyy-MM-dd HH:mm:ss and appends one trailing space. If
     * formatting throws, the exception message is logged and the result becomes the text "null"
     * plus the space.
     */
    public static String getCurrentTimestamp() {
        String date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
        } catch (Exception e) {
            Log.e("CommonUtils", e.getMessage());
        }

        return date + " ";

    }
}
