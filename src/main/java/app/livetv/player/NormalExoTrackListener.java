/*
 * Runs on the first rendered frame. It hides the overlay and rebuilds three activity lists from
 * the track selector's current mapped info, sorting each format by its renderer's type. Audio (1)
 * goes to allChannelItems labelled by language, video (2) goes to pendingChannelItems labelled by
 * bitrate, and text (3) other than CEA-608 goes to filteredChannelItems labelled by language. Each
 * TrackItem holds the group index, the group array and the renderer index.
 */
package app.livetv.player;

import android.util.Log;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.Objects;

import dallafen.frisian.istar.LiveTv.M3uTvBoxExoNormalTvPlayerActivity;

import app.handlers.TrackItem;
import android.view.View;

/**
 * Rebuilds the activity's three track lists from the current mapped track info each time
 * onRenderedFirstFrame is called.
 */
public final class NormalExoTrackListener implements VideoListener {
    public final M3uTvBoxExoNormalTvPlayerActivity activity;

    public NormalExoTrackListener(M3uTvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRenderedFirstFrame() {
        Log.e("NormalExoTvAPlayerct", "play");

        if (this.activity.videoViewLayout != null) {
            this.activity.videoViewLayout.setVisibility(View.GONE);
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.activity.trackSelector.getCurrentMappedTrackInfo();

        Objects.requireNonNull(this.activity);
        // Fresh lists replace the old ones. They stay empty when there is no mapped info, and
        // earlier references keep their old contents.
        this.activity.filteredChannelItems = new ArrayList<>();
        this.activity.allChannelItems = new ArrayList<>();
        this.activity.pendingChannelItems = new ArrayList<>();
        if (mappedTrackInfo != null) {
            // i is the renderer index, j the group index and i2 the format index. Only j and i are
            // stored.
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
                for (int j = 0; j < trackGroups.length; j++) {
                    TrackGroup trackGroup = trackGroups.get(j);
                    for (int i2 = 0; i2 < trackGroup.length; i2++) {
                        Format format = trackGroup.getFormat(i2);

                        // The type comes from renderer i. Types other than 1, 2 and 3 are ignored.
                        int playerRenderer = this.activity.player.getRendererType(i);
                        if (playerRenderer != 1) {
                            if (playerRenderer != 2) {
                                // Type-3 formats with MIME type application/cea-608 are skipped.
                                // format.sampleMimeType must not be null here.
                                if (playerRenderer == 3 && !format.sampleMimeType.equals("application/cea-608")) {
                                    this.activity.filteredChannelItems.add(new TrackItem(j, trackGroups, i, format.language));
                                }
                            } else {
                                // The label is the bitrate as text. For example, 800000 gives
                                // "800000", and Format.NO_VALUE gives "-1".
                                this.activity.pendingChannelItems.add(new TrackItem(j, trackGroups, i, String.valueOf(format.bitrate)));
                            }
                        } else {
                            this.activity.allChannelItems.add(new TrackItem(j, trackGroups, i, format.language));
                        }
                    }
                }
            }

            // If any text track was added, a placeholder with indexes -1 and no group goes first.
            // Three subtitle tracks therefore give four items.
            if (this.activity.filteredChannelItems.size() > 0) {
                this.activity.filteredChannelItems.add(0, new TrackItem(-1, null, -1, "dddddd"));
            }
        }
    }
}
