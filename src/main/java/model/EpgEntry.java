package model;

import android.util.Base64;

import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

/**
 * One programme of a short EPG (an element of epg_listings from get_short_epg).
 */
public class EpgEntry {
    public String title;
    /** Start and end in the device's time zone, formatted with the caller's time formatter. */
    public String startTime;
    public String endTime;

    public EpgEntry() {
    }

    /**
     * Reads title (Base64 in the panel's reply), start and end ("yyyy-MM-dd HH:mm:ss" in the
     * server's zone); start and end are moved to the device's zone and formatted with
     * timeFormatter. Returns null when the entry cannot be read.
     */
    public static EpgEntry parse(JSONObject json, ZoneId serverZone, ZoneId deviceZone, Calendar calendar,
                                 DateTimeFormatter timeFormatter, String currentDate, DateTimeFormatter dateFormatter) {
        try {
            DateTimeFormatter panelFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            EpgEntry entry = new EpgEntry();
            entry.title = new String(Base64.decode(json.getString("title"), Base64.DEFAULT), "UTF-8");
            entry.startTime = LocalDateTime.parse(json.getString("start"), panelFormat).atZone(serverZone)
                    .withZoneSameInstant(deviceZone).format(timeFormatter);
            entry.endTime = LocalDateTime.parse(json.getString("end"), panelFormat).atZone(serverZone)
                    .withZoneSameInstant(deviceZone).format(timeFormatter);
            return entry;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
