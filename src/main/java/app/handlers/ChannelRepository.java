package app.handlers;

import java.util.HashMap;
import java.util.Vector;

import app.livetv.Category;
import app.model.SeasonData;
import model.Channel;
import models.MovieItem;
import models.SeriesCategory;

/**
 * The lists the screens share: live categories and channels, VOD and series categories, the ids
 * and names of the current favourites, and the seasons of the open series. Movies and series
 * themselves are indexed in MovieItem2.itemsById and SeriesItem.byId, live channels by name in
 * Channel.channelsById, live categories by id in Category.cache.
 */
public final class ChannelRepository {
    /** Live categories in list order, with the channels of each (see Channel.add). */
    public static Vector<Category> categories = new Vector<>();
    /** Every live channel read, in the order read. */
    public static Vector<Channel> allChannels = new Vector<>();
    /** Names of the favourite live channels of the open screen. */
    public static Vector<String> favouriteNames = new Vector<>();
    /** Ids of the favourite movies or series of the open screen. */
    public static Vector<String> favouriteIds = new Vector<>();
    /** VOD categories (hidden ones left out by the loader), with their movies. */
    public static Vector<MovieItem> vodCategoryList = new Vector<>();
    /** Series categories (hidden ones left out by the loader), with their series. */
    public static Vector<SeriesCategory> seriesCategories = new Vector<>();
    /** M3U playlist: groups of the movie entries (URL path /movie/), with their entries. */
    public static Vector<Category> m3uMovieCategories = new Vector<>();
    /** M3U playlist: groups of the series entries (URL path /series/), with their entries. */
    public static Vector<Category> m3uSeriesCategories = new Vector<>();
    /** Seasons of the series whose details are open, by season number. */
    public static HashMap<Integer, SeasonData> seasonData = new HashMap<>();

    private ChannelRepository() {
    }

    /** Names of the live categories, in the order of categories. */
    public static Vector<String> getCategories() {
        Vector<String> names = new Vector<>();
        for (Category category : categories) {
            names.add(category.name);
        }
        return names;
    }

    /** The first live category with this name, or null. */
    public static Category getCategory(String name) {
        for (Category category : categories) {
            if (category.name != null && category.name.equals(name)) {
                return category;
            }
        }
        return null;
    }

    /** Names of the given M3U movie or series groups, in their order. */
    public static Vector<String> getNames(Vector<Category> groups) {
        Vector<String> names = new Vector<>();
        for (Category category : groups) {
            names.add(category.name);
        }
        return names;
    }

    /** Names of the VOD categories, in the order of vodCategoryList. */
    public static Vector<String> getCategoryList() {
        Vector<String> names = new Vector<>();
        for (MovieItem category : vodCategoryList) {
            names.add(category.name);
        }
        return names;
    }

    /** Names of the series categories, in the order of seriesCategories. */
    public static Vector<String> getSeriesCategoryNames() {
        Vector<String> names = new Vector<>();
        for (SeriesCategory category : seriesCategories) {
            names.add(category.name);
        }
        return names;
    }
}
