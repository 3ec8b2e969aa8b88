/*
 * Runs the first app start with the local server's analytics reported down. The test waits for the
 * refresh-token alarm, brings analytics back, fires the alarm, and then expects a user with a
 * non-empty access token. Class setup and teardown both forget the agent, so tests before and
 * after start from a fresh agent.
 */
package agent;

import static org.junit.Assert.assertTrue;

import android.app.Application;



import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import app.agent.DeviceUtils;
import persistent.http.ApiSession;
import sdk.bootstrap.AgentInit;
import stubs.ApplianceServer;

/**
 * The app's first start while the analytics server is down: the failed login is retried by its
 * alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginRetryTest {

    private static ApplianceServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServerDown() throws Exception {
        server = ApplianceServer.start(0, Paths.get("stubs/data"));
        server.setAnalyticsDown(true);
        // Must be set before the agent sends its first request, so that login reaches the local
        // server.
        ApiSession.baseUrl = "http://127.0.0.1:" + server.port() + "/analytics";
        PersonaAgentTest.forgetTheAgent();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        PersonaAgentTest.forgetTheAgent();
    }

    @Test
    public void failedLoginIsRetriedByItsAlarm() throws Exception {
        String action = DeviceUtils.prefixedName(app, "com.pg.CHECK_REFRESH_TOKEN");
        // The alarm exists only once the first login has failed and been scheduled for retry.
        PersonaAgentTest.await(() -> PersonaAgentTest.alarmFor(app, action) != null);
        server.setAnalyticsDown(false);
        PersonaAgentTest.alarmFor(app, action).send();
        PersonaAgent agent = AgentInit.agent;
        // A set optOutMonitor is taken as the sign that the retried login succeeded.
        PersonaAgentTest.await(() -> agent.optOutMonitor != null);
        assertTrue(!agent.userManager.currentUser.accessToken.isEmpty());
    }
}
