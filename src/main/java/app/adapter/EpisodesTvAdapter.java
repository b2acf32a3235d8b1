package app.adapter;

import android.content.Context;

import java.util.Vector;

import app.model.Episode;

/**
 * Episode rows of the TV series detail screen on a TV box: the rows of EpisodeAdapter, with the
 * watched progress read under seriesName + season + episode number.
 */
public final class EpisodesTvAdapter extends EpisodeAdapter {
    public EpisodesTvAdapter(String posterUrl, Vector<Episode> episodes, Context context, String seriesName) {
        super(posterUrl, episodes, context, seriesName);
    }
}
