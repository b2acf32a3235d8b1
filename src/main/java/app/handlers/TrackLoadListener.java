/*
 * Once the player renders its first video frame, hides the activity's progress view and rebuilds
 * its audio, video and subtitle option lists from the track selector's current mapped track info.
 * Each entry records a group index, the renderer's group array, the renderer index and a label.
 * The activity reads these lists afterwards.
 */
package app.handlers;

import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;

import dallafen.frisian.istar.AdultActivity;

// Listener that collects the audio, video and subtitle track options when playback starts

public final class TrackLoadListener implements VideoListener {
    public final AdultActivity activity;

    public TrackLoadListener(AdultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRenderedFirstFrame() {
        Log.e("AdultActivity", "play");
        View view = this.activity.progressView;
        if (view != null) {
            // GONE, so the progress view also stops taking layout space.
            view.setVisibility(View.GONE);
        }
        // Get the track group information from the mapped track selector
        MappingTrackSelector.MappedTrackInfo trackGroups = this.activity.trackSelector.getCurrentMappedTrackInfo();
        // The three lists are replaced on every first frame, so a new stream never keeps options
        // from the previous one; if no mapped info is available yet they stay empty.
        this.activity.subtitleTracks = new ArrayList();
        this.activity.audioTracks = new ArrayList();
        this.activity.videoTracks = new ArrayList();
        if (trackGroups != null) {
            int groupCount = trackGroups.getRendererCount();
            // The outer loop runs over renderers, the middle one over the track groups of one
            // renderer and the inner one over the formats of one group, so groupIdx is a renderer
            // index and trackIdx a group index.
            for (int groupIdx = 0; groupIdx < groupCount; ++groupIdx) {
                TrackGroupArray group = trackGroups.getTrackGroups(groupIdx);
                int trackCount = group.length;
                for (int trackIdx = 0; trackIdx < trackCount; ++trackIdx) {
                    TrackGroup track = group.get(trackIdx);
                    int formatCount = track.length;
                    for (int formatIdx = 0; formatIdx < formatCount; ++formatIdx) {
                        Format format = track.getFormat(formatIdx);
                        // player.getRendererType(groupIdx) picks the list; all formats in one group
                        // get the same value, and values outside 1–3 are skipped.
                        int trackType = this.activity.player.getRendererType(groupIdx);
                        TrackItem entry = null;
                        switch (trackType) {
                            case 1:
                                // Audio track
                                entry = new TrackItem(trackIdx, group, groupIdx, format.language);
                                this.activity.audioTracks.add(entry);
                                break;
                            case 2:
                                // Video track
                                entry = new TrackItem(trackIdx, group, groupIdx, String.valueOf(format.bitrate));
                                this.activity.videoTracks.add(entry);
                                break;
                            case 3:
                                // Text track (subtitle)
                                if (!format.sampleMimeType.equals("application/cea-608")) {
                                    entry = new TrackItem(trackIdx, group, groupIdx, format.language);
                                    this.activity.subtitleTracks.add(entry);
                                }
                                break;
                            case 0:
                            default:
                                continue;
                        }
                    }
                }
            }
            // Add a placeholder entry at the beginning of the subtitle list
            if (this.activity.subtitleTracks.size() > 0) {
                // The extra entry with indexes -1 is added only when real subtitles exist, and it
                // shifts each real subtitle one position down.
                this.activity.subtitleTracks.add(0, new TrackItem(-1, null, -1, "dddddd"));
            }
        }
    }
}
