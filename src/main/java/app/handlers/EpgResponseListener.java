package app.handlers;

import android.util.Base64;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;

import app.adapter.EpgDayAdapter;
import app.adapter.EpgProgramAdapter;
import dallafen.frisian.istar.EpgListingsActivity;
import model.EpgProgram;

/**
 * Reads the get_simple_data_table reply (epg_listings: title and description in Base64, start and
 * end as "yyyy-MM-dd HH:mm:ss", has_archive) into the activity's programs, puts in EpgProgram.days
 * each day that has an archived programme, sets the day and programme adapters and shows the
 * programmes of the latest of those days.
 */
public final class EpgResponseListener implements Response.Listener<String> {
    public final EpgListingsActivity activity;

    public EpgResponseListener(EpgListingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            activity.programs.clear();
            EpgProgram.days.clear();
            JSONArray listings = new JSONObject(response).getJSONArray("epg_listings");
            for (int i = 0; i < listings.length(); i++) {
                JSONObject json = listings.getJSONObject(i);
                EpgProgram program = new EpgProgram();
                program.title = new String(Base64.decode(json.getString("title"), Base64.DEFAULT), "UTF-8");
                program.description = new String(Base64.decode(json.optString("description", ""), Base64.DEFAULT), "UTF-8");
                program.start = json.getString("start");
                Date start = activity.timestampFormat.parse(program.start);
                Date end = activity.timestampFormat.parse(json.getString("end"));
                program.startTime = activity.timeFormat.format(start);
                program.endTime = activity.timeFormat.format(end);
                program.duration = (end.getTime() - start.getTime()) / 60000;
                program.day = activity.displayDateFormat.format(start);
                program.date = activity.dateFormat.format(start);
                program.hasArchive = json.optInt("has_archive", 0);
                activity.programs.add(program);
                if (program.hasArchive != 0 && !EpgProgram.days.contains(program.day)) {
                    EpgProgram.days.add(program.day);
                }
            }
            activity.dayList.setAdapter(new EpgDayAdapter(EpgProgram.days, activity));
            activity.programAdapter = new EpgProgramAdapter(activity.dayPrograms, activity);
            activity.catchupProgramList.setAdapter(activity.programAdapter);
            if (activity.initialLoad && !EpgProgram.days.isEmpty()) {
                activity.initialLoad = false;
                activity.selectedDayPosition = EpgProgram.days.size() - 1;
                activity.selectedDay = EpgProgram.days.get(activity.selectedDayPosition);
                activity.dayPrograms.clear();
                for (EpgProgram program : activity.programs) {
                    if (activity.selectedDay.equals(program.day)) {
                        activity.dayPrograms.add(program);
                    }
                }
                activity.programAdapter.notifyDataSetChanged();
                activity.dayList.setSelection(activity.selectedDayPosition);
                activity.dayList.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
