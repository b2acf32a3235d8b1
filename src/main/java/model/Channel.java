package model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;

import app.handlers.ChannelRepository;
import app.livetv.Category;

/**
 * One live channel: an element of the panel's get_live_streams array (keys num, name, stream_id,
 * stream_icon, category_id, tv_archive). The same class serves the Xtream and the M3U live screens.
 */
public class Channel implements Serializable {
    /**
     * Every channel added with add(), keyed by its name: favourite and history entries are stored
     * as prefix + channel name and looked up here.
     */
    public static HashMap<String, Channel> channelsById = new HashMap<>();

    public String number;
    public String name;
    public String streamId;
    public String logo;
    public String categoryId;
    /** Name of the channel's category, set by add() when the category is loaded. */
    public String category;
    /** tv_archive: "0" when the channel has no catch-up archive. */
    public String timeshift;
    /** Stream address of an M3U playlist entry (live, movie or episode); null for panel channels. */
    public String url;

    public Channel() {
    }

    /**
     * Reads one stream object. The channel is not registered anywhere.
     */
    public static Channel fromJson(JSONObject json) throws JSONException {
        Channel channel = new Channel();
        channel.number = json.optString("num", "");
        channel.name = json.getString("name");
        channel.streamId = json.getString("stream_id");
        channel.logo = json.optString("stream_icon", "");
        channel.categoryId = json.optString("category_id", "");
        channel.timeshift = json.optString("tv_archive", "0");
        return channel;
    }

    /**
     * Reads one stream object and registers it: appended to ChannelRepository.allChannels, put in
     * channelsById under its name, and appended to its category when Category.cache holds that
     * category (categories left out of the cache keep their channels out of every category list).
     */
    public static Channel add(JSONObject json) throws JSONException {
        Channel channel = fromJson(json);
        ChannelRepository.allChannels.add(channel);
        channelsById.put(channel.name, channel);
        Category category = (Category) Category.cache.get(channel.categoryId);
        if (category != null) {
            channel.category = category.name;
            category.channels.add(channel);
        }
        return channel;
    }
}
