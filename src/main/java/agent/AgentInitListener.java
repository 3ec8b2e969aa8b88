package agent;

import com.jalteto.foundation.utils.Logger;
import app.user.User;
import app.user.UserCallback;

/**
 * Starts the agent once its user is ready.
 */
public final class AgentInitListener implements UserCallback {
    public PersonaAgent agent;

    public AgentInitListener(PersonaAgent agent) {
        this.agent = agent;
    }
    /**
     * Called when the user is ready; starts the SDK components unless the device is opted out.
     *
     * @param user user
     */
    @Override
    public final void onSuccess(User user) {
        // The user argument is not used; the user manager's current user is published instead.
        User currentUser = this.agent.userManager.currentUser;
        this.agent.userObserver.userCreated(currentUser);
        this.agent.eventContext.user = currentUser;

        // An opted-out device only hands its device id to the token receiver and never starts
        // components.
        if (!agent.isOptedOut()) {
            try {
                this.agent.initSdkComponents();

            } catch (Exception error) {
                // A failure during startup is logged and not passed on.
                Logger.INSTANCE.w("PGAgentPrivate", "Exception while initializing components");
            }

        } else {
            String deviceId = PersonaAgent.getDeviceId(currentUser);
            this.agent.userTokenReceiver.receive(deviceId);
        }

    }

    /**
     * Called when the user could not be made ready; nothing is done.
     *
     * @param user  user
     * @param error the failure
     */
    @Override
    public final void onFailure(User user, Exception error){}
}
