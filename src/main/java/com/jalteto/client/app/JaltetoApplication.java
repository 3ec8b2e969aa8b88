/*
 * Application class that passes its base context through AppHelper.wrapLocale, runs wrapLocale
 * again on configuration changes, and initializes PGSdk once in onCreate. It registers itself as
 * the lifecycle listener for every activity in the process and logs their created, started,
 * resumed, paused, stopped and destroyed events under the tag "JaltetoApplication". The memory and
 * termination callbacks only forward to super, and some of them also log.
 */
package com.jalteto.client.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.jalteto.sdklayer.personagraph.PGSdk;

import common.util.AppHelper;

public class JaltetoApplication extends Application implements Application.ActivityLifecycleCallbacks {

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is passed through AppHelper.wrapLocale before the framework stores it.
        super.attachBaseContext(AppHelper.wrapLocale(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // wrapLocale is run again on every configuration change; its return value is not used here.
        AppHelper.wrapLocale(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("JaltetoApplication", "onCreate");
        // The application object itself receives every activity's callbacks. Because it registers
        // before any activity exists, the first activity's creation is logged too.
        registerActivityLifecycleCallbacks(this);
        // Application.onCreate runs once per process, so PGSdk is initialized once per process
        // start.
        PGSdk.initialization(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d("JaltetoApplication", "onLowMemory ");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Logged at error level. Android calls onTerminate only in emulated process environments,
        // never on a production device.
        Log.e("JaltetoApplication", "onTerminate");
    }

    @Override
    public void onTrimMemory(int level) {
        // Only forwards the trim level; nothing is released here.
        super.onTrimMemory(level);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d("JaltetoApplication", "onActivityCreated: " + activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d("JaltetoApplication", "onActivityStarted: " + activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d("JaltetoApplication", "onActivityResumed: " + activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d("JaltetoApplication", "onActivityPaused: " + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d("JaltetoApplication", "onActivityStopped: " + activity);
    }

    /**
     * Unlike the other activity callbacks, save-state events are not logged.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d("JaltetoApplication", "onActivityDestroyed: " + activity);
    }

}
