/*
 * Starts the stub appliance server on the first port from 8081 upward that binds, and then aims
 * the SDK's base URL at it through RestAPIManager's static override setters. The overrides are set
 * only after a bind succeeds, so a test must call start before any request that reads the base
 * URL. Reply lets a test block until one callback has fired.
 */
package com.jalteto.coresdk.managers;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import stubs.ApplianceServer;

/**
 * Starts the stand-in appliance on a free loopback port and points the SDK at it through
 * RestAPIManager's own overrides; Reply waits for one INetworkController answer.
 */
public final class StandIn {

    public static ApplianceServer start() throws IOException {
        return start(Paths.get("stubs/data"));
    }

    public static ApplianceServer start(Path data) throws IOException {
        // The loop has no upper bound. It ends only when a server binds or when
        // ApplianceServer.start throws an IOException other than BindException, which propagates
        // to the caller.
        for (int port = 8081; ; port++) {
            try {
                ApplianceServer server = ApplianceServer.start(port, data);
                // These run only after the bind succeeds, so a port that was taken is never handed
                // to the SDK.
                RestAPIManager.setOverrideProtocol("http");
                RestAPIManager.setOverrideIP("127.0.0.1");
                RestAPIManager.setOverridePort(String.valueOf(port));
                return server;
            } catch (BindException taken) {
                // try the next port
            }
        }
    }

    public static final class Reply implements INetworkController {
        /**
         * The first callback opens the latch. A later callback still overwrites its own field, but
         * countDown on a latch already at zero has no further effect.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        public JSONObject json;
        public Exception error;

        @Override
        public void onSuccess(JSONObject jsonObject) {
            json = jsonObject;
            done.countDown();
        }

        @Override
        public void onError(Exception errorMessage) {
            error = errorMessage;
            done.countDown();
        }

        public Reply await() throws InterruptedException {
            // If neither callback fires within 20 seconds, the test fails with "no answer".
            // Returning this lets a caller chain straight to json or error.
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }
}
