package app.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

import app.handlers.ChannelRepository;
import models.SeriesCategory;

/**
 * One series (an element of get_series).
 */
public class SeriesItem {
    /** Every series of a listed category read by fromJson, keyed by series id, in the order read. */
    public static LinkedHashMap<String, SeriesItem> byId = new LinkedHashMap<>();

    public String id;
    public String name;
    public String image;
    public String releaseDate;
    public String rating;
    public String youtube;

    public SeriesItem() {
    }

    /**
     * Reads one series and, when its category is in ChannelRepository.seriesCategories (hidden
     * ones are not), puts it in that category's seriesMap and in byId.
     */
    public static SeriesItem fromJson(JSONObject json) throws JSONException {
        SeriesItem series = new SeriesItem();
        series.id = json.getString("series_id");
        series.name = json.getString("name");
        series.image = json.optString("cover", "");
        series.releaseDate = json.optString("releaseDate", "");
        series.rating = json.optString("rating", "");
        series.youtube = json.optString("youtube_trailer", "");
        String categoryId = json.optString("category_id", "");
        for (SeriesCategory category : ChannelRepository.seriesCategories) {
            if (categoryId.equals(category.id)) {
                category.seriesMap.put(series.id, series);
                byId.put(series.id, series);
                break;
            }
        }
        return series;
    }
}
