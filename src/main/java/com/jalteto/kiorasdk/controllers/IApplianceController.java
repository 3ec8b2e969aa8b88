/*
 * Callback pair reporting an Appliance on success or an Exception on failure.
 */
package com.jalteto.kiorasdk.controllers;

import com.jalteto.kiorasdk.models.appliance.Appliance;

public interface IApplianceController {
    void onSuccess(Appliance appliance);

    void onError(Exception error);
}
