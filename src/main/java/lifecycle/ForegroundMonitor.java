/*
 * Turns activity start and stop callbacks into app-wide foreground and background signals. After
 * register installs the lifecycle callbacks, each started activity goes into startedActivities,
 * and the first one after an empty list triggers onForeground on every listener. Stops are applied
 * 100 ms later on the main thread, and if the list is then empty every listener gets onBackground.
 * One shared instance, created on the first getInstance call, holds the list, the listeners and
 * the installed callbacks.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalteto.foundation.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks started activities and tells listeners when the app moves
 * between foreground and background.
 */
public final class ForegroundMonitor {

    /**
     * Activities currently started, without duplicates; an empty list means the app is in the
     * background.
     */
    public List<Context> startedActivities = new ArrayList<>();
    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    public List<ForegroundListener> listeners = new ArrayList<>();
    public LifecycleCallbacks lifecycleCallbacks;

    public static ForegroundMonitor instance;

    public static ForegroundMonitor getInstance() {
        if (instance == null) {
            instance = new ForegroundMonitor();
        }
        return instance;
    }

    /**
     * Callbacks are installed only for auto sessions, a non-null application and API level 14 or
     * higher; otherwise this just returns this for chaining.
     */
    public final ForegroundMonitor register(Application application, boolean useAutoSession) {

        if (useAutoSession && application != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Removing the earlier callbacks first keeps a second register call from delivering
            // each start and stop twice.
            if (lifecycleCallbacks != null) {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            this.lifecycleCallbacks = new LifecycleCallbacks();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            Logger.INSTANCE.d("PGActivityCallBackListener", "registerActivityLifecycleCallbacks");
        }
        return this;
    }

    /**
     * Only start and stop are forwarded to the monitor; the other lifecycle events are ignored.
     */
    public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        public ForegroundMonitor monitor;

        LifecycleCallbacks() {
            monitor = ForegroundMonitor.this;
        }


        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            monitor.onActivityStart(activity);
        }

        @Override
        public final void onActivityResumed(Activity activity) {
        }

        @Override
        public final void onActivityPaused(Activity activity) {

        }

        @Override
        public final void onActivityStopped(Activity activity) {
            monitor.onActivityStop(activity);
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
        }
    }

    public final void onActivityStart(Activity activity) {

        Logger.INSTANCE.d("PGActivityCallBackListener", "Activity START" + activity + "stack size " + this.startedActivities.size());
        // Listeners are told before the activity is added, so the check reflects the state before
        // this start.
        if (startedActivities.size() == 0) {
            // send foreground event
            for (ForegroundListener l : listeners) {
                l.onForeground();
            }
        }

        if (!startedActivities.contains(activity)) {
            startedActivities.add(activity);
        }
    }

    public final void onActivityStop(Activity activity) {

        final Context stopped = activity;
        final ForegroundMonitor monitor = this;

        // Because of the delay, an activity started within 100 ms of this stop keeps the list
        // non-empty and no background event fires.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (stopped != null) {
                    Logger.INSTANCE.d("PGActivityCallBackListener", "Activity STOP : " + stopped + "stack size " + monitor.startedActivities.size());
                    monitor.startedActivities.remove(stopped);
                    if (monitor.startedActivities.size() == 0) {
                        // send background event
                        for (ForegroundListener l : monitor.listeners) {
                            l.onBackground();
                        }
                    }
                }
            }
        }, 100);


    }
}
