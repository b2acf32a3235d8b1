package app.model;

/**
 * A row of the season list: the season number and how many episodes it has.
 */
public class SeasonItem {
    public int seasonNumber;
    public int episodeCount;

    public SeasonItem(int seasonNumber, int episodeCount) {
        this.seasonNumber = seasonNumber;
        this.episodeCount = episodeCount;
    }
}
