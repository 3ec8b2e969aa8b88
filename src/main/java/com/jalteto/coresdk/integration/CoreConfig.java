/*
 * Process-wide on/off flag, true by default, read through isEnabled and set through
 * setPGSDKEnable; the constructor always throws, so only static access works.
 */
package com.jalteto.coresdk.integration;

public class CoreConfig {


    public static boolean isSDKEnable = true;

    public CoreConfig() {
        // This utility class is not publicly instantiable
        throw new IllegalStateException("Utility class");
    }

    public static boolean isEnabled() {
        return isSDKEnable;
    }

    public static void setPGSDKEnable(boolean isSDKEnable) {
        CoreConfig.isSDKEnable = isSDKEnable;
    }
}
