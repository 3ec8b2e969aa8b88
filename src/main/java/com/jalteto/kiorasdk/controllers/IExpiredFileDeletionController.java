/*
 * Callback receiving a String result on success or an Exception on failure.
 */
package com.jalteto.kiorasdk.controllers;

public interface IExpiredFileDeletionController {

    void onSuccess(String string);

    void onError(Exception error);
}
