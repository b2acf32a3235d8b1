package app.handlers;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import d3.w;
import d3.x_2;
import dallafen.frisian.istar.AdultActivity;

// Listener that collects the audio, video and subtitle track options when playback starts

public final class TrackLoadListener implements y3.i_2 {
    public final AdultActivity activity;

    public TrackLoadListener(AdultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(int i, int i2, int i3, float f) {
    }

    @Override
    public final void z(int i, int i2) {
    }

    @Override
    public final void c() {
        // Runs when playback starts; the three track lists are rebuilt from scratch each time.
        Log.e("AdultActivity", "play");
        View view = this.activity.progressView;
        if (view != null) {
            // 8 is View.GONE, so the progress view also stops taking layout space.
            view.setVisibility(8);
        }
        // Get the track group information from the mapped track selector
        t3.e_2.a_2 trackGroups = this.activity.trackSelector.c;
        // New lists replace the old ones and stay empty when no track information is available.
        this.activity.subtitleTracks = new ArrayList();
        this.activity.audioTracks = new ArrayList();
        this.activity.videoTracks = new ArrayList();
        if (trackGroups != null) {
            int groupCount = trackGroups.a;
            for (int groupIdx = 0; groupIdx < groupCount; ++groupIdx) {
                x_2 group = trackGroups.c[groupIdx];
                int trackCount = group.d;
                for (int trackIdx = 0; trackIdx < trackCount; ++trackIdx) {
                    w track = group.e[trackIdx];
                    int formatCount = track.d;
                    for (int formatIdx = 0; formatIdx < formatCount; ++formatIdx) {
                        f2.w format = track.e[formatIdx];
                        // player.A(groupIdx) picks the list; all formats in one group get the same
                        // value, and values outside 1–3 are skipped.
                        int trackType = this.activity.player.A(groupIdx);
                        TrackEntry entry = null;
                        switch (trackType) {
                            case 1:
                                // Audio track
                                entry = new TrackEntry(trackIdx, group, groupIdx, format.D);
                                this.activity.audioTracks.add(entry);
                                break;
                            case 2:
                                // Video track
                                entry = new TrackEntry(trackIdx, group, groupIdx, String.valueOf(format.h));
                                this.activity.videoTracks.add(entry);
                                break;
                            case 3:
                                // Text track (subtitle)
                                if (!format.l.equals("application/cea-608")) {
                                    entry = new TrackEntry(trackIdx, group, groupIdx, format.D);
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
                // A marker entry with index -1 goes first, so real subtitles start at position 1;
                // it is added only when at least one subtitle exists.
                this.activity.subtitleTracks.add(0, new TrackEntry(-1, null, -1, "dddddd"));
            }
        }
    }
}
