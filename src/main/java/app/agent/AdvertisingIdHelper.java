/*
 * Supplies two device identifiers. getDeviceId returns the Android ID from secure settings, or a
 * new random UUID when that ID is empty or equals a fixed excluded value. fetchAdvertisingId
 * starts a named background thread that runs queryAdvertisingId. The query loads the Play services
 * advertising client through reflection and reads the ID and the limit-ad-tracking flag. It then
 * reports a result code, the ID and the flag to the callback, which must also implement
 * AdvertisingIdListener.
 */
package app.agent;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.user.AdvertisingIdListener;
import com.jalteto.foundation.utils.Logger;

import java.lang.reflect.Method;

/**
 * Helper to obtain the device's Android ID and its advertising ID.
 */
public final class AdvertisingIdHelper {
    private static final String TAG = "PGUtils";

    public static AdvertisingIdHelper instance = new AdvertisingIdHelper();

    // Returns the Android ID, or a random UUID when it is missing or the known shared value.
    public static String getDeviceId(Context context) {
        // The fallback UUID is not stored, so each call that falls back returns a different value.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id) && !("9774d56d682e549c").equals(id)) {
            return id;
        }
        return DeviceUtils.generateUuid();
    }

    public static void fetchAdvertisingId(final Context context, final AdvertisingCallback callback) {
        // Running the query on its own thread keeps the caller from waiting on the reflective Play
        // services call, and the result is delivered on this new thread, not the caller's.
        Thread t = new Thread("AdvertisingService") {
            @Override
            public final void run() {
                queryAdvertisingId(context, callback);
            }
        };
        t.start();
    }

    public static void queryAdvertisingId(Context context, AdvertisingCallback callback) {
        // Result stays 4 when the client class is absent or no info object comes back, becomes 2
        // on any other exception, and is 0 only after both the ID and the flag were read.
        int result = 4;
        String id = null;
        boolean isLAT = false;

        try {
            Class<?> advertisingIdClientClass;
            advertisingIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Logger.INSTANCE.d(TAG, "Reflection:AdvertisingIdClient class: " + advertisingIdClientClass);
            if (null != advertisingIdClientClass) {
                Method getAdvertisingIdInfoMethod = advertisingIdClientClass.getMethod("getAdvertisingIdInfo", Context.class);
                Logger.INSTANCE.d(TAG, "Reflection:getAdvertisingIdInfoMethod " + getAdvertisingIdInfoMethod);
                if (null != getAdvertisingIdInfoMethod) {
                    Object adInfo = getAdvertisingIdInfoMethod.invoke(null, context);
                    Logger.INSTANCE.d(TAG, "Reflection:adInfo " + adInfo);
                    if (null != adInfo) {
                        Class<?> adInfoClass = adInfo.getClass();

                        Method isLATMethod = adInfoClass.getMethod("isLimitAdTrackingEnabled");
                        Method getIdMethod = adInfoClass.getMethod("getId");
                        // A null flag fails the Boolean unboxing here and lands in the generic
                        // catch, giving result 2.
                        isLAT = (Boolean) isLATMethod.invoke(adInfo);
                        id = (String) getIdMethod.invoke(adInfo);
                        Logger.INSTANCE.d(TAG, "Reflection:isLAT " + isLAT + " id:" + id);
                        // Advertising ID retrieved.
                        result = 0;
                    }
                }
            }
        } catch (ClassNotFoundException cnfe) {
            Logger.INSTANCE.d(TAG, "Class not found exception loading: AdvertisingIdClient");
        } catch (Exception e) {
            Logger.INSTANCE.d(TAG, "getAdvertisingIdDetails Unknown exception " + e.toString());
            result = 2;
        }
        // Always invoke the callback, even on failure.
        ((AdvertisingIdListener) callback).onAdvertisingIdResult(result, id, isLAT);
    }

    public interface AdvertisingCallback {}
}
