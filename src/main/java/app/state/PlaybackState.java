/*
 * Serializable holder of playback progress plus loading and finished flags.
 */
package app.state;

import java.io.Serializable;

public class PlaybackState implements Serializable {
    public int progress;
    public boolean loading;
    public boolean finished;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

}
