package models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

import app.models.SeriesItem;

/**
 * A series category (an element of get_series_categories) with its series by id.
 */
public class SeriesCategory {
    public String id;
    public String name;
    /** Filled by SeriesItem.fromJson. */
    public LinkedHashMap<String, SeriesItem> seriesMap = new LinkedHashMap<>();

    public SeriesCategory() {
    }

    public static SeriesCategory fromJson(JSONObject json) throws JSONException {
        SeriesCategory category = new SeriesCategory();
        category.id = json.getString("category_id");
        category.name = json.getString("category_name");
        return category;
    }
}
