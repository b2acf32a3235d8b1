/*
 * Turns one channel's EPG JSON response into the current and next program shown by
 * IjkMobileTvSectionActivity. Entries in epg_listings are parsed with the activity's time zones
 * and formatters. The first two indexes fill the short EPG list and the cached title and time
 * strings. The text views, the progress bar and the channel list are then refreshed. The whole
 * body runs only on API level 26 or higher, and on older devices the response is ignored.
 */
package app.handlers;

import android.os.Build;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import model.Channel;
import model.EpgEntry;
import dallafen.frisian.istar.IjkMobileTvSectionActivity;

public final class EpgListener implements Response.Listener<String> {
   public final IjkMobileTvSectionActivity activity;
   public final Channel epgSource;

   @Override
   public final void onResponse(String o) {
      String response = (String)o;

      try {
         if (Build.VERSION.SDK_INT >= 26) {
            JSONObject responseJson = new JSONObject(response);
            JSONArray arr = responseJson.getJSONArray("epg_listings");
            // Clearing first makes each response replace, rather than extend, the programs shown
            // for the previous channel.
            this.activity.epgPrograms.clear();

            for(int index = 0; index < arr.length(); ++index) {
               JSONObject programJSON = arr.getJSONObject(index);
               EpgEntry program = EpgEntry.parse(programJSON, this.activity.serverZoneId, this.activity.deviceZoneId, this.activity.calendarBuffer, this.activity.timeFormatter, this.activity.currentDate, this.activity.dateFormatter);
               // EpgEntry.parse may return null; that entry is skipped but still uses up its
               // index, so a null at index 0 means this response sets no current-program cache
               // fields.
               if (program != null) {
                  // Only the current and the next program are kept.
                  if (index > 1) {
                     break;
                  }
                  this.activity.epgPrograms.add(program);
                  // Index 0 is the program on air: its title and its "start - end" text are
                  // cached, e.g. start 20:00 and end 21:00 give "20:00 - 21:00", and the progress
                  // bar is updated from it.
                  if (index == 0) {
                     this.activity.cachedTime = program.title;
                     String startTime = program.startTime;
                     this.activity.cachedDate = startTime + " - " + program.endTime;
                     IjkMobileTvSectionActivity.updateProgress(this.activity, program);
                  }

                  // Index 1 is the next program, cached the same way in cachedStart and cachedEnd.
                  if (index == 1) {
                     this.activity.cachedStart = program.title;
                     this.activity.cachedEnd = program.startTime + " - " + program.endTime;
                  }
               }
            }

            this.activity.epgAdapter.notifyDataSetChanged();
            this.activity.shortEpgList.invalidate();
            // The current-program views are filled only when both views and both cached strings
            // exist; otherwise the views are blanked and the progress is reset to 0.
            if (this.activity.channelFullProgram != null && this.activity.currentProgramTime != null && this.activity.cachedTime != null && this.activity.cachedDate != null) {
               this.activity.channelFullProgram.setText(this.activity.cachedTime);
               this.activity.currentProgramTime.setText(this.activity.cachedDate);
               String currentTitle = this.activity.cachedTime;
            } else {
               this.activity.channelFullProgram.setText("");
               this.activity.currentProgramTime.setText("");
               if (this.activity.progressBar != null) {
                  this.activity.progressBar.setProgress(0);
               }
            }

            // The same rule applies to the next-program views and their two cached strings.
            if (this.activity.nextChannelProgram != null && this.activity.nextProgramTime != null && this.activity.cachedStart != null && this.activity.cachedEnd != null) {
               this.activity.nextChannelProgram.setText(this.activity.cachedStart);
               this.activity.nextProgramTime.setText(this.activity.cachedEnd);
            } else {
               this.activity.nextChannelProgram.setText("");
               this.activity.nextProgramTime.setText("");
            }

            try {
               // The channel list is redrawn only when a channel was given and the adapter exists;
               // an error here is logged and does not undo the EPG update above.
               if (this.epgSource != null && this.activity.channelAdapter != null) {
                  this.activity.channelAdapter.notifyDataSetChanged();
               }
            } catch (final Exception ex3) {
               ex3.printStackTrace();
            }
         }
      } catch (final Exception ex2) {
         ex2.printStackTrace();
      }

   }

   public EpgListener(IjkMobileTvSectionActivity activity2, Channel epgSource) {
      this.activity = activity2;
      this.epgSource = epgSource;
   }
}
