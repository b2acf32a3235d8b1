package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One episode of a series (an element of a season array under "episodes" in get_series_info).
 */
public class Episode {
    /** Stream id of the episode, used in the /series/ URL. */
    public String id;
    /** episode_num. */
    public String episodeId;
    public String title;
    public String containerExtension;
    public String airDate;
    public String length;
    public String plot;
    public String poster;
    public String rating;

    public Episode() {
    }

    public static Episode fromJson(JSONObject json) throws JSONException {
        Episode episode = new Episode();
        episode.id = json.getString("id");
        episode.episodeId = json.optString("episode_num", "");
        episode.title = json.optString("title", "");
        episode.containerExtension = json.getString("container_extension");
        // The panel sends "info" as an object, or as an empty array when it has no details.
        JSONObject info = json.optJSONObject("info");
        if (info != null) {
            episode.airDate = info.optString("releasedate", null);
            episode.length = info.optString("duration", null);
            episode.plot = info.optString("plot", null);
            episode.poster = info.optString("movie_image", null);
            episode.rating = info.optString("rating", null);
        }
        return episode;
    }
}
