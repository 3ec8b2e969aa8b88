/*
 * Rebuilds the last saved session from the preferences that SessionTracker.persistSession writes;
 * the storage must be a PrefsStore or the casts fail.
 */
package analytics;

import app.logging.PrefsStore;
import app.logging.Storage;

/**
 * Reads the last saved session back from storage.
 */
public final class SessionStore {

    public Storage storage;

    public SessionStore(Storage storage) {
        this.storage = storage;
    }

    public final Session loadSession() {
        final String id = ((PrefsStore) storage).prefs.getString("LAST_SESSION_ID", null);
        final long start = ((PrefsStore) storage).prefs.getLong("LAST_SESSION_START_TIME", 0L);

        Session session = null;

        // Cleared storage (no id, start 0) yields null; otherwise a missing end time and auto flag
        // default to 0 and false.
        if (id != null || start != 0L) {
            session = new Session();
            session.auto = ((PrefsStore) storage).prefs.getBoolean("SESSION_TYPE_AUTO", false );
            session.id = id;
            session.startTime = start;
            session.endTime = ((PrefsStore) storage).prefs.getLong("LAST_SESSION_END_TIME", 0L);
        }
        return session;
    }
}
