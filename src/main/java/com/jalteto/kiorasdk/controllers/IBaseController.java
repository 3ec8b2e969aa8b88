/*
 * Callback receiving an Appliance when work succeeds, or the Exception when it fails.
 */
package com.jalteto.kiorasdk.controllers;

import com.jalteto.kiorasdk.models.appliance.Appliance;

public interface IBaseController {
    void onSuccess(Appliance appliance);

    void onError(Exception error);
}
