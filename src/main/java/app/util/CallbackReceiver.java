package app.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Implements the {@link ResultReceiver} class, this allows us to use it as an
 * inter-process callback intent.
 */
public class CallbackReceiver extends ResultReceiver {

    public ResultListener listener;

    public CallbackReceiver(Handler handler) {
        super(handler);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (listener != null)
            listener.onResult(resultCode, resultData);
    }

    public interface ResultListener {
        void onResult(int status, Bundle data);
    }
}
