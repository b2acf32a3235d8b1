package app.livetv.player;

import android.util.Log;

import d3.w;
import d3.x_2;

import java.util.ArrayList;
import java.util.Objects;

import dallafen.frisian.istar.LiveTv.M3uTvBoxExoNormalTvPlayerActivity;

import app.handlers.ChannelItem;

/**
 * Rebuilds the activity's three track lists from the current mapped track info each time c is
 * called.
 */
public final class NormalExoTrackListener implements y3.i_2 {
    public final M3uTvBoxExoNormalTvPlayerActivity activity;

    public NormalExoTrackListener(M3uTvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
    public final void z(int audioSessionId, int deviceType) {
    }

    @Override
    public final void c() {
        Log.e("NormalExoTvAPlayerct", "play");

        if (this.activity.videoViewLayout != null) {
            this.activity.videoViewLayout.setVisibility(8);
        }

        // This may be null. In that case the three lists stay empty.
        t3.e_2.a_2 mappedTrackInfo = this.activity.trackSelector.c;

        Objects.requireNonNull(this.activity);
        // New lists replace the old ones, so nothing from an earlier stream carries over.
        this.activity.filteredChannelItems = new ArrayList<>();
        this.activity.allChannelItems = new ArrayList<>();
        this.activity.pendingChannelItems = new ArrayList<>();
        if (mappedTrackInfo != null) {
            for (int i = 0; i < mappedTrackInfo.a; i++) {
                x_2 trackGroups = mappedTrackInfo.c[i];
                for (int j = 0; j < trackGroups.d; j++) {
                    w trackGroup = trackGroups.e[j];
                    for (int i2 = 0; i2 < trackGroup.d; i2++) {
                        f2.w format = trackGroup.e[i2];

                        // Formats are sorted by the type code of renderer i: 1 goes to
                        // allChannelItems, 2 to pendingChannelItems and 3 to filteredChannelItems.
                        // Other codes are dropped.
                        int playerRenderer = this.activity.player.A(i);
                        if (playerRenderer != 1) {
                            if (playerRenderer != 2) {
                                // Type-3 formats with MIME type application/cea-608 are skipped.
                                // format.l must not be null here.
                                if (playerRenderer == 3 && !format.l.equals("application/cea-608")) {
                                    this.activity.filteredChannelItems.add(new ChannelItem(j, trackGroups, i, format.D));
                                }
                            } else {
                                this.activity.pendingChannelItems.add(new ChannelItem(j, trackGroups, i, String.valueOf(format.h)));
                            }
                        } else {
                            this.activity.allChannelItems.add(new ChannelItem(j, trackGroups, i, format.D));
                        }
                    }
                }
            }

            if (this.activity.filteredChannelItems.size() > 0) {
                // A placeholder with index -1 and no group goes first, but only when at least one
                // type-3 track was kept.
                this.activity.filteredChannelItems.add(0, new ChannelItem(-1, null, -1, "dddddd"));
            }
        }
    }
}
