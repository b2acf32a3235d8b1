/*
 * Holds one live TV category: its id, display name, position in the category list and the channels
 * filed under it. Instances are built either from a JSON category entry or from a saved
 * CategoryDatabase row.
 */
package app.livetv;

import model.Channel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public final class Category implements Serializable {
    public static HashMap cache = new HashMap();
    public String catId;
    public Vector<Channel> channels = new Vector<>();

    public String name;

    /**
     * Zero-based list order. fromJson sets it to 0, and saveCategories overwrites it with the
     * category's row index.
     */
    public int position;

    public Category() {
    }

    public Category(String id, String name, int position) {
        this.catId = id;
        this.name = name;
        this.position = position;
    }

    /**
     * Reads one element of get_live_categories (category_id, category_name). The category is not
     * registered in cache or in ChannelRepository.categories.
     */
    public static Category fromJson(JSONObject json) throws JSONException {
        return new Category(json.getString("category_id"), json.getString("category_name"), 0);
    }
}
