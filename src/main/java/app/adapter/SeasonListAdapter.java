package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Vector;

import app.model.SeasonItem;
import dallafen.frisian.istar.R;

/**
 * Season rows: "Season", the number and the episode count. The season listeners read the number
 * back from R.id.season_number, so that view holds the bare number.
 */
public class SeasonListAdapter extends ArrayAdapter<SeasonItem> {
    public Vector<SeasonItem> seasons;
    public int layoutId;

    public SeasonListAdapter(Vector<SeasonItem> seasons, Context context) {
        this(seasons, context, R.layout.season_list_item);
    }

    public SeasonListAdapter(Vector<SeasonItem> seasons, Context context, int layoutId) {
        super(context, layoutId, seasons);
        this.seasons = seasons;
        this.layoutId = layoutId;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        SeasonItem season = seasons.get(position);
        ((TextView) convertView.findViewById(R.id.season_number)).setText(String.valueOf(season.seasonNumber));
        ((TextView) convertView.findViewById(R.id.season_episode_count)).setText(
                getContext().getString(R.string.season_row_episodes, season.episodeCount));
        return convertView;
    }
}
