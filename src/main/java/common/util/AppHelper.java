package common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import app.util.TrustAllManager;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * App-wide helpers: the network check, the alert dialog, the trust-all switch for HTTPS, and the
 * app language, which is kept in its own preferences file so that it can be read before the
 * application is set up.
 */
public final class AppHelper {

    public static final String LOCALE_PREFERENCES = "APP_LOCALE";
    public static final String LOCALE_CODE = "LOCALE_CODE";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * A message with one OK button, which runs the listener (a null listener only closes the
     * dialog). It cannot be cancelled, so the button is the only way out.
     */
    public static AlertDialog buildAlertDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .create();
    }

    /**
     * Saves the language code and applies it to the context's resources at once; contexts created
     * later get it through wrapLocale.
     */
    public static void setLocale(Context context, String code) {
        context.getSharedPreferences(LOCALE_PREFERENCES, Context.MODE_PRIVATE).edit().putString(LOCALE_CODE, code).apply();
        Locale locale = toLocale(code);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Returns the context configured with the saved language, or the context itself when none is
     * saved.
     */
    public static Context wrapLocale(Context context) {
        String code = context.getSharedPreferences(LOCALE_PREFERENCES, Context.MODE_PRIVATE).getString(LOCALE_CODE, null);
        if (code == null) {
            return context;
        }
        Locale locale = toLocale(code);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * "pt" gives the language alone; a resource-qualifier code such as "zh-rTW" gives language
     * "zh" with region "TW".
     */
    public static Locale toLocale(String code) {
        String[] parts = code.split("-r", 2);
        return parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(code);
    }

    /**
     * Makes every HTTPS connection opened from now on, in the whole process, accept any
     * certificate, as a self-signed appliance needs.
     */
    public static void trustAllCertificates() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            Log.e("AppHelper", e.toString());
        }
    }
}
