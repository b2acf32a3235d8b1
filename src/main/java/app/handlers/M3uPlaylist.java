package app.handlers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import app.livetv.Category;
import model.Channel;

/**
 * Reads an M3U playlist (#EXTM3U, then per entry an #EXTINF line with optional tvg-id, tvg-name,
 * tvg-logo and group-title attributes, quoted or not, and the title after the comma, followed by
 * the stream URL) into the lists the M3U screens read: live entries into
 * ChannelRepository.categories and allChannels, movie entries (URL path /movie/) into
 * m3uMovieCategories, series entries (/series/) into m3uSeriesCategories, each group a Category in
 * the order first seen. Every entry is a model.Channel registered in Channel.channelsById under its
 * name (the favourite and history keys).
 */
public final class M3uPlaylist {
    /** Group of the entries that name none. */
    public static final String NO_GROUP = "Uncategorised";

    private M3uPlaylist() {
    }

    /** Downloads the playlist at url and parses it; the caller runs it off the main thread. */
    public static int load(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != 200) {
                throw new Exception("playlist answer " + connection.getResponseCode());
            }
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            reader.close();
            return parse(text.toString());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Clears the M3U lists and fills them from the playlist text; returns the number of entries.
     * Text that does not start with #EXTM3U is no playlist and throws.
     */
    public static int parse(String text) throws Exception {
        String[] lines = text.replace("\r", "").split("\n");
        if (lines.length == 0 || !lines[0].trim().startsWith("#EXTM3U")) {
            throw new Exception("not an M3U playlist");
        }
        ChannelRepository.categories.clear();
        ChannelRepository.allChannels.clear();
        ChannelRepository.m3uMovieCategories.clear();
        ChannelRepository.m3uSeriesCategories.clear();
        Category.cache.clear();
        Channel.channelsById.clear();
        Map<String, Category> liveGroups = new HashMap<>();
        Map<String, Category> movieGroups = new HashMap<>();
        Map<String, Category> seriesGroups = new HashMap<>();

        int count = 0;
        Map<String, String> info = null;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.startsWith("#EXTINF")) {
                info = readInfo(line);
            } else if (!line.isEmpty() && !line.startsWith("#") && info != null) {
                Channel channel = new Channel();
                channel.url = line;
                channel.name = info.get("tvg-name") != null && !info.get("tvg-name").isEmpty() ? info.get("tvg-name") : info.get("title");
                channel.logo = info.get("tvg-logo") != null ? info.get("tvg-logo") : "";
                channel.category = info.get("group-title") != null && !info.get("group-title").isEmpty() ? info.get("group-title") : NO_GROUP;
                channel.categoryId = channel.category;
                channel.streamId = streamId(line);
                channel.timeshift = "0";
                if (line.contains("/movie/")) {
                    group(ChannelRepository.m3uMovieCategories, movieGroups, channel.category).channels.add(channel);
                    channel.number = String.valueOf(count(ChannelRepository.m3uMovieCategories));
                } else if (line.contains("/series/")) {
                    group(ChannelRepository.m3uSeriesCategories, seriesGroups, channel.category).channels.add(channel);
                    channel.number = String.valueOf(count(ChannelRepository.m3uSeriesCategories));
                } else {
                    Category category = group(ChannelRepository.categories, liveGroups, channel.category);
                    Category.cache.put(category.catId, category);
                    category.channels.add(channel);
                    ChannelRepository.allChannels.add(channel);
                    channel.number = String.valueOf(ChannelRepository.allChannels.size());
                }
                Channel.channelsById.put(channel.name, channel);
                info = null;
                count++;
            }
        }
        return count;
    }

    /**
     * The attributes of an #EXTINF line (key="value" or key=value) and its title ("title": the text
     * after the first comma outside quotes).
     */
    public static Map<String, String> readInfo(String line) {
        Map<String, String> info = new HashMap<>();
        int i = line.indexOf(':') + 1;
        // The duration comes first, up to the first space or comma.
        while (i < line.length() && line.charAt(i) != ' ' && line.charAt(i) != ',') {
            i++;
        }
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == ',') {
                info.put("title", line.substring(i + 1).trim());
                break;
            }
            if (c == ' ') {
                i++;
                continue;
            }
            int eq = line.indexOf('=', i);
            if (eq < 0) {
                break;
            }
            String key = line.substring(i, eq).trim();
            int start = eq + 1;
            int end;
            String value;
            if (start < line.length() && line.charAt(start) == '"') {
                end = line.indexOf('"', start + 1);
                if (end < 0) {
                    end = line.length();
                }
                value = line.substring(start + 1, end);
                i = end + 1;
            } else {
                end = start;
                while (end < line.length() && line.charAt(end) != ' ' && line.charAt(end) != ',') {
                    end++;
                }
                value = line.substring(start, end);
                i = end;
            }
            info.put(key, value);
        }
        if (info.get("title") == null) {
            info.put("title", "");
        }
        return info;
    }

    /** The file name of the URL without its extension: the stream id in panel playlists. */
    public static String streamId(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static Category group(Vector<Category> list, Map<String, Category> byName, String name) {
        Category category = byName.get(name);
        if (category == null) {
            category = new Category(name, name, list.size());
            list.add(category);
            byName.put(name, category);
        }
        return category;
    }

    private static int count(Vector<Category> list) {
        int n = 0;
        for (Category category : list) {
            n += category.channels.size();
        }
        return n;
    }
}
