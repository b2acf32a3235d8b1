package app.listeners;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Vector;

import dallafen.frisian.istar.OldLiveTv.ONExoTvPlayerActivity;
import model.Channel;
import model.EpgEntry;

/**
 * get_short_epg answer for the playing channel of the classic live screen (API 26 and up): the
 * programme on air and the next one go into epgEntries (the short EPG list) and the channel info,
 * with both progress bars set from the one on air.
 */
public class ShortEpgNowListener implements Response.Listener<String> {
    public final ONExoTvPlayerActivity activity;
    public final Channel channel;

    public ShortEpgNowListener(ONExoTvPlayerActivity activity, Channel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public final void onResponse(String response) {
        try {
            JSONArray listings = new JSONObject(response).getJSONArray("epg_listings");
            Vector<EpgEntry> entries = new Vector<>();
            // Only the programme on air and the next one are kept.
            for (int i = 0; i < listings.length() && entries.size() < 2; i++) {
                EpgEntry entry = parse(listings.getJSONObject(i));
                if (entry != null) {
                    entries.add(entry);
                }
            }
            show(entries);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected EpgEntry parse(JSONObject json) {
        return EpgEntry.parse(json, activity.serverZone, activity.localZone, activity.requestCalendar,
                activity.timeFormatter, activity.todayDate, activity.dateFormatter);
    }

    protected void show(Vector<EpgEntry> entries) {
        activity.epgEntries.clear();
        activity.epgEntries.addAll(entries);
        if (entries.size() > 0) {
            activity.currentTitle = entries.get(0).title;
            activity.currentTime = entries.get(0).startTime + " - " + entries.get(0).endTime;
            ONExoTvPlayerActivity.updateProgress(activity, entries.get(0));
        } else {
            activity.currentProgramProgress.setProgress(0);
            activity.channelInfoProgress.setProgress(0);
        }
        if (entries.size() > 1) {
            activity.nextTitle = entries.get(1).title;
            activity.nextTime = entries.get(1).startTime + " - " + entries.get(1).endTime;
        }
        activity.channelFullProgram.setText(activity.currentTitle == null ? "" : activity.currentTitle);
        activity.currentProgramDateTime.setText(activity.currentTime == null ? "" : activity.currentTime);
        activity.nextFullProgram.setText(activity.nextTitle == null ? "" : activity.nextTitle);
        activity.nextProgramDateTime.setText(activity.nextTime == null ? "" : activity.nextTime);
        if (activity.shortEpgTvAdapter != null) {
            activity.shortEpgTvAdapter.notifyDataSetChanged();
        }
        if (activity.shortEpgAdapter != null) {
            activity.shortEpgAdapter.notifyDataSetChanged();
        }
    }
}
