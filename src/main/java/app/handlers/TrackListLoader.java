package app.handlers;

import android.util.Log;

import java.util.ArrayList;

import dallafen.frisian.istar.AdultsMobileActivity;

/**
 * Rebuilds the activity's audio, video and subtitle track lists from the track selector's mapped
 * track info.
 */
public final class TrackListLoader implements y3.i_2 {

    public TrackListLoader(AdultsMobileActivity activity) {
        this.activity = activity;
    }

    public final AdultsMobileActivity activity;

    @Override
    public final void z(int i, int i2) {
    }

    @Override
    public final void b(int i, int i2, int i3, float f) {
    }

    @Override
    public final void c() {
        Log.e("AdultsMobileActivity", "play");
        t3.e_2.a_2 mappedTrackInfo = this.activity.trackSelector.c;
        // New lists replace the old ones. When the mapped info is null, all three stay empty.
        this.activity.subtitleTracks = new ArrayList<>();
        this.activity.audioTracks = new ArrayList<>();
        this.activity.videoTracks = new ArrayList<>();
        if (mappedTrackInfo != null) {
            for (int i2 = 0; i2 < mappedTrackInfo.a; i2++) {
                d3.x_2 trackGroup = mappedTrackInfo.c[i2];
                for (int i3 = 0; i3 < trackGroup.d; i3++) {
                    d3.w group = trackGroup.e[i3];
                    for (int i4 = 0; i4 < group.d; i4++) {
                        f2.w format = group.e[i4];
                        // The renderer type picks the list: 1 is audio, 2 is video and 3 is
                        // subtitle. Other types are dropped.
                        int rendererType = this.activity.player.A(i2);
                        if (rendererType == 1) {
                            this.activity.audioTracks.add(new TrackItem(i3, trackGroup, i2, format.D));
                        } else if (rendererType != 2) {
                            // Subtitle formats with MIME type "application/cea-608" are left out
                            // of the list.
                            if (rendererType == 3 && !format.l.equals("application/cea-608")) {
                                this.activity.subtitleTracks.add(new TrackItem(i3, trackGroup, i2, format.D));
                            }
                        } else {
                            // Video entries are labelled with format.h. Audio and subtitle entries
                            // use format.D.
                            this.activity.videoTracks.add(new TrackItem(i3, trackGroup, i2, String.valueOf(format.h)));
                        }
                    }
                }
            }
            // Leading "off" entry for the subtitle choices
            if (this.activity.subtitleTracks.size() > 0) {
                // Indices of -1 and a null group set this entry apart from real tracks. It is only
                // added when at least one subtitle exists.
                this.activity.subtitleTracks.add(0, new TrackItem(-1, null, -1, "dddddd"));
            }
        }
    }
}
