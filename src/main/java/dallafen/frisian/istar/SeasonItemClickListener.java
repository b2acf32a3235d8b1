/*
 * Handles a tap on a season row in the M3U series detail screen. It reads the season number from
 * the row's text, copies that season's episodes from ChannelRepository.seasonData into the
 * activity's episode list, and refreshes the episode adapter that matches the device type. Any
 * failure, such as non-numeric text or a season missing from the map, is caught and printed.
 */
package dallafen.frisian.istar;

import android.app.UiModeManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.handlers.ChannelRepository;
import app.model.SeasonData;

public final class SeasonItemClickListener implements AdapterView.OnItemClickListener {
    public final M3uDetailHost seriesDetailHolder;
    public final UiModeManager uiModeManager;

    public SeasonItemClickListener(M3uDetailHost seriesDetailHolder, UiModeManager modeManager) {
        this.seriesDetailHolder = seriesDetailHolder;
        this.uiModeManager = modeManager;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            TextView seasonNumberView = view.findViewById(R.id.season_number);
            TvSeriesM3uDetailActivity m3uDetailActivity = seriesDetailHolder.activity;
            // The number comes from the row's displayed text, not from position, so " 3 " trims
            // and parses to 3.
            m3uDetailActivity.selectedSeason = Integer.parseInt(seasonNumberView.getText().toString().trim());
            // This static copy of the season as text is shared by every instance of the activity.
            TvSeriesM3uDetailActivity.selectedSeasonText = "" + m3uDetailActivity.selectedSeason;
            // Clearing first means a failed lookup below leaves the episode list empty rather than
            // showing the old season.
            m3uDetailActivity.episodes.clear();
            SeasonData sData = ChannelRepository.seasonData.get(m3uDetailActivity.selectedSeason);

            for (int n = 0; n < sData.episodes.size(); n++) {
                m3uDetailActivity.episodes.add(sData.episodes.get(n));
            }

            BaseAdapter adapter;
            // Only the adapter for the current device type is notified: TV devices use the TV
            // adapter, others the phone adapter.
            if (!HomeActivity.isTvDevice(uiModeManager, m3uDetailActivity.displayMetrics.densityDpi)) {
                adapter = m3uDetailActivity.episodesPhoneAdapter;
            } else {
                adapter = m3uDetailActivity.episodesTvAdapter;
            }
            adapter.notifyDataSetChanged();

            m3uDetailActivity.episodesListView.invalidate();
            // Selection jumps back to the first episode of the newly chosen season.
            m3uDetailActivity.episodesListView.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
