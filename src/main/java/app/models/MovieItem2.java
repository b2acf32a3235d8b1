package app.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

import app.handlers.ChannelRepository;
import models.MovieItem;

/**
 * One movie (an element of get_vod_streams).
 */
public class MovieItem2 {
    /** Every movie of a listed category read by addFromJson, keyed by stream id, in the order read. */
    public static LinkedHashMap<String, MovieItem2> itemsById = new LinkedHashMap<>();

    public String streamId;
    public String name;
    public String logo;
    public String rating;

    public MovieItem2() {
    }

    /**
     * Reads one movie and, when its category is listed in ChannelRepository.vodCategoryList
     * (hidden ones are not), appends it to that category and puts it in itemsById.
     */
    public static MovieItem2 addFromJson(JSONObject json) throws JSONException {
        MovieItem2 movie = new MovieItem2();
        movie.streamId = json.getString("stream_id");
        movie.name = json.getString("name");
        movie.logo = json.optString("stream_icon", "");
        movie.rating = json.optString("rating", "");
        String categoryId = json.optString("category_id", "");
        for (MovieItem category : ChannelRepository.vodCategoryList) {
            if (categoryId.equals(category.id)) {
                category.movies.add(movie);
                itemsById.put(movie.streamId, movie);
                break;
            }
        }
        return movie;
    }
}
