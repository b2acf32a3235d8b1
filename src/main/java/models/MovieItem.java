package models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Vector;

import app.models.MovieItem2;

/**
 * A VOD category (an element of get_vod_categories) with the movies of that category.
 */
public class MovieItem {
    public String id;
    public String name;
    /** Filled by MovieItem2.addFromJson. */
    public Vector<MovieItem2> movies = new Vector<>();

    public MovieItem() {
    }

    public static MovieItem fromJson(JSONObject json) throws JSONException {
        MovieItem category = new MovieItem();
        category.id = json.getString("category_id");
        category.name = json.getString("category_name");
        return category;
    }
}
