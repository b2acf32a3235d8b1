/*
 * Reacts to a tap on a season row by reading the season number shown in that row. It replaces
 * holder.activity's episode list with that season's episodes from ChannelRepository.seasonData and
 * has the episode adapter redraw. Any failure, such as row text that is not a number, is caught
 * and printed.
 */
package dallafen.frisian.istar;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.model.SeasonData;

import app.handlers.ChannelRepository;

public final class SeasonClickListener implements AdapterView.OnItemClickListener {
    public final MobileDetailHost holder;

    public SeasonClickListener(MobileDetailHost holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Log.d("MoviesVivaDramaDetailAc", "onItemSelected: called...");
            TextView position2 = (TextView) view.findViewById(R.id.season_number);
            holder.activity.selectedSeasonNumber = Integer.parseInt(position2.getText().toString().trim());
            // The list is cleared before the lookup, so if the lookup or copy throws, the episode
            // list is left empty or partly filled.
            holder.activity.episodes.clear();
            SeasonData mSeasonData = ChannelRepository.seasonData.get(holder.activity.selectedSeasonNumber);
            for (int i = 0; i < mSeasonData.episodes.size(); i++) {
                holder.activity.episodes.add(mSeasonData.episodes.get(i));
            }
            holder.activity.episodesAdapter.notifyDataSetChanged();
            holder.activity.episodesListView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
