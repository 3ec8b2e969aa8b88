package com.jalteto.client.app.worker;

import android.content.Context;
import android.util.Log;

import com.jalteto.foundation.storage.StorageHelper;
import com.jalteto.kiorasdk.models.appliance.Appliance;
import com.jalteto.kiorasdk.models.appliance.JaltetoCustomisation;

import app.util.CommonUtils;
import app.worker.SharedBus;

import java.io.File;

/**
 * Background work that follows the appliance: fetches its customisation logos into the images
 * folder that CommonUtils reads (splash.png, main.png, player.png), for the splash, the dashboard
 * and the player.
 */
public class WorkerManager {

    public static final String TAG = WorkerManager.class.getName();
    public Context context;

    public WorkerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Reads the appliance last published on the shared bus and fetches its logos on a thread of
     * their own. Without an appliance there is nothing to fetch.
     */
    public void startWork() {
        Object message = SharedBus.bus.getValue();
        if (!(message instanceof Appliance)) {
            return;
        }
        JaltetoCustomisation customisation = ((Appliance) message).getJaltetoCustomisation();
        String splashUrl = customisation.getSplashScreenLogo();
        String mainUrl = customisation.getMainLogo();
        String playerUrl = customisation.getPlayerLogo();
        new Thread(() -> {
            fetchLogo(splashUrl, "splash");
            fetchLogo(mainUrl, "main");
            fetchLogo(playerUrl, "player");
        }, TAG).start();
    }

    /**
     * Downloads next to the target first, so a failed download never replaces a good logo.
     */
    public void fetchLogo(String url, String imageType) {
        if (url == null || url.isEmpty()) {
            return;
        }
        File target = CommonUtils.getTypedImageFile(context, imageType);
        File download = new File(target.getPath() + ".download");
        if (new StorageHelper(context).downloadContent(url, download) && download.renameTo(target)) {
            Log.i(TAG, "Saved " + url + " as " + target);
        } else {
            Log.e(TAG, "Could not fetch " + url);
            download.delete();
        }
    }
}
