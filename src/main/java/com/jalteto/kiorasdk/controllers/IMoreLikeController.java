/*
 * Callback receiving a MoreLikeResponse on success, or an Exception on failure.
 */
package com.jalteto.kiorasdk.controllers;

import com.jalteto.kiorasdk.models.content.MoreLikeResponse;

public interface IMoreLikeController {
    void onSuccess(MoreLikeResponse moreLikeResponse);

    void onError(Exception error);
}
