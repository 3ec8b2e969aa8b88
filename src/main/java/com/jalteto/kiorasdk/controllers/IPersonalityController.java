/*
 * Callback receiving an Android Intent and Uri on success, or an Exception otherwise.
 */
package com.jalteto.kiorasdk.controllers;

import android.content.Intent;
import android.net.Uri;

public interface IPersonalityController {

    void onSuccess(Intent intent, Uri uri);

    void onError(Exception error);
}
