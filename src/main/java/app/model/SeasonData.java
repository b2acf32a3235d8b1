package app.model;

import java.util.Vector;

/**
 * The episodes of one season, kept in ChannelRepository.seasonData under the season number.
 */
public class SeasonData {
    public Vector<Episode> episodes = new Vector<>();
    public int episodeCount;

    public SeasonData() {
    }
}
