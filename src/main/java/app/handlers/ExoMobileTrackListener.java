package app.handlers;

import android.util.Log;

import java.util.ArrayList;
import java.util.Objects;

import dallafen.frisian.istar.ExoMobileChannelsActivity;

public final class ExoMobileTrackListener implements y3.i_2 {
   public final ExoMobileChannelsActivity activity;

   @Override
   public void b(int width, int height, int rotation, float ratio) {
   }

   @Override
   public void c() {
      Log.e("ExoMobileChannelsAct", "play");
      ExoMobileChannelsActivity host = this.activity;
      Objects.requireNonNull(host);
      t3.e_2.a_2 trackInfo = host.trackSelector.c;
      // All three lists are rebuilt on every call, so earlier entries never carry over. With no
      // track info they stay empty.
      host.itemsSecondary = new ArrayList<>();
      host.itemsPrimary = new ArrayList<>();
      host.itemsTertiary = new ArrayList<>();
      if (trackInfo != null) {
         for(int renderer = 0; renderer < trackInfo.a; ++renderer) {
            d3.x_2 groups = trackInfo.c[renderer];

            for(int groupIndex = 0; groupIndex < groups.d; ++groupIndex) {
               d3.w group = groups.e[groupIndex];

               for(int formatIndex = 0; formatIndex < group.d; ++formatIndex) {
                  f2.w format = group.e[formatIndex];
                  // Type 1 goes to itemsPrimary and type 2 to itemsTertiary, labelled with
                  // format.h. Type 3 goes to itemsSecondary except for application/cea-608; other
                  // types are skipped.
                  int type = host.player.A(renderer);
                  ArrayList<ChannelItem> list;
                  ChannelItem item;
                  if (type != 1) {
                     if (type != 2) {
                        // format.l must be non-null for type 3, or equals throws.
                        if (type != 3 || format.l.equals("application/cea-608")) {
                           continue;
                        }
                        list = host.itemsSecondary;
                        item = new ChannelItem(groupIndex, groups, renderer, format.D);
                     } else {
                        list = host.itemsTertiary;
                        item = new ChannelItem(groupIndex, groups, renderer, String.valueOf(format.h));
                     }
                  } else {
                     list = host.itemsPrimary;
                     item = new ChannelItem(groupIndex, groups, renderer, format.D);
                  }
                  list.add(item);
               }
            }
         }

         // A leading entry with index -1 and no groups is added only when itemsSecondary already
         // holds real entries.
         if (host.itemsSecondary.size() > 0) {
            host.itemsSecondary.add(0, new ChannelItem(-1, (d3.x_2)null, -1, "dddddd"));
         }

      }
   }

   @Override
   public void z(int width, int height) {
   }

   public ExoMobileTrackListener(final ExoMobileChannelsActivity activity) {
      this.activity = activity;
   }
}
