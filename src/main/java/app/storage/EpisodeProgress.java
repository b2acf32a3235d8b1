package app.storage;

import android.content.Context;
import android.content.Intent;

import app.handlers.ChannelRepository;

/**
 * What a series player keeps about the episode it plays, under the keys the series screens read:
 * the position and length in RecentStore under the name extra (series name + season + episode
 * number, as TvSeriesOneActivity, SeriesInfoListener and EpisodeAdapter build it), and the season
 * and episode number in SeriesEpisodeStore under the series name (orgName).
 */
public final class EpisodeProgress {
    public final String name;
    public final String seriesName;
    public final String season;
    public final String episode;

    /** Reads the extras the episode click listeners send; the episode number comes from the open season. */
    public EpisodeProgress(Intent intent) {
        name = intent.getStringExtra("name");
        seriesName = intent.getStringExtra("orgName");
        int seasonNo = intent.getIntExtra("seasonNo", 0);
        season = String.valueOf(seasonNo);
        String number = "";
        try {
            number = ChannelRepository.seasonData.get(seasonNo).episodes.get(intent.getIntExtra("epPos", 0)).episodeId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        episode = number;
    }

    /** Makes this season and episode the last watched of the series. */
    public void markWatched(Context context) {
        SeriesEpisodeStore store = new SeriesEpisodeStore(context);
        if (store.hasSeries(seriesName)) {
            store.updateEpisode(seriesName, season, episode);
        } else {
            store.addSeriesEpisode(seriesName, season, episode);
        }
    }

    /** The saved position in ms, or -1 when none is saved. */
    public long savedPosition(Context context) {
        RecentStore store = new RecentStore(context);
        if (!store.getRecentNames().contains(name)) {
            return -1;
        }
        try {
            return Long.parseLong(store.getRecentTime(name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Keeps the position; a length of 0 or less (not known yet) keeps nothing. */
    public void save(Context context, long position, long duration) {
        if (duration <= 0) {
            return;
        }
        RecentStore store = new RecentStore(context);
        if (store.getRecentNames().contains(name)) {
            store.updateRecentTime(name, String.valueOf(position));
        } else {
            store.addRecent(name, String.valueOf(position), String.valueOf(duration));
        }
    }

    /** Drops the saved position, so the episode starts from the beginning next time. */
    public void forget(Context context) {
        new RecentStore(context).removeRecent(name);
    }
}
