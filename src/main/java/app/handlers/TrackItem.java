package app.handlers;

import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * One selectable audio, video or subtitle track: the track's index in its group, the renderer's
 * track groups, the renderer index and the label shown (language, or bitrate for video). The
 * entry (-1, null, -1, ...) stands for "off".
 */
public class TrackItem {
    public int trackIndex;
    public TrackGroupArray trackGroups;
    public int rendererIndex;
    public String label;

    public TrackItem(int trackIndex, TrackGroupArray trackGroups, int rendererIndex, String label) {
        this.trackIndex = trackIndex;
        this.trackGroups = trackGroups;
        this.rendererIndex = rendererIndex;
        this.label = label;
    }
}
