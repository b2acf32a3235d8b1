package app.handlers;

import android.util.Log;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;

import dallafen.frisian.istar.AdultsMobileActivity;

/**
 * Rebuilds the activity's audio, video and subtitle track lists from the track selector's mapped
 * track info.
 */
public final class TrackListLoader implements VideoListener {

    public TrackListLoader(AdultsMobileActivity activity) {
        this.activity = activity;
    }

    public final AdultsMobileActivity activity;

    @Override
    public final void onRenderedFirstFrame() {
        Log.e("AdultsMobileActivity", "play");
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.activity.trackSelector.getCurrentMappedTrackInfo();
        // New lists replace the old ones. When the mapped info is null, all three stay empty.
        this.activity.subtitleTracks = new ArrayList<>();
        this.activity.audioTracks = new ArrayList<>();
        this.activity.videoTracks = new ArrayList<>();
        if (mappedTrackInfo != null) {
            for (int i2 = 0; i2 < mappedTrackInfo.getRendererCount(); i2++) {
                TrackGroupArray trackGroup = mappedTrackInfo.getTrackGroups(i2);
                for (int i3 = 0; i3 < trackGroup.length; i3++) {
                    TrackGroup group = trackGroup.get(i3);
                    for (int i4 = 0; i4 < group.length; i4++) {
                        Format format = group.getFormat(i4);
                        // The renderer type picks the list: 1 is audio, 2 is video and 3 is
                        // subtitle. Other types are dropped.
                        int rendererType = this.activity.player.getRendererType(i2);
                        if (rendererType == 1) {
                            this.activity.audioTracks.add(new TrackItem(i3, trackGroup, i2, format.language));
                        } else if (rendererType != 2) {
                            // Subtitle formats with MIME type "application/cea-608" are left out
                            // of the list.
                            if (rendererType == 3 && !format.sampleMimeType.equals("application/cea-608")) {
                                this.activity.subtitleTracks.add(new TrackItem(i3, trackGroup, i2, format.language));
                            }
                        } else {
                            // Video entries are labelled with format.bitrate. Audio and subtitle
                            // entries use format.language.
                            this.activity.videoTracks.add(new TrackItem(i3, trackGroup, i2, String.valueOf(format.bitrate)));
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
