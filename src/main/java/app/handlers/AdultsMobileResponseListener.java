/*
 * Turns a JSON array response into Channel items on the adults activity, rebuilds the list adapter
 * over them and selects the first channel. The item list is cleared before parsing. A malformed
 * response therefore leaves the list empty or partly filled and the adapter unchanged, and the
 * exception is only printed.
 */
package app.handlers;

import com.android.volley.Response;

import org.json.JSONArray;

import app.adapter.ChannelItemAdapter;
import model.Channel;
import dallafen.frisian.istar.AdultsMobileActivity;

public final class AdultsMobileResponseListener implements Response.Listener<String> {
    public final AdultsMobileActivity activity;
    public AdultsMobileResponseListener(AdultsMobileActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onResponse(final String response) {
        try {
            activity.items.clear();

            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                Channel f = Channel.fromJson(jsonArray.getJSONObject(i));
                activity.items.add(f);
            }
            activity.adapter = new ChannelItemAdapter(activity, activity.items);
           activity. adapter.notifyDataSetChanged();
            activity.listView.setAdapter(activity.adapter);
            activity.listView.requestFocus();
            activity. listView.setSelection(0);

            if (activity.items != null && !activity.items.isEmpty()) {
                activity.selectedIndex = 0;

                // Selection starts at index 0 in both the list view and the activity's
                // selectedIndex, which keeps the two in step.
                activity.selectItem( activity.items.get(0));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
