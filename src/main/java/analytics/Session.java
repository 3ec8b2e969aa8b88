/*
 * Value holder for one session: its id, its start and end times in epoch milliseconds, and whether
 * it came from automatic lifecycle tracking.
 */
package analytics;

/**
 * Container for session data.  Keeps tracks of start and end time,
 * as well as session id.
 */
public final class Session {

    public boolean auto;
    public long endTime;

    public String id;
    public long startTime;

    @Override
    public final boolean equals(Object o) {

        if (this == o){
            return true;
        }

        if (o == null || Session.class != o.getClass()) {
            return false;
        }

        Session session = (Session)o;
        // Equality uses only the id, so sessions with the same id but different times are equal,
        // and two null ids match.
        return id != null ? id.equals(session.id) : session.id == null;
    }

    @Override
    public final int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public final String toString() {
        String log = "Session event: " + id + " init " + startTime + " end " + endTime;
        log += auto ? "(AUTO)" : "(NO-AUTO)";
        return log;
    }

}
