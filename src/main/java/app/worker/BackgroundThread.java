/*
 * Named HandlerThread that starts itself on construction and exposes a Handler bound to its
 * looper.
 */
package app.worker;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThread extends HandlerThread {
    public Handler handler;

    public BackgroundThread() {
        super("AsyncThread");
        start();
        handler = new Handler(getLooper());
    }
}
