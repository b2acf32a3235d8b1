package app.listeners;

import android.util.Base64;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.handlers.AppConstants;
import dallafen.frisian.istar.OldLiveTv.ONExoTvPlayerActivity;
import model.Channel;
import model.EpgEntry;

/**
 * ShortEpgNowListener below API 26, where java.time is missing: the times are read with
 * SimpleDateFormat in the server's zone and shown with the screen's HH:mm format.
 */
public final class ShortEpgListener extends ShortEpgNowListener {

    public ShortEpgListener(ONExoTvPlayerActivity activity, Channel channel) {
        super(activity, channel);
    }

    @Override
    protected EpgEntry parse(JSONObject json) {
        return parseLegacy(activity, json);
    }

    /** EpgEntry.parse without java.time; null when the entry cannot be read. */
    public static EpgEntry parseLegacy(ONExoTvPlayerActivity activity, JSONObject json) {
        try {
            SimpleDateFormat panelFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            panelFormat.setTimeZone(TimeZone.getTimeZone(AppConstants.serverTimeZone));
            EpgEntry entry = new EpgEntry();
            entry.title = new String(Base64.decode(json.getString("title"), Base64.DEFAULT), "UTF-8");
            entry.startTime = activity.timeFormat.format(panelFormat.parse(json.getString("start")));
            entry.endTime = activity.timeFormat.format(panelFormat.parse(json.getString("end")));
            return entry;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
