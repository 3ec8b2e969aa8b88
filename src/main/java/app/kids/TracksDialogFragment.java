package app.kids;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.TrackAdapter;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.content.SubtitleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's track choice: the audio tracks and the subtitle tracks, each list with the current
 * track checked. Tapping another track hands the choice to selectionListener and closes the
 * dialog; closing it without a choice resumes playback.
 */
public class TracksDialogFragment extends DialogFragment implements TrackAdapter.SelectionListener {

    public List<String> audioTracks = new ArrayList<>();
    public List<SubtitleModel> subtitleTracks = new ArrayList<>();
    public TracksSelectionListener selectionListener;
    public int audioTrackIndex;
    /**
     * Subtitle 0 is the "Off" entry.
     */
    public int subtitleTrackIndex;
    public TrackAdapter audioAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tracks, container, false);
        audioAdapter = showTracks(view.findViewById(R.id.audio_track_list), 1, audioTrackIndex);
        audioAdapter.languages = audioTracks;
        TrackAdapter subtitleAdapter = showTracks(view.findViewById(R.id.subtitle_track_list), 3, subtitleTrackIndex);
        subtitleAdapter.subtitles = subtitleTracks;
        // A kind without tracks is not shown.
        if (audioTracks.isEmpty()) {
            view.findViewById(R.id.audio_track_title).setVisibility(View.GONE);
            view.findViewById(R.id.audio_track_list).setVisibility(View.GONE);
        }
        if (subtitleTracks.isEmpty()) {
            view.findViewById(R.id.subtitle_track_title).setVisibility(View.GONE);
            view.findViewById(R.id.subtitle_track_list).setVisibility(View.GONE);
        }
        return view;
    }

    public TrackAdapter showTracks(RecyclerView list, int mode, int selectedIndex) {
        TrackAdapter adapter = new TrackAdapter(getContext(), this);
        adapter.mode = mode;
        adapter.selectedIndex = selectedIndex;
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return adapter;
    }

    /**
     * Mode 1 is an audio choice, which changes the stream; mode 3 a subtitle choice, which keeps it.
     */
    @Override
    public void onSelectionChanged(int mode, int selectedIndex) {
        if (mode == 1) {
            audioTrackIndex = selectedIndex;
        } else {
            subtitleTrackIndex = selectedIndex;
        }
        dismiss();
        if (selectionListener != null) {
            selectionListener.onTracksSelected(mode == 1, audioAdapter.getSelectedLanguage(), audioTrackIndex, subtitleTrackIndex);
        }
    }

    /**
     * The dialog closes on the first choice, so it has no loading state to show.
     */
    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (selectionListener != null) {
            selectionListener.onSubtitleToggled(false);
        }
    }

    public void setSelectedTrackIndices(int audioTrackIndex, int subtitleTrackIndex) {
        this.audioTrackIndex = audioTrackIndex;
        this.subtitleTrackIndex = subtitleTrackIndex;
    }

    public void resetTrackIndices() {
        setSelectedTrackIndices(0, 0);
    }

    public interface TracksSelectionListener {
        /**
         * contentChanged is true for an audio choice; trackId is the chosen audio track.
         */
        void onTracksSelected(boolean contentChanged, String trackId, int audioTrackIndex, int subtitleTrackIndex);

        /**
         * true pauses playback, false resumes it.
         */
        void onSubtitleToggled(boolean isSubtitleOn);
    }
}
