/*
 * Callback pair that receives either a parsed JSON result or the exception from a failure.
 */
package com.jalteto.coresdk.managers;

import org.json.JSONObject;

public interface INetworkController {

    void onSuccess(JSONObject jsonObject);
    void onError(Exception errorMessage);
}
