/*
 * Keeps one session across foreground and background switches and saves it to shared preferences
 * so it survives relaunches. ForegroundMonitor calls onBackground, which stamps and saves an end
 * time, and onForeground, which checks that end time against a 10-second timeout. A short gap
 * resumes the session; a longer one ends it, hands it to the agent's EventTracker or parks it as
 * pending, and starts a fresh session. The listener must be a PersonaAgent.SessionHandler, since
 * it is cast to reach the agent.
 */
package lifecycle;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;

import agent.PersonaAgent;
import analytics.EventTracker;
import analytics.Session;
import analytics.SessionStore;
import com.jalteto.foundation.utils.Logger;
import app.logging.PrefsStore;
import app.logging.Storage;
import app.shared.prefs.helper.PrefsHelper;

import java.util.UUID;

/**
 * Tracks session length.  Saves state between launches.
 * A session that stays in the background longer than the timeout is ended
 * and a new one is started when the app returns to the foreground.
 */
public final class SessionTracker implements ForegroundMonitor.ForegroundListener {

    public interface SessionListener { }

    /**
     * Null when no session is saved; an end time of 0 marks the session as running.
     */
    public Session currentSession;
    public long timeoutMillis;
    public SessionStore store;
    public SessionListener listener;
    public boolean autoSession;

    /**
     * Creates a new session tracker from the application monitor
     *
     *
     * @param application - app lifecycle interceptor
     * @param autoSession - do we caputre lifecycle kind of sessions?
     * @param storage - session storage
     * @param listener - session listener
     */
    public SessionTracker(Application application, boolean autoSession, Storage storage,  SessionListener listener) {

        this.store = new SessionStore(storage);
        this.listener = listener;
        // Ten seconds: a background gap shorter than this resumes the session instead of ending
        // it.
        this.timeoutMillis = 10000;

        // A session saved by an earlier launch is picked up here, so the first onForeground can
        // resume or end it.
        this.currentSession = this.store.loadSession();
        Logger.INSTANCE.d("SessionTracker", "Retrieved session " + this.currentSession + " from storage");

        // enable auto sessions for api >= 14
        this.autoSession = false;
        if (autoSession && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.autoSession = true;
            Logger.INSTANCE.d("SessionTracker", "Session tracker will use autosession: " + this.autoSession);
        }

        ForegroundMonitor monitor = ForegroundMonitor.getInstance();
        // The monitor is shared, so each tracker built here adds one more listener to it.
        monitor.register(application, this.autoSession);
        monitor.listeners.add(this);
    }

    @Override
    public final void onForeground() {

        Logger.INSTANCE.v("SessionTracker", "foreground");
        boolean resume = false;

        //Does this session end and a new one start?
        if (currentSession != null && currentSession.endTime != 0 && currentSession.startTime != 0) {
            // Only a saved session with both a start and an end time is tested; one still running
            // (end 0) falls through and is replaced by a new session without being recorded.
            long elapsed = System.currentTimeMillis() - currentSession.endTime;
            // Example: ended at 100000 ms and back at 105000 ms gives 5000 < 10000 and resumes;
            // back at 112000 ms gives 12000 and ends it.
            if (elapsed < timeoutMillis) {
                resume = true;
            } else {
                // end the timed out session and hand it to the agent
                if (currentSession.id == null) {
                    currentSession.id = UUID.randomUUID().toString();
                }
                Session endedSession = currentSession;
                Logger.INSTANCE.v("SessionTracker", "end session " + currentSession.id);
                // Clearing before persisting wipes the stored keys, so a relaunch does not load
                // the ended session again.
                currentSession = null;
                persistSession();

                if (this.listener != null) {
                    PersonaAgent.SessionHandler handler = (PersonaAgent.SessionHandler) this.listener;
                    // An opted-out device drops the ended session, though a new session still
                    // starts below.
                    if (handler.agent.isOptedOut()) {
                        Logger.INSTANCE.d("PGAgentPrivate", "Not recording session as device is opted out");
                    } else {
                        EventTracker tracker = handler.agent.eventTracker;
                        // With no tracker yet, the ended session is kept on the agent as
                        // pendingSession.
                        if (tracker != null) {
                            // The tracker's current session is set for recordSession, which sends
                            // the start and end events, and is cleared right after.
                            tracker.currentSession = endedSession;
                            tracker.recordSession(endedSession);
                            handler.agent.eventTracker.currentSession = null;
                        } else {
                            Logger.INSTANCE.d("PGAgentPrivate", "Holding session for end: " + endedSession.id);
                            handler.agent.pendingSession = endedSession;
                        }
                    }
                }
            }
        }

        if (resume) {
            Logger.INSTANCE.v("SessionTracker", "resume session");

            // A saved session may lack an id; a fresh UUID is given so later events can carry one.
            if (currentSession.id == null) {
                Logger.INSTANCE.w("SessionTracker", "Session Id is missing, creating new one");
                currentSession.id = UUID.randomUUID().toString();
            }
            Logger.INSTANCE.d("SessionTracker", "state: Resuming session " + this.currentSession.id);
            // Resetting the end time marks the session as running again, so the next onBackground
            // stamps a new end.
            currentSession.endTime = 0L;
            persistSession();

            if (this.listener != null) {
                Session resumedSession = currentSession;
                EventTracker tracker = ((PersonaAgent.SessionHandler) this.listener).agent.eventTracker;
                if (tracker != null) {
                    // The tracker then tags later events with the resumed session's id.
                    tracker.currentSession = resumedSession;
                }
            }
        } else {
            // start new session via state events
            Session newSession = new Session();
            // The new session gets a random UUID and an open end time, and is saved at once so it
            // is on disk before any background switch.
            newSession.startTime = System.currentTimeMillis();
            newSession.id = UUID.randomUUID().toString();
            newSession.endTime = 0L;

            // set what kind of session we're using
            newSession.auto = this.autoSession;
            currentSession = newSession;

            persistSession();

            Logger.INSTANCE.v("SessionTracker", "start session "+currentSession.id);

            if (this.listener != null) {
                Session startedSession = currentSession;
                EventTracker tracker = ((PersonaAgent.SessionHandler) this.listener).agent.eventTracker;
                if (tracker != null) {
                    tracker.currentSession = startedSession;
                }
            }
        }
    }

    @Override
    public final void onBackground() {
        Logger.INSTANCE.v("SessionTracker", "background");
        if (currentSession != null) {
            // This is the end time that onForeground measures the timeout from.
            currentSession.endTime = System.currentTimeMillis();
            persistSession();
        }
    }

    /**
     * Persists session data to disk, ensures that session data is available
     * for comparison at a later time.
     */
    public final void persistSession() {
        // Writes the four keys loadSession reads; with no session, start and end are zeroed and a
        // null id removes the key, which loadSession turns back into null.
        if (currentSession != null) {
            SharedPreferences.Editor editor = ((PrefsStore) store.storage).prefs.edit();
            editor.putString("LAST_SESSION_ID", currentSession.id);
            editor.commit();
            PrefsHelper.putLong(((PrefsStore) store.storage).prefs, "LAST_SESSION_START_TIME", currentSession.startTime);
            PrefsHelper.putLong(((PrefsStore) store.storage).prefs, "LAST_SESSION_END_TIME", currentSession.endTime);
            SharedPreferences.Editor autoEditor = ((PrefsStore) store.storage).prefs.edit();
            autoEditor.putBoolean("SESSION_TYPE_AUTO", currentSession.auto);
            autoEditor.commit();
        } else {
            PrefsHelper.putLong(((PrefsStore) store.storage).prefs, "LAST_SESSION_START_TIME", 0L);
            PrefsHelper.putLong(((PrefsStore) store.storage).prefs, "LAST_SESSION_END_TIME", 0L);
            SharedPreferences.Editor autoEditor = ((PrefsStore) store.storage).prefs.edit();
            autoEditor.putBoolean("SESSION_TYPE_AUTO", false);
            autoEditor.commit();
            SharedPreferences.Editor editor = ((PrefsStore) store.storage).prefs.edit();
            editor.putString("LAST_SESSION_ID", null);
            editor.commit();
        }
    }

}
