/*
 * Binds EPG programs to epg_prog_row_item rows: title, description, a start-to-end time line, a
 * duration in minutes and a recording icon. getView inflates or reuses a row through a view holder
 * and copies the program's duration into the duration field. It then builds the texts from string
 * resources. The whole bind sits in one try block, so a failure is logged and the row is returned
 * as far as it got.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import model.EpgProgram;
import dallafen.frisian.istar.R;

public final class EpgProgramAdapter extends ArrayAdapter<EpgProgram> {
    public Context context;
    /**
     * Holds the duration of the most recently bound program. It is shared across rows and only
     * read while binding the current one.
     */
    public long duration = 0;

    public EpgProgramAdapter(Vector programs, Context context) {
        super(context, R.layout.epg_prog_row_item, programs);
        this.context = context;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            EpgProgram epg = this.getItem(position);
            ProgramViewHolder holder;

            if (convertView == null) {
                holder = new ProgramViewHolder();
                convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.epg_prog_row_item, parent, false);

                holder.nameView = (TextView) convertView.findViewById(R.id.prog_name);
                holder.descView = (TextView) convertView.findViewById(R.id.prog_desc);
                holder.startTimeView = (TextView) convertView.findViewById(R.id.prog_start_time);
                holder.durationView = (TextView) convertView.findViewById(R.id.prog_duration);
                holder.recIcon = (ImageView) convertView.findViewById(R.id.rec_pic);
                LinearLayout timerLayout = (LinearLayout) convertView.findViewById(R.id.timer_layout);

                convertView.setTag(holder);
            } else {
                holder = (ProgramViewHolder) convertView.getTag();
            }

            try {
                duration = epg.duration;
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.nameView.setText(epg.title);
            holder.descView.setText(epg.description);
            // Start and end times are joined by the to_tvguide string resource.
            holder.startTimeView.setText(epg.startTime + context.getResources().getString(R.string.to_tvguide) + epg.endTime);
            // For example, a duration of 45 shows "45" followed by the minute_tvguide string.
            holder.durationView.setText(duration + context.getResources().getString(R.string.minute_tvguide));

            try {
                // Hidden first so a recycled row never keeps another program's icon. Only
                // isRecording == 1 shows greenrec; a scheduled program stays hidden like any
                // other.
                holder.recIcon.setVisibility(View.INVISIBLE);
                if (epg.isRecording == 1) {
                    holder.recIcon.setImageResource(R.drawable.greenrec);
                    holder.recIcon.setVisibility(View.VISIBLE);
                } else if (epg.isScheduled == 1) {
                    holder.recIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.recIcon.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public static final class ProgramViewHolder {
        public TextView nameView;
        public TextView descView;
        public TextView startTimeView;
        public TextView durationView;
        public ImageView recIcon;
    }
}
