// The Xtream-style panel of the stub server: player_api.php (login and the list/info/EPG
// actions), the live/movie/series/timeshift stream URLs and the get.php M3U playlist, all built
// from stubs/data/{accounts,live,vod,series,epg,stream}.json and the request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Panel {
    private static final DateTimeFormatter EPG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHIFT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm");

    private final StubServer server;

    Panel(StubServer server) {
        this.server = server;
    }

    // ---- accounts ----

    /** The account's data if user and password match one in accounts.json, else null. */
    private Map<String, Object> account(String username, String password) throws IOException {
        for (Object a : (List<?>) server.readObject("accounts.json").get("accounts")) {
            Map<String, Object> account = StubServer.cast(a);
            if (account.get("username").equals(username) && account.get("password").equals(password)) {
                return account;
            }
        }
        return null;
    }

    private static Long expiry(Map<String, Object> account, long now) {
        Object days = account.get("exp_days");
        return days == null ? null : now + ((Number) days).longValue() * 86400L;
    }

    /** Status from the data, "Expired" as well once the expiry date has passed. */
    private static String status(Map<String, Object> account, long now) {
        Long exp = expiry(account, now);
        return exp != null && exp <= now ? "Expired" : String.valueOf(account.get("status"));
    }

    private static boolean authorised(Map<String, Object> account) {
        return account != null && "Active".equals(status(account, System.currentTimeMillis() / 1000L));
    }

    // ---- player_api.php ----

    void api(HttpExchange exchange, Map<String, String> params) throws IOException {
        Map<String, Object> account = account(params.get("username"), params.get("password"));
        String action = params.get("action");
        if (account == null || (action != null && !action.isEmpty() && !authorised(account))) {
            Map<String, Object> answer = StubServer.map("user_info", StubServer.map("auth", 0L));
            // A sign-in with a wrong password still tells where the server is, as a panel does.
            if (action == null || action.isEmpty()) {
                answer.put("server_info", serverInfo(exchange, System.currentTimeMillis() / 1000L));
            }
            server.sendJson(exchange, answer);
            return;
        }
        if (action == null || action.isEmpty()) {
            server.sendJson(exchange, login(exchange, account));
            return;
        }
        String category = params.get("category_id");
        switch (action) {
            case "get_live_categories":
                server.sendJson(exchange, categories("live.json"));
                break;
            case "get_vod_categories":
                server.sendJson(exchange, categories("vod.json"));
                break;
            case "get_series_categories":
                server.sendJson(exchange, categories("series.json"));
                break;
            case "get_live_streams":
                server.sendJson(exchange, liveStreams(category));
                break;
            case "get_vod_streams":
                server.sendJson(exchange, vodStreams(category));
                break;
            case "get_series":
                server.sendJson(exchange, seriesList(category));
                break;
            case "get_vod_info":
                server.sendJson(exchange, vodInfo(params.get("vod_id")));
                break;
            case "get_series_info":
                server.sendJson(exchange, seriesInfo(params.get("series_id")));
                break;
            case "get_short_epg":
                server.sendJson(exchange, epg(params.get("stream_id"), params.get("limit"), false));
                break;
            case "get_simple_data_table":
                server.sendJson(exchange, epg(params.get("stream_id"), null, true));
                break;
            default:
                server.sendJson(exchange, new ArrayList<Object>());
        }
    }

    private Map<String, Object> login(HttpExchange exchange, Map<String, Object> account) {
        long now = System.currentTimeMillis() / 1000L;
        Long exp = expiry(account, now);
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("username", account.get("username"));
        user.put("password", account.get("password"));
        user.put("message", "");
        user.put("auth", 1L);
        user.put("status", status(account, now));
        user.put("exp_date", exp == null ? null : String.valueOf(exp));
        user.put("is_trial", account.get("is_trial"));
        user.put("active_cons", "0");
        user.put("created_at", String.valueOf(now + ((Number) account.get("created_days")).longValue() * 86400L));
        user.put("max_connections", String.valueOf(account.get("max_connections")));
        List<Object> formats = new ArrayList<Object>();
        formats.add("m3u8");
        formats.add("ts");
        user.put("allowed_output_formats", formats);
        Map<String, Object> answer = StubServer.map("user_info", user);
        answer.put("server_info", serverInfo(exchange, now));
        return answer;
    }

    private Map<String, Object> serverInfo(HttpExchange exchange, long now) {
        String port = String.valueOf(server.port());
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("url", exchange.getLocalAddress().getAddress().getHostAddress());
        info.put("port", port);
        info.put("https_port", port);
        info.put("server_protocol", "http");
        info.put("rtmp_port", port);
        info.put("timezone", ZoneId.systemDefault().getId());
        info.put("timestamp_now", now);
        info.put("time_now", LocalDateTime.now().format(EPG_TIME));
        return info;
    }

    // ---- lists ----

    private List<Object> categories(String file) throws IOException {
        List<Object> out = new ArrayList<Object>();
        for (Object c : (List<?>) server.readObject(file).get("categories")) {
            Map<String, Object> category = new LinkedHashMap<String, Object>(StubServer.cast(c));
            category.put("parent_id", 0L);
            out.add(category);
        }
        return out;
    }

    private String categoryName(String file, Object id) throws IOException {
        for (Object c : (List<?>) server.readObject(file).get("categories")) {
            if (StubServer.cast(c).get("category_id").equals(id)) {
                return String.valueOf(StubServer.cast(c).get("category_name"));
            }
        }
        return "";
    }

    private List<Map<String, Object>> items(String file, String key) throws IOException {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object item : (List<?>) server.readObject(file).get(key)) {
            out.add(StubServer.cast(item));
        }
        return out;
    }

    private Map<String, Object> find(String file, String key, String idKey, String id) throws IOException {
        for (Map<String, Object> item : items(file, key)) {
            if (String.valueOf(item.get(idKey)).equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** "added" as panels give it: a creation time in epoch seconds, here id hours before today. */
    private static String added(Object id) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return String.valueOf(today - ((Number) id).longValue() * 3600L);
    }

    private static String fiveBased(Object rating) {
        return String.valueOf(Math.round(StubServer.number(rating) / 2 * 10) / 10.0);
    }

    private List<Object> liveStreams(String category) throws IOException {
        List<Object> out = new ArrayList<Object>();
        int num = 0;
        for (Map<String, Object> s : items("live.json", "streams")) {
            num++;
            if (category != null && !category.isEmpty() && !category.equals(s.get("category_id"))) {
                continue;
            }
            Map<String, Object> stream = new LinkedHashMap<String, Object>();
            stream.put("num", (long) num);
            stream.put("name", s.get("name"));
            stream.put("stream_type", "live");
            stream.put("stream_id", s.get("stream_id"));
            stream.put("stream_icon", server.image(String.valueOf(s.get("logo"))));
            stream.put("epg_channel_id", s.get("epg_channel_id"));
            stream.put("added", added(s.get("stream_id")));
            stream.put("is_adult", "Adult".equalsIgnoreCase(categoryName("live.json", s.get("category_id"))) ? "1" : "0");
            stream.put("category_id", s.get("category_id"));
            stream.put("custom_sid", "");
            stream.put("tv_archive", s.get("tv_archive"));
            stream.put("direct_source", "");
            stream.put("tv_archive_duration", s.get("tv_archive_duration"));
            out.add(stream);
        }
        return out;
    }

    private List<Object> vodStreams(String category) throws IOException {
        List<Object> out = new ArrayList<Object>();
        int num = 0;
        for (Map<String, Object> s : items("vod.json", "streams")) {
            num++;
            if (category != null && !category.isEmpty() && !category.equals(s.get("category_id"))) {
                continue;
            }
            Map<String, Object> stream = new LinkedHashMap<String, Object>();
            stream.put("num", (long) num);
            stream.put("name", s.get("name"));
            stream.put("stream_type", "movie");
            stream.put("stream_id", s.get("stream_id"));
            stream.put("stream_icon", server.image("vod_" + s.get("stream_id")));
            stream.put("rating", s.get("rating"));
            stream.put("rating_5based", fiveBased(s.get("rating")));
            stream.put("added", added(s.get("stream_id")));
            stream.put("category_id", s.get("category_id"));
            stream.put("container_extension", s.get("container_extension"));
            stream.put("custom_sid", "");
            stream.put("direct_source", "");
            out.add(stream);
        }
        return out;
    }

    private static String clock(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private Object vodInfo(String id) throws IOException {
        Map<String, Object> s = find("vod.json", "streams", "stream_id", id);
        if (s == null) {
            return new ArrayList<Object>();
        }
        long seconds = ((Number) s.get("duration_secs")).longValue();
        List<Object> backdrops = new ArrayList<Object>();
        backdrops.add(server.image("backdrop_" + id));
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("name", s.get("name"));
        info.put("movie_image", server.image("vod_" + id));
        info.put("cover_big", server.image("vod_" + id));
        info.put("backdrop_path", backdrops);
        info.put("tmdb_id", String.valueOf(id));
        info.put("youtube_trailer", s.get("youtube_trailer"));
        info.put("genre", s.get("genre"));
        info.put("plot", s.get("plot"));
        info.put("description", s.get("plot"));
        info.put("cast", s.get("cast"));
        info.put("actors", s.get("cast"));
        info.put("director", s.get("director"));
        info.put("releasedate", s.get("releasedate"));
        info.put("duration_secs", seconds);
        info.put("duration", clock(seconds));
        info.put("age", s.get("age"));
        info.put("rating", s.get("rating"));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("stream_id", s.get("stream_id"));
        data.put("name", s.get("name"));
        data.put("added", added(s.get("stream_id")));
        data.put("category_id", s.get("category_id"));
        data.put("container_extension", s.get("container_extension"));
        data.put("custom_sid", "");
        data.put("direct_source", "");
        Map<String, Object> answer = StubServer.map("info", info);
        answer.put("movie_data", data);
        return answer;
    }

    private Map<String, Object> seriesFields(Map<String, Object> s, int num) {
        Object id = s.get("series_id");
        List<Object> backdrops = new ArrayList<Object>();
        backdrops.add(server.image("backdrop_" + id));
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        if (num > 0) {
            out.put("num", (long) num);
        }
        out.put("name", s.get("name"));
        if (num > 0) {
            out.put("series_id", id);
        }
        out.put("cover", server.image("series_" + id));
        out.put("plot", s.get("plot"));
        out.put("cast", s.get("cast"));
        out.put("director", s.get("director"));
        out.put("genre", s.get("genre"));
        out.put("releaseDate", s.get("releaseDate"));
        out.put("last_modified", added(id));
        out.put("rating", s.get("rating"));
        out.put("rating_5based", fiveBased(s.get("rating")));
        out.put("backdrop_path", backdrops);
        out.put("youtube_trailer", s.get("youtube_trailer"));
        out.put("episode_run_time", s.get("episode_run_time"));
        out.put("category_id", s.get("category_id"));
        return out;
    }

    private List<Object> seriesList(String category) throws IOException {
        List<Object> out = new ArrayList<Object>();
        int num = 0;
        for (Map<String, Object> s : items("series.json", "series")) {
            num++;
            if (category == null || category.isEmpty() || category.equals(s.get("category_id"))) {
                out.add(seriesFields(s, num));
            }
        }
        return out;
    }

    private Object seriesInfo(String id) throws IOException {
        Map<String, Object> s = find("series.json", "series", "series_id", id);
        if (s == null) {
            return new ArrayList<Object>();
        }
        List<Object> seasons = new ArrayList<Object>();
        Map<String, Object> episodes = new LinkedHashMap<String, Object>();
        for (Object o : (List<?>) s.get("seasons")) {
            Map<String, Object> season = StubServer.cast(o);
            long number = ((Number) season.get("season_number")).longValue();
            List<?> list = (List<?>) season.get("episodes");
            Map<String, Object> seasonOut = new LinkedHashMap<String, Object>();
            seasonOut.put("air_date", season.get("air_date"));
            seasonOut.put("episode_count", (long) list.size());
            seasonOut.put("id", number);
            seasonOut.put("name", "Season " + number);
            seasonOut.put("overview", "");
            seasonOut.put("season_number", number);
            seasonOut.put("cover", server.image("series_" + id + "_s" + number));
            seasonOut.put("cover_big", server.image("series_" + id + "_s" + number));
            seasons.add(seasonOut);
            List<Object> episodesOut = new ArrayList<Object>();
            int episodeNumber = 0;
            for (Object e : list) {
                Map<String, Object> episode = StubServer.cast(e);
                episodeNumber++;
                long seconds = ((Number) episode.get("duration_secs")).longValue();
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                info.put("name", episode.get("title"));
                info.put("movie_image", server.image("episode_" + episode.get("id")));
                info.put("plot", episode.get("plot"));
                info.put("releasedate", season.get("air_date"));
                info.put("rating", episode.get("rating"));
                info.put("duration_secs", seconds);
                info.put("duration", clock(seconds));
                Map<String, Object> out = new LinkedHashMap<String, Object>();
                out.put("id", String.valueOf(episode.get("id")));
                out.put("episode_num", (long) episodeNumber);
                out.put("title", String.format("%s - S%02dE%02d - %s", s.get("name"), number, episodeNumber, episode.get("title")));
                out.put("container_extension", episode.get("container_extension"));
                out.put("info", info);
                out.put("custom_sid", "");
                out.put("added", added(episode.get("id")));
                out.put("season", number);
                out.put("direct_source", "");
                episodesOut.add(out);
            }
            episodes.put(String.valueOf(number), episodesOut);
        }
        Map<String, Object> answer = StubServer.map("seasons", seasons);
        answer.put("info", seriesFields(s, 0));
        answer.put("episodes", episodes);
        return answer;
    }

    // ---- EPG ----

    /**
     * Programmes of a live channel: each day from days_before to days_after starts at local
     * midnight and cycles through epg.json's programmes, starting at an offset given by the id.
     * Short EPG: from the one running now, at most limit (default 4). Data table: all, with
     * now_playing and has_archive (ended, inside the channel's archive days, archive on).
     */
    private Map<String, Object> epg(String streamId, String limitParam, boolean table) throws IOException {
        List<Object> listings = new ArrayList<Object>();
        Map<String, Object> channel = find("live.json", "streams", "stream_id", streamId);
        if (channel == null) {
            return StubServer.map("epg_listings", listings);
        }
        Map<String, Object> guide = server.readObject("epg.json");
        List<?> programmes = (List<?>) guide.get("programmes");
        ZoneId zone = ZoneId.systemDefault();
        long now = System.currentTimeMillis() / 1000L;
        LocalDate today = LocalDate.now(zone);
        long id = ((Number) channel.get("stream_id")).longValue();
        boolean archive = ((Number) channel.get("tv_archive")).longValue() == 1;
        long archiveFrom = today.minusDays(((Number) channel.get("tv_archive_duration")).longValue())
                .atStartOfDay(zone).toEpochSecond();
        int limit = 4;
        try {
            limit = Integer.parseInt(limitParam);
        } catch (RuntimeException ignored) {
            // no or bad limit: panels' default
        }
        long daysBefore = ((Number) guide.get("days_before")).longValue();
        long daysAfter = ((Number) guide.get("days_after")).longValue();
        for (LocalDate day = today.minusDays(daysBefore); !day.isAfter(today.plusDays(daysAfter)); day = day.plusDays(1)) {
            long start = day.atStartOfDay(zone).toEpochSecond();
            long dayEnd = day.plusDays(1).atStartOfDay(zone).toEpochSecond();
            for (int k = 0; start < dayEnd; k++) {
                Map<String, Object> p = StubServer.cast(programmes.get((int) ((id + k) % programmes.size())));
                long end = Math.min(dayEnd, start + ((Number) p.get("minutes")).longValue() * 60L);
                if (table || (end > now && listings.size() < limit)) {
                    Map<String, Object> entry = new LinkedHashMap<String, Object>();
                    entry.put("id", String.valueOf(start / 60) + id);
                    entry.put("epg_id", String.valueOf(id));
                    entry.put("title", base64(p.get("title")));
                    entry.put("lang", "en");
                    entry.put("start", Instant.ofEpochSecond(start).atZone(zone).format(EPG_TIME));
                    entry.put("end", Instant.ofEpochSecond(end).atZone(zone).format(EPG_TIME));
                    entry.put("description", base64(p.get("description")));
                    entry.put("channel_id", channel.get("epg_channel_id"));
                    entry.put("start_timestamp", String.valueOf(start));
                    entry.put("stop_timestamp", String.valueOf(end));
                    if (table) {
                        entry.put("now_playing", start <= now && now < end ? 1L : 0L);
                        entry.put("has_archive", archive && end <= now && start >= archiveFrom ? 1L : 0L);
                    }
                    listings.add(entry);
                }
                start = end;
            }
        }
        return StubServer.map("epg_listings", listings);
    }

    private static String base64(Object text) {
        return Base64.getEncoder().encodeToString(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
    }

    // ---- streams ----

    /**
     * /live/u/p/ID.ts|.m3u8, /u/p/ID[.ts|.m3u8], /movie/u/p/ID.EXT, /series/u/p/ID.EXT,
     * /timeshift/u/p/MINUTES/YYYY-MM-DD:HH-MM/ID.ts|.m3u8. Wrong user/password or an account that
     * is not active: 401; an unknown id, extension or archive time: 404. A .m3u8 answers an HLS
     * playlist whose one segment is the same URL ending in .ts.
     */
    void stream(HttpExchange exchange, String kind, String[] parts) throws IOException {
        if (parts.length != ("timeshift".equals(kind) ? 5 : 3)) {
            StubServer.send(exchange, 404, "text/plain", StubServer.bytes("bad stream path"));
            return;
        }
        if (!authorised(account(parts[0], parts[1]))) {
            StubServer.send(exchange, 401, "text/plain", StubServer.bytes("not authorised"));
            return;
        }
        String file = parts[parts.length - 1];
        int dot = file.lastIndexOf('.');
        String id = dot < 0 ? file : file.substring(0, dot);
        String ext = dot < 0 ? "" : file.substring(dot + 1);
        boolean found;
        if ("movie".equals(kind)) {
            Map<String, Object> movie = find("vod.json", "streams", "stream_id", id);
            found = movie != null && ext.equals(movie.get("container_extension"));
        } else if ("series".equals(kind)) {
            found = ext.equals(episodeExtension(id));
        } else {
            Map<String, Object> channel = find("live.json", "streams", "stream_id", id);
            found = channel != null && (ext.isEmpty() || ext.equals("ts") || ext.equals("m3u8"));
            if (found && "timeshift".equals(kind)) {
                found = inArchive(channel, parts[2], parts[3]);
            }
        }
        if (!found) {
            StubServer.send(exchange, 404, "text/plain", StubServer.bytes("no such stream: " + file));
            return;
        }
        if (ext.equals("m3u8")) {
            double seconds = StubServer.number(server.readObject("stream.json").get("seconds"));
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + (long) Math.ceil(seconds)
                    + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:" + String.format(Locale.ROOT, "%.3f", seconds)
                    + ",\n" + id + ".ts\n#EXT-X-ENDLIST\n";
            StubServer.send(exchange, 200, "application/vnd.apple.mpegurl", StubServer.bytes(playlist));
            return;
        }
        // one short MPEG-TS file stands for every stream, whatever its extension; its length in
        // seconds goes in X-Content-Duration (the player stand-ins read it)
        exchange.getResponseHeaders().set("X-Content-Duration",
                String.valueOf(StubServer.number(server.readObject("stream.json").get("seconds"))));
        server.sendFile(exchange, String.valueOf(server.readObject("stream.json").get("file")), "video/mp2t");
    }

    private String episodeExtension(String id) throws IOException {
        for (Map<String, Object> s : items("series.json", "series")) {
            for (Object season : (List<?>) s.get("seasons")) {
                for (Object e : (List<?>) StubServer.cast(season).get("episodes")) {
                    if (String.valueOf(StubServer.cast(e).get("id")).equals(id)) {
                        return String.valueOf(StubServer.cast(e).get("container_extension"));
                    }
                }
            }
        }
        return null;
    }

    /** Archive on, a positive duration, a start in the past within the archive days. */
    private static boolean inArchive(Map<String, Object> channel, String minutes, String start) {
        try {
            ZoneId zone = ZoneId.systemDefault();
            long from = LocalDateTime.parse(start, SHIFT_TIME).atZone(zone).toEpochSecond();
            long archiveFrom = LocalDate.now(zone).minusDays(((Number) channel.get("tv_archive_duration")).longValue())
                    .atStartOfDay(zone).toEpochSecond();
            return ((Number) channel.get("tv_archive")).longValue() == 1 && Integer.parseInt(minutes) > 0
                    && from >= archiveFrom && from <= System.currentTimeMillis() / 1000L;
        } catch (DateTimeParseException | NumberFormatException e) {
            return false;
        }
    }

    // ---- portal.php ----

    /** Movies on one page of the portal list. */
    static final int PORTAL_PAGE_ITEMS = 2;

    /**
     * The paged movie list of a portal: type=vod&action=get_ordered_list&category=ID ("*" for all)
     * &p=PAGE (from 1), with the panel account in username/password. Answers {"js":{total_items,
     * max_page_items, cur_page, data:[{id, name, cmd, category_id, description, screenshot_uri,
     * ...}]}}, or {"js":[]} for a bad account or request.
     */
    void portal(HttpExchange exchange, Map<String, String> params) throws IOException {
        Map<String, Object> account = account(params.get("username"), params.get("password"));
        if (!authorised(account) || !"vod".equals(params.get("type")) || !"get_ordered_list".equals(params.get("action"))) {
            server.sendJson(exchange, StubServer.map("js", new ArrayList<Object>()));
            return;
        }
        String category = params.get("category") == null ? "*" : params.get("category");
        int page;
        try {
            page = Math.max(1, Integer.parseInt(params.get("p")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Map<String, Object>> matching = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : items("vod.json", "streams")) {
            if (category.equals("*") || category.equals(s.get("category_id"))) {
                matching.add(s);
            }
        }
        List<Object> data = new ArrayList<Object>();
        for (int i = (page - 1) * PORTAL_PAGE_ITEMS; i < Math.min(matching.size(), page * PORTAL_PAGE_ITEMS); i++) {
            Map<String, Object> s = matching.get(i);
            Object id = s.get("stream_id");
            String categoryName = categoryName("vod.json", s.get("category_id")).toLowerCase(Locale.ROOT);
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("id", String.valueOf(id));
            item.put("name", s.get("name"));
            item.put("cmd", "ffmpeg " + server.base() + "/movie/" + params.get("username") + "/" + params.get("password")
                    + "/" + id + "." + s.get("container_extension"));
            item.put("category_id", s.get("category_id"));
            item.put("description", s.get("plot"));
            item.put("screenshot_uri", "/img/vod_" + id + ".png");
            item.put("director", s.get("director"));
            item.put("actors", s.get("cast"));
            item.put("year", String.valueOf(s.get("releasedate")).substring(0, 4));
            item.put("time", String.valueOf(((Number) s.get("duration_secs")).longValue() / 60));
            item.put("rating_imdb", s.get("rating"));
            item.put("added", added(id));
            item.put("has_files", 1L);
            item.put("censored", categoryName.contains("adult") ? "1" : "0");
            item.put("protocol", "");
            data.add(item);
        }
        Map<String, Object> js = new LinkedHashMap<String, Object>();
        js.put("total_items", (long) matching.size());
        js.put("max_page_items", (long) PORTAL_PAGE_ITEMS);
        js.put("cur_page", (long) page);
        js.put("data", data);
        server.sendJson(exchange, StubServer.map("js", js));
    }

    // ---- get.php ----

    /** #EXTM3U of every live channel, movie and episode; type=m3u_plus adds the tvg-/group- attributes. */
    void playlist(HttpExchange exchange, Map<String, String> params) throws IOException {
        String user = params.get("username");
        String pass = params.get("password");
        if (!authorised(account(user, pass))) {
            StubServer.send(exchange, 401, "text/plain", StubServer.bytes("not authorised"));
            return;
        }
        boolean plus = "m3u_plus".equals(params.get("type"));
        String output = params.get("output");
        String liveExt = "m3u8".equals(output) || "hls".equals(output) ? ".m3u8" : ".ts";
        String base = server.base();
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        for (Map<String, Object> s : items("live.json", "streams")) {
            entry(sb, plus, String.valueOf(s.get("epg_channel_id")), String.valueOf(s.get("name")),
                    server.image(String.valueOf(s.get("logo"))), categoryName("live.json", s.get("category_id")),
                    base + "/live/" + user + "/" + pass + "/" + s.get("stream_id") + liveExt);
        }
        for (Map<String, Object> s : items("vod.json", "streams")) {
            entry(sb, plus, "", String.valueOf(s.get("name")), server.image("vod_" + s.get("stream_id")),
                    categoryName("vod.json", s.get("category_id")),
                    base + "/movie/" + user + "/" + pass + "/" + s.get("stream_id") + "." + s.get("container_extension"));
        }
        for (Map<String, Object> s : items("series.json", "series")) {
            for (Object o : (List<?>) s.get("seasons")) {
                Map<String, Object> season = StubServer.cast(o);
                int episodeNumber = 0;
                for (Object e : (List<?>) season.get("episodes")) {
                    Map<String, Object> episode = StubServer.cast(e);
                    episodeNumber++;
                    String name = String.format("%s S%02d E%02d", s.get("name"),
                            ((Number) season.get("season_number")).longValue(), episodeNumber);
                    entry(sb, plus, "", name, server.image("series_" + s.get("series_id")),
                            categoryName("series.json", s.get("category_id")),
                            base + "/series/" + user + "/" + pass + "/" + episode.get("id") + "." + episode.get("container_extension"));
                }
            }
        }
        StubServer.send(exchange, 200, "audio/x-mpegurl", StubServer.bytes(sb.toString()));
    }

    private static void entry(StringBuilder sb, boolean plus, String tvgId, String name, String logo, String group, String url) {
        sb.append("#EXTINF:-1");
        if (plus) {
            sb.append(" tvg-id=\"").append(tvgId).append("\" tvg-name=\"").append(name)
                    .append("\" tvg-logo=\"").append(logo).append("\" group-title=\"").append(group).append('"');
        }
        sb.append(',').append(name).append('\n').append(url).append('\n');
    }
}
