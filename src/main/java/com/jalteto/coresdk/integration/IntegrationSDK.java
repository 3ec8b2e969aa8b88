/*
 * Keeps a debug or release level chosen by setDebugEnable. Both query methods compute the same
 * answer, true only in DEBUG, and also store it in the public isEnable field, so isEnable shows
 * the result of the last query rather than the current level.
 */
package com.jalteto.coresdk.integration;

public class IntegrationSDK implements IIntegrationSDK {

    public enum Level {
        DEBUG,
        RELEASE,
    }

    /**
     * Starts in RELEASE, so both queries return false until setDebugEnable(true) is called.
     */
    public Level level = Level.RELEASE;
    public boolean isEnable;


    @Override
    public void setDebugEnable(boolean isDebugEnable) {
        level = (isDebugEnable) ? Level.DEBUG : Level.RELEASE;
    }

    @Override
    public boolean isExpressplaySdkEnable() {
        isEnable = ((level == Level.DEBUG) ?
                true :
                false);
        return isEnable;
    }

    @Override
    public boolean isPGSdkEnable() {
        isEnable = ((level == Level.DEBUG) ?
                true :
                false);
        return isEnable;
    }
}
