/*
 * Each first rendered frame rebuilds three track lists on ExoMobileChannelsActivity from the track
 * selector's current mapped track info. It walks every renderer, each of that renderer's track
 * groups, and each format in a group. Each format is filed by the player's renderer type; 1, 2 and
 * 3 are ExoPlayer's audio, video and text track types. Each item records the group index, the
 * group array, the renderer index and a label. The lists are replaced on every call, so they match
 * the stream now playing.
 */
package app.handlers;

import android.util.Log;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.Objects;

import dallafen.frisian.istar.ExoMobileChannelsActivity;

public final class ExoMobileTrackListener implements VideoListener {
   public final ExoMobileChannelsActivity activity;

   @Override
   public void onRenderedFirstFrame() {
      Log.e("ExoMobileChannelsAct", "play");
      ExoMobileChannelsActivity host = this.activity;
      Objects.requireNonNull(host);
      MappingTrackSelector.MappedTrackInfo trackInfo = host.trackSelector.getCurrentMappedTrackInfo();
      // The lists are recreated before the null check, so with no track info they end up empty
      // rather than keeping entries from an earlier stream.
      host.itemsSecondary = new ArrayList<>();
      host.itemsPrimary = new ArrayList<>();
      host.itemsTertiary = new ArrayList<>();
      if (trackInfo != null) {
         // The mapped track info and the player share renderer indexes, so
         // getRendererType(renderer) describes the groups read here.
         for(int renderer = 0; renderer < trackInfo.getRendererCount(); ++renderer) {
            TrackGroupArray groups = trackInfo.getTrackGroups(renderer);

            for(int groupIndex = 0; groupIndex < groups.length; ++groupIndex) {
               TrackGroup group = groups.get(groupIndex);

               for(int formatIndex = 0; formatIndex < group.length; ++formatIndex) {
                  Format format = group.getFormat(formatIndex);
                  // Type 1 goes to itemsPrimary and type 2 to itemsTertiary, labelled with
                  // format.bitrate. Type 3 goes to itemsSecondary except for application/cea-608;
                  // other types are skipped.
                  int type = host.player.getRendererType(renderer);
                  ArrayList<TrackItem> list;
                  TrackItem item;
                  if (type != 1) {
                     if (type != 2) {
                        // format.sampleMimeType must be non-null for type 3, or equals throws.
                        if (type != 3 || format.sampleMimeType.equals("application/cea-608")) {
                           continue;
                        }
                        list = host.itemsSecondary;
                        item = new TrackItem(groupIndex, groups, renderer, format.language);
                     } else {
                        list = host.itemsTertiary;
                        // Worked example: a video format with bitrate 2500000 gets the label
                        // "2500000".
                        item = new TrackItem(groupIndex, groups, renderer, String.valueOf(format.bitrate));
                     }
                  } else {
                     list = host.itemsPrimary;
                     item = new TrackItem(groupIndex, groups, renderer, format.language);
                  }
                  list.add(item);
               }
            }
         }

         // The extra entry at index 0 uses -1 for the group and renderer and has no group array,
         // so it refers to no real track. It is added only when at least one text track was found.
         if (host.itemsSecondary.size() > 0) {
            host.itemsSecondary.add(0, new TrackItem(-1, (TrackGroupArray) null, -1, "dddddd"));
         }

      }
   }

   public ExoMobileTrackListener(final ExoMobileChannelsActivity activity) {
      this.activity = activity;
   }
}
