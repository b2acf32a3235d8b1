/*
 * Runs when the first frame is rendered. It hides the overlay and sorts every format from the
 * track selector's current mapped info into three new activity lists by renderer type, using
 * ExoPlayer's audio (1), video (2) and text (3) constants. Audio goes to categoryItems labelled by
 * language, video goes to filteredCategoryItems labelled by bitrate, and text other than CEA-608
 * goes to allCategoryItems labelled by language. Each TrackItem stores the group index, the group
 * array and the renderer index.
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

import dallafen.frisian.istar.LiveTv.M3uTvBoxExoTvPlayerActivity;

import app.handlers.TrackItem;
import android.view.View;

/**
 * Rebuilds the activity's three category lists from the current mapped track info on every call to
 * onRenderedFirstFrame.
 */
public final class ExoTvTrackListener implements VideoListener {
    public final M3uTvBoxExoTvPlayerActivity activity;

    public ExoTvTrackListener(M3uTvBoxExoTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRenderedFirstFrame() {
        Log.e("M3uClassicExoLiveTvBoxA", "play");

        if (this.activity.videoViewLayout != null) {
            this.activity.videoViewLayout.setVisibility(View.GONE);
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.activity.trackSelector.getCurrentMappedTrackInfo();

        Objects.requireNonNull(this.activity);
        // New lists replace the old ones, so they are empty when mappedTrackInfo is null, and any
        // earlier references keep the old contents.
        this.activity.allCategoryItems = new ArrayList<>();
        this.activity.categoryItems = new ArrayList<>();
        this.activity.filteredCategoryItems = new ArrayList<>();
        if (mappedTrackInfo != null) {
            // i indexes renderers, j indexes groups within a renderer, and i2 indexes formats
            // within a group. The format index i2 is not stored in the TrackItem.
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
                for (int j = 0; j < trackGroups.length; j++) {
                    TrackGroup trackGroup = trackGroups.get(j);
                    for (int i2 = 0; i2 < trackGroup.length; i2++) {
                        Format format = trackGroup.getFormat(i2);

                        // The type depends only on i. Types other than 1, 2 and 3 add nothing.
                        int playerRenderer = this.activity.player.getRendererType(i);
                        if (playerRenderer != 1) {
                            if (playerRenderer != 2) {
                                // Type-3 formats with MIME type application/cea-608 are skipped.
                                // format.sampleMimeType must be non-null.
                                if (playerRenderer == 3 && !format.sampleMimeType.equals("application/cea-608")) {
                                    this.activity.allCategoryItems.add(new TrackItem(j, trackGroups, i, format.language));
                                }
                            } else {
                                // The bitrate is turned into text. For example, 2500000 gives
                                // "2500000", and Format.NO_VALUE gives "-1".
                                this.activity.filteredCategoryItems.add(new TrackItem(j, trackGroups, i, String.valueOf(format.bitrate)));
                            }
                        } else {
                            this.activity.categoryItems.add(new TrackItem(j, trackGroups, i, format.language));
                        }
                    }
                }
            }

            // When any text track was found, a placeholder with indexes -1 and no group is put at
            // position 0. Two subtitle tracks therefore give a list of three.
            if (this.activity.allCategoryItems.size() > 0) {
                this.activity.allCategoryItems.add(0, new TrackItem(-1, null, -1, "dddddd"));
            }
        }
    }
}
