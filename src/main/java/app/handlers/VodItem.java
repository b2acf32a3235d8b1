/*
 * Parses one VOD entry from a JSON object into a VodItem and registers it in two static lookup
 * maps, one by name and one by id string. It also adds the item to its category's loadedItems when
 * that category is known. The name map drives duplicate rejection, so a later uncensored entry
 * with an already registered name yields null. isNonStandardSource then classifies the item's play
 * command.
 */
package app.handlers;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VodItem extends MediaItem {

    // Static HashMap to check for duplicate VOD items by name
    public static HashMap itemsByName = new HashMap();
    // Static HashMap of VOD items by id
    public static HashMap itemsById = new HashMap();

    public String added = "";
    public String actors = "";
    public int hasFiles;
    public String director = "";
    public String time = "";
    public String age = "";
    public String year = "";
    public String protocol;
    public String rating = "";
    public ArrayList series = new ArrayList();
    public String subtitle = "";

    public VodItem() {
    }

    /**
     * Returns null for a duplicate name or a failed map write. If a required field ("id", "cmd",
     * "name", "description", "screenshot_uri", "censored", "protocol", and "category_id" or
     * "genre_id") is missing or malformed, it returns a partly filled item without registering it.
     */
    public static VodItem fromJson(JSONObject jsonItem, String screenshotHost, boolean censored) {
        VodItem vodItem = new VodItem();
        try {
            vodItem.id = Integer.parseInt(jsonItem.getString("id"));
            String cmd = jsonItem.getString("cmd");
            int cmdPrefixEnd = cmd.indexOf(" ");
            // Drops everything up to and including the first space, so "abc def" becomes "def"; a
            // cmd with no space, or one starting with a space, is kept whole.
            if (cmdPrefixEnd > 0) {
                cmd = cmd.substring(cmdPrefixEnd + 1);
            }
            vodItem.cmd = cmd;
            if (jsonItem.has("category_id")) {
                vodItem.categoryId = jsonItem.getString("category_id");
            } else {
                vodItem.categoryId = jsonItem.getString("genre_id");
            }
            vodItem.name = jsonItem.getString("name");
            // The check runs only when censored is false. With censored true, an item with a known
            // name is parsed and then replaces the earlier one in itemsByName.
            if (!censored && itemsByName.containsKey(vodItem.name)) {
                return null;
            }
            vodItem.description = jsonItem.getString("description");
            String screenshotUri = jsonItem.getString("screenshot_uri");
            if (screenshotUri.startsWith("http://") || screenshotUri.startsWith("https://")) {
                vodItem.screenshotUrl = screenshotUri;
            } else {
                // A relative screenshot path is appended directly after screenshotHost, so it
                // needs a leading "/" to separate host and path.
                vodItem.screenshotUrl = VideoSizeHelper.scheme + "://" + screenshotHost + screenshotUri;
            }
            vodItem.idString = jsonItem.getString("id");
            if (jsonItem.has("director")) {
                vodItem.director = jsonItem.getString("director");
            }
            if (jsonItem.has("actors")) {
                vodItem.actors = jsonItem.getString("actors");
            }
            if (jsonItem.has("age")) {
                vodItem.age = jsonItem.getString("age");
            }
            if (jsonItem.has("year")) {
                vodItem.year = jsonItem.getString("year");
            }
            if (jsonItem.has("time")) {
                vodItem.time = jsonItem.getString("time");
            }
            // rating_imdb takes precedence; tmdb_rating is used only when it is absent, and rating
            // stays "" when neither is present.
            if (jsonItem.has("rating_imdb")) {
                vodItem.rating = jsonItem.getString("rating_imdb");
            } else if (jsonItem.has("tmdb_rating")) {
                vodItem.rating = jsonItem.getString("tmdb_rating");
            }
            if (jsonItem.has("rating_mpaa")) {
                jsonItem.getString("rating_mpaa");
            }
            if (jsonItem.has("added")) {
                vodItem.added = jsonItem.getString("added");
            }
            if (jsonItem.has("has_files")) {
                vodItem.hasFiles = jsonItem.getInt("has_files");
            }
            if (jsonItem.has("series")) {
                try {
                    ArrayList seriesList = new ArrayList();
                    JSONArray seriesArray = jsonItem.getJSONArray("series");
                    // Copies from the last index down, so the list holds the series in reverse
                    // JSON order: ["1","2","3"] gives [3, 2, 1]. A malformed array leaves the
                    // default empty list.
                    int seriesIndex = seriesArray.length() - 1;
                    while (seriesIndex >= 0) {
                        seriesList.add(seriesArray.getString(seriesIndex));
                        seriesIndex--;
                    }
                    vodItem.series = seriesList;
                } catch (JSONException e) {
                }
            }
            // Only the value 1 marks the item censored; any other number clears the flag, and a
            // non-numeric value ends parsing through the outer catch.
            int censoredInt = Integer.parseInt(jsonItem.getString("censored"));
            if (censoredInt == 1) {
                vodItem.isCensored = true;
            } else {
                vodItem.isCensored = false;
            }
            vodItem.protocol = jsonItem.getString("protocol").trim();
            try {
                if (jsonItem.has("kinopoisk_id")) {
                    jsonItem.getString("kinopoisk_id");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            CategoryItem category = (CategoryItem) CategoryItem.categoriesById.get(vodItem.categoryId);
            // A categoryId not found in CategoryItem.categoriesById leaves categoryTitle unset
            // here and the item in no category list.
            if (category != null) {
                vodItem.categoryTitle = category.title;
                category.loadedItems.add(vodItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The partly parsed item is stored in neither map, so it neither blocks later entries
            // with the same name nor can be looked up by id.
            return vodItem;
        }
        try {
            itemsByName.put(vodItem.name, vodItem);
        } catch (Exception e) {
            return null;
        }
        try {
            itemsById.put(vodItem.idString, vodItem);
        } catch (Exception e) {
        }
        return vodItem;
    }

    /**
     * Checks if this item uses the custom protocol or a command that is not an
     * http, https, rtmp or rtsp URL.
     */
    public final boolean isNonStandardSource() {
        if (this.protocol != null && this.protocol.equalsIgnoreCase("custom")) {
            return true;
        }
        if (this.cmd.startsWith("http://") || this.cmd.startsWith("https://") || this.cmd.startsWith("rtmp://") || this.cmd.startsWith("rtsp://")) {
            return false;
        }
        return true;
    }
}
