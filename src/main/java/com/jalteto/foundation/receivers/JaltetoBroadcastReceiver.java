/*
 * Wraps LocalBroadcastManager so callers can register, send and unregister in-process broadcasts
 * through the context given at construction. Each method checks its arguments and the context for
 * null and calls Logger.methodLog instead of acting when any is missing. Any exception is logged
 * rather than rethrown. A receiver only gets intents sent after registerBroadcast and before
 * unregisterBroadcast.
 */
package com.jalteto.foundation.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalteto.foundation.utils.Logger;

/**
 * Local Broadcast manager
 */
public class JaltetoBroadcastReceiver {
    public static final String LOG_TAG = JaltetoBroadcastReceiver.class.getName();
    /**
     * Used only to obtain the LocalBroadcastManager instance; when it is null, every method turns
     * into a logged no-op.
     */
    public Context context;

    public JaltetoBroadcastReceiver(Context context) {
        this.context = context;
    }

    /**
     * Register broadcast listener
     *
     * @param receiver {@link BroadcastReceiver}
     * @param intentFilter {@link IntentFilter}
     */
    public void registerBroadcast(BroadcastReceiver receiver, IntentFilter intentFilter) {
        try {
            if (context != null && receiver != null && intentFilter!=null) {
                LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
            } else {
                Logger.INSTANCE.methodLog(LOG_TAG);
            }
        } catch (Exception e) {
            Logger.INSTANCE.e(LOG_TAG, e.toString());
        }
    }

    /**
     * post broadcast received
     *
     * @param intent {@link Intent}
     */
    public void sendBroadcast(Intent intent) {
        try {
            if (intent != null && context != null) {
                // Delivery stays within this process; only receivers registered through
                // LocalBroadcastManager whose filter matches the intent are notified.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else {
                Logger.INSTANCE.methodLog(LOG_TAG);
            }
        } catch (Exception e) {
            Logger.INSTANCE.e(LOG_TAG, e.toString());
        }
    }

    /**
     * UnRegister broadcast listener
     *
     * @param receiver {@link BroadcastReceiver}
     */
    public void unregisterBroadcast(BroadcastReceiver receiver) {
        try {
            if (context != null && receiver != null) {
                // Removes the receiver from every filter it was registered with.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            } else {
                Logger.INSTANCE.methodLog(LOG_TAG);
            }
        } catch (Exception e) {
            Logger.INSTANCE.e(LOG_TAG, e.toString());
        }
    }
}
