/*
 * Shows a splash logo, points the SDK at the saved server and fetches the appliance, then opens
 * the dashboard. initData reads the server and appliance preferences, posts initializeAppliance to
 * a background handler, requests storage permission and picks the custom or bundled splash image.
 * navigateToDashboard waits 4000 ms before starting the dashboard with the server values as
 * extras. When the appliance reports a service provider other than the saved one, the local watch
 * databases are deleted and their stores closed, and a provider or zone change also resets the app
 * language.
 */
package com.jalteto.client.app.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalteto.client.app.data.LocalMovieStore;
import com.jalteto.client.app.data.WatchlistStore;
import app.ui.base.BaseActivity;
import app.ui.base.BasePresenter;
import app.mvp.presenter.GenrePresenter;
import app.mvp.view.SearchResultView;
import app.util.CommonUtils;
import app.worker.BackgroundThread;
import app.worker.SharedBus;
import com.jalteto.client.app.worker.WorkerManager;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.controllers.IApplianceController;
import com.jalteto.kiorasdk.core.JaltetoAccess;
import com.jalteto.kiorasdk.helper.PreferenceHelper;
import com.jalteto.kiorasdk.models.appliance.Appliance;

import common.util.AppHelper;

import java.io.File;

public class SplashScreen extends BaseActivity implements SearchResultView
{

    public ImageView logoView;

    public JaltetoAccess sdkAccess;

    public ConstraintLayout poweredByLayout, splashLayout;

    public BackgroundThread splashHandler;

    /**
     * colorPreferences first reads the server configuration file and is later reassigned to the
     * color file.
     */
    public SharedPreferences colorPreferences, applianceDetails;

    public SharedPreferences.Editor applianceEditor;

    public Runnable splashRunnable;

    /**
     * savedServiceProviderId and savedZoneId are read once in initData; initializeAppliance
     * compares against these original values.
     */
    public String domainName, serviceProviderId, savedServiceProviderId, savedZoneId, zoneName,
            protocol, ipAddress, port;

    public WorkerManager worker;

    public Handler dashboardHandler;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_splash;
    }

    @Override
    public void initData(Bundle savedState)
    {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        sdkAccess = new JaltetoAccess(this);
        splashHandler = new BackgroundThread();
        worker = new WorkerManager(this);
        logoView = findViewById(R.id.splash_logo);
        TextView brandNameText = findViewById(R.id.brand_name);
        splashLayout = findViewById(R.id.layout_splash);
        poweredByLayout = findViewById(R.id.layout_powered_by);

        // The presenter gets this activity as its view, and the call lands in the empty
        // onSearchFinished below.
        BasePresenter presenter = new GenrePresenter<>(this);
        presenter.view = this;
        ((SearchResultView) presenter.view).onSearchFinished();

        // The dashboard opens from the answer to the storage request below, granted or not; before
        // Android 6 there is no request, and it opens from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    54654);
        }
        else
        {
            // The dashboard extras are read only when the delayed block runs, after initData has
            // set protocol, ipAddress, port and domainName below.
            navigateToDashboard();
        }
        colorPreferences = getSharedPreferences("CHANGE_APPLIANCE_CONFIGURATION", MODE_PRIVATE);

        // The server saved by the server settings dialog, with the built-in server as default.
        protocol = colorPreferences.getString("NEW_PROTOCOL", "https");
        ipAddress = colorPreferences.getString("NEW_IP_ADDRESS", "192.168.0.101");
        port = colorPreferences.getString("NEW_PORT", "9443");
        domainName = colorPreferences.getString("DOMAIN_NAME", "");

        CommonUtils commonUtils = new CommonUtils();
        // The overrides reach the SDK before initializeAppliance is posted, so the initialisation
        // uses the saved server; the log shows the base URL the SDK then reports.
        commonUtils.applyServerOverrides(sdkAccess, protocol, ipAddress, port, domainName);

        Log.i("SplashScreen", "initializeViews: " + sdkAccess.getBaseUrl());

        applianceDetails = getSharedPreferences("APPLIANCE_DETAILS", MODE_PRIVATE);
        savedServiceProviderId = applianceDetails.getString("SERVICE_PROVIDER_ID", "");
        savedZoneId = applianceDetails.getString("ZONE_ID", "");

        // onDestroy removes this runnable if it has not started yet.
        splashRunnable = this::initializeAppliance;
        splashHandler.handler.post(splashRunnable);

        File imageFile = CommonUtils.getTypedImageFile(this, "splash");

        colorPreferences = getSharedPreferences("COLOR_PRIMARY_PREF", MODE_PRIVATE);
        String color = colorPreferences.getString("COLOR_PRIMARY", "");
        String defaultFlag = colorPreferences.getString("DEFAULT_JALTETO", "");

        // The custom splash is used only when DEFAULT_JALTETO is "N" and the typed splash image
        // exists. Otherwise the bundled logo is shown.
        if (defaultFlag.equals("N") && imageFile != null && imageFile.exists())
        {
            Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            logoView.setImageBitmap(myBitmap);
            // An empty saved color keeps the layout's own background.
            if (!color.isEmpty())
            {
                splashLayout.setBackgroundColor(Color.parseColor(color));
            }
            poweredByLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            poweredByLayout.setVisibility(View.VISIBLE);
            logoView.setImageDrawable(getResources().getDrawable(R.drawable.vale_splash_logo));
        }
    }

    public void navigateToDashboard()
    {
        // Without network no dashboard opens: the dialog's button finishes the activity, and the
        // message uses the brand name or a fixed fallback.
        if (AppHelper.isNetworkAvailable(this))
        {
            dashboardHandler = new Handler();

            dashboardHandler.postDelayed(() ->
            {
                Intent homeIntent = new Intent(SplashScreen.this, DashboardActivity.class);

                homeIntent.putExtra("NEW_PROTOCOL", protocol);
                homeIntent.putExtra("NEW_IP_ADDRESS", ipAddress);
                homeIntent.putExtra("NEW_PORT", port);
                homeIntent.putExtra("DOMAIN_NAME", domainName);

                startActivity(homeIntent);
                // Finishing takes the splash off the back stack.
                finish();
            }, 4000L);
        }
        else
        {
            String appName = CommonUtils.brandName;
            String message;
            DialogInterface.OnClickListener clickResponse;
            if (appName != null)
            {
                message = getString(R.string.connectivity_appliance_issue, appName);
                clickResponse = (dialogInterface, i) -> finish();
            }
            else
            {
                message = getString(R.string.connectivity_appliance_issue, "Nimbus Service");
                clickResponse = (dialogInterface, i) -> finish();
            }

            AppHelper.buildAlertDialog(this, message, clickResponse).show();
        }
    }

    @Override
    public void onSearchFinished()
    {

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (splashHandler != null)
            splashHandler.handler.removeCallbacks(splashRunnable);
        // A splash closed within its delay opens no dashboard.
        if (dashboardHandler != null)
            dashboardHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage is for downloads alone, so the dashboard opens whether or not it is granted.
        if (requestCode == 54654)
        {
            navigateToDashboard();
        }
    }

    public final void initializeAppliance()
    {
        IApplianceController applianceController = new IApplianceController() {
            @Override
            public void onSuccess(Appliance appliance) {
                Log.i("SplashScreen", appliance.getServiceProviderId());
                // Each successful initialisation publishes the appliance on SharedBus and starts
                // the worker before any comparison.
                SharedBus.bus.onNext(appliance);
                worker.startWork();
                serviceProviderId = appliance.getServiceProviderId();
                zoneName = appliance.getZoneName();

                if (! savedServiceProviderId.equals(serviceProviderId)) {
                    applianceEditor = applianceDetails.edit();
                    applianceEditor.putString("SERVICE_PROVIDER_ID", serviceProviderId);
                    applianceEditor.apply();
                    boolean deleteCW = getApplicationContext().deleteDatabase("continuewatching.db");
                    Log.i("SplashScreenErase CW-DB", String.valueOf(deleteCW));
                    boolean deleteWL = getApplicationContext().deleteDatabase("watchlist.db");
                    Log.i("SplashScreenErase WL-DB", String.valueOf(deleteWL));
                    // getInstance may create a store only for it to be closed here; the static
                    // instance is cleared only when its database was open.
                    WatchlistStore watchlistStore = WatchlistStore.getInstance(context);
                    if (watchlistStore.database != null && watchlistStore.database.isOpen()) {
                        watchlistStore.database.close();
                        WatchlistStore.instance = null;
                    }
                    LocalMovieStore localMovieStore = LocalMovieStore.getInstance(context);
                    if (localMovieStore.database != null && localMovieStore.database.isOpen()) {
                        localMovieStore.database.close();
                        LocalMovieStore.instance = null;
                    }
                }

                runOnUiThread(() -> {
                    // savedServiceProviderId still holds the value read in initData, so a provider
                    // change detected above also takes this branch. For example, saved provider A
                    // in zone Z1 against an appliance of A in zone Z2 keeps the databases but
                    // saves Z2 and resets the language.
                    if (!savedZoneId.equals(zoneName) || !savedServiceProviderId.equals(serviceProviderId)) {
                        applianceEditor = applianceDetails.edit();
                        applianceEditor.putString("ZONE_ID", zoneName);
                        applianceEditor.apply();
                        // The language is reset to fixed values: the stored name, the locale code
                        // pt and a fixed selection value.
                        PreferenceHelper.getInstance(context).saveString("SELECTED_LANGUAGE", "Português");
                        AppHelper.setLocale(context, "pt");
                        PreferenceHelper.getInstance(context).saveInteger("app_language_selected", 22);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // A failed initialisation is only logged; the dashboard still opens on its own
                // timer.
                Log.e("SplashScreen", String.valueOf(e));
            }
        };
        sdkAccess.initialization(applianceController);
    }
}
