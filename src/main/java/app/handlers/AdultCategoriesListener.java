/*
 * Handles a successful Volley string response for the adult section: parses it as a JSON array of
 * channels, refills the activity's shared channel list, updates the position counter and builds
 * the list adapter, then loads the first channel. The listener writes straight into
 * AdultActivity's public fields (channels, channelAdapter, currentIndex, totalCount,
 * selectedPosition), so the activity must have set up those views before the request returns. A
 * parsing or view failure is printed and the later steps are skipped.
 */
package app.handlers;

import android.app.UiModeManager;
import android.content.Context;

import com.android.volley.Response;

import org.json.JSONArray;

import lists.ChannelListAdapter;
import model.Channel;
import dallafen.frisian.istar.AdultActivity;
import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;

public final class AdultCategoriesListener implements Response.Listener<String> {

    public final AdultActivity activity;

    public AdultCategoriesListener(AdultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        String output = (String) response;
        try {
            // Cleared before parsing so a reload replaces the list rather than adding to it; if
            // parsing then fails partway, the list keeps only the channels read before the
            // failure.
            activity.channels.clear();
            JSONArray jsonArray = new JSONArray(output);
            for (int i = 0; i < jsonArray.length(); i++) {
                Channel a = Channel.fromJson(jsonArray.getJSONObject(i));
                activity.channels.add(a);
            }
            activity.categoryList.setSelection(1);
            activity.categoryList.requestFocus();

            //  ####################     category indicator
            try {
                // The counter starts at 1, so with 12 channels the text reads "(1 / 12)".
                activity.currentIndex = 1;
                activity.totalCount = activity.channels.size();
                if (activity.countText != null) {
                    activity.countText.setText("(" + activity.currentIndex + " / " + activity.totalCount + ")");
                }
            } catch (Exception exx) {
                exx.printStackTrace();
            }


            // TV devices get the TV row layout and other devices the mobile one; the adapter is
            // rebuilt on each response around the same channels list.
            if (HomeActivity.isTvDevice((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE), activity.displayMetrics.densityDpi)) {
                activity.channelAdapter = new ChannelListAdapter(activity, R.layout.text_item_androidtv, activity.channels);
            } else {
                activity.channelAdapter = new ChannelListAdapter(activity, R.layout.text_item7, activity.channels);
            }
            activity.channelAdapter.notifyDataSetChanged();
            activity.channelList.setAdapter(activity.channelAdapter);
            if (activity.channels == null || activity.channels.isEmpty()) {
                return;
            }
            // Only reached with at least one channel, so index 0 exists.
            activity.selectedPosition = 0;
            activity.loadChannel(activity.channels.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
