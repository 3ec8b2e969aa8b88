/*
 * Callback receiving a LicenseDTO on success or an Exception on failure.
 */
package com.jalteto.kiorasdk.controllers;

import com.jalteto.kiorasdk.models.hotspot.LicenseDTO;

public interface ILicenseController {
    void onSuccess(LicenseDTO licenseDTO);

    void onError(Exception error);
}
