// Local stand-in for every outside service the app calls, for tests and local runs (JDK
// com.sun.net.httpserver only). It plays an Xtream-style panel (see Panel) and the small services:
// host lookup, public IP, location, weather, contact details, update checks, APKs, images, ads.
// Answers are built from the files in stubs/data/ (read at request time) and from the request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_.-]+");

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final List<String> requests = new ArrayList<String>();
    private final Panel panel;

    private StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool();
        this.panel = new Panel(this);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    send(exchange, 500, "text/plain", ("stub error: " + e).getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                    // the client has gone
                }
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port), reading stubs/data/. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, findDataDir());
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    /** Starts on the port given as first argument (default 0) and prints its base URL. */
    public static void main(String[] args) {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.base());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Every request seen, oldest first: "METHOD /path?query", plus " body" for a POST with a body. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    private static File findDataDir() {
        String configured = System.getProperty("stubserver.data");
        if (configured != null) {
            return new File(configured);
        }
        for (String candidate : new String[] {"stubs/data", "data", "../stubs/data"}) {
            File dir = new File(candidate);
            if (new File(dir, "accounts.json").isFile()) {
                return dir;
            }
        }
        throw new IllegalStateException("stubs/data not found from " + new File("").getAbsolutePath()
                + " (set -Dstubserver.data=DIR)");
    }

    // ---- routing ----

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String body = "";
        if ("POST".equals(method)) {
            body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        }
        synchronized (requests) {
            requests.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery)
                    + (body.isEmpty() ? "" : " " + body));
        }
        Map<String, String> params = parseForm(rawQuery);
        params.putAll(parseForm(body));
        String[] parts = path.substring(1).split("/", -1);
        Matcher m;

        if (path.equals("/player_api.php")) {
            panel.api(exchange, params);
        } else if (path.equals("/get.php")) {
            panel.playlist(exchange, params);
        } else if (path.equals("/portal.php")) {
            panel.portal(exchange, params);
        } else if (path.startsWith("/live/") || path.startsWith("/movie/") || path.startsWith("/series/")
                || path.startsWith("/timeshift/")) {
            panel.stream(exchange, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } else if (path.equals("/fail") || path.startsWith("/fail/") || params.containsKey("fail")) {
            send(exchange, 500, "text/plain", bytes("failing source asked for"));
        } else if (path.equals("/hosts.json")) {
            List<Object> hosts = new ArrayList<Object>();
            hosts.add(map("host", base()));
            sendJson(exchange, hosts);
        } else if (path.equals("/readme.json")) {
            sendJson(exchange, map("host", base()));
        } else if (path.equals("/") || path.equals("/checkip") || path.equals("/ipify")) {
            send(exchange, 200, "text/plain", bytes(clientIp(exchange) + "\n"));
        } else if ((m = Pattern.compile("/json/([^/]*)").matcher(path)).matches()) {
            location(exchange, m.group(1).isEmpty() ? clientIp(exchange) : m.group(1));
        } else if (path.equals("/data/2.5/weather")) {
            weather(exchange, params);
        } else if (path.equals("/api/app/contact_detail") || path.equals("/api/contact_detail")) {
            Map<String, Object> contact = readObject("contact.json");
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            if (path.equals("/api/contact_detail")) {
                answer.put("info", contact.get("info"));
            }
            answer.put("email", contact.get("email"));
            answer.put("phone", contact.get("phone"));
            sendJson(exchange, answer);
        } else if ((m = Pattern.compile("/app/update/updaterequest/([^/]*)").matcher(path)).matches()) {
            Map<String, Object> update = readObject("update.json");
            updateAnswer(exchange, m.group(1).equals(String.valueOf(update.get("current_update_id"))));
        } else if ((m = Pattern.compile("/api/apk/version/([^/]*)").matcher(path)).matches()
                || (m = Pattern.compile("/magictv/update/[^/]+/([^/]*)").matcher(path)).matches()) {
            Map<String, Object> update = readObject("update.json");
            updateAnswer(exchange, compareVersions(m.group(1), String.valueOf(update.get("current_version"))) >= 0);
        } else if (parts.length == 2 && parts[0].equals("apk") && parts[1].endsWith(".apk")) {
            sendFile(exchange, parts[1], "application/vnd.android.package-archive");
        } else if (parts.length == 2 && parts[0].equals("img") && parts[1].endsWith(".png")
                && SAFE_NAME.matcher(parts[1]).matches()) {
            sendFile(exchange, "image.png", "image/png");
        } else if (path.equals("/api/ad/load_ad")) {
            sendJson(exchange, map("image", image(String.valueOf(readObject("ad.json").get("image")))));
        } else if (parts.length == 3) {
            // /<user>/<pass>/<id>: the short live stream form
            panel.stream(exchange, "live", parts);
        } else {
            send(exchange, 404, "text/plain", bytes("no such stub endpoint: " + path));
        }
    }

    // ---- small services ----

    private void location(HttpExchange exchange, String ip) throws IOException {
        if (!ip.matches("[0-9.]+|[0-9a-fA-F:]+")) {
            Map<String, Object> fail = map("status", "fail");
            fail.put("message", "invalid query");
            fail.put("query", ip);
            sendJson(exchange, fail);
            return;
        }
        Map<String, Object> data = readObject("locations.json");
        Map<?, ?> ips = (Map<?, ?>) data.get("ips");
        List<?> places = (List<?>) data.get("places");
        Map<?, ?> place = (Map<?, ?>) places.get(0);
        for (Object p : places) {
            if (((Map<?, ?>) p).get("city").equals(ips.get(ip))) {
                place = (Map<?, ?>) p;
            }
        }
        Map<String, Object> answer = map("status", "success");
        answer.put("country", place.get("country_name"));
        answer.put("countryCode", place.get("country"));
        answer.put("city", place.get("city"));
        answer.put("lat", place.get("lat"));
        answer.put("lon", place.get("lon"));
        answer.put("timezone", place.get("timezone"));
        answer.put("query", ip);
        sendJson(exchange, answer);
    }

    private void weather(HttpExchange exchange, Map<String, String> params) throws IOException {
        String key = params.get("APPID") != null ? params.get("APPID") : params.get("appid");
        if (key == null || key.isEmpty()) {
            Map<String, Object> error = map("cod", 401L);
            error.put("message", "Invalid API key.");
            sendJson(exchange, 401, error);
            return;
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(params.get("lat"));
            lon = Double.parseDouble(params.get("lon"));
        } catch (RuntimeException e) {
            Map<String, Object> error = map("cod", "400");
            error.put("message", "wrong latitude or longitude");
            sendJson(exchange, 400, error);
            return;
        }
        Map<?, ?> nearest = null;
        double best = Double.MAX_VALUE;
        for (Object p : (List<?>) readObject("locations.json").get("places")) {
            Map<?, ?> place = (Map<?, ?>) p;
            double dLat = number(place.get("lat")) - lat;
            double dLon = number(place.get("lon")) - lon;
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = place;
            }
        }
        double kelvin = number(nearest.get("temp_c")) + 273.15;
        double spread = number(nearest.get("spread_c"));
        Map<String, Object> condition = map("id", nearest.get("weather_id"));
        condition.put("main", nearest.get("main"));
        condition.put("description", String.valueOf(nearest.get("main")).toLowerCase());
        condition.put("icon", nearest.get("icon"));
        List<Object> conditions = new ArrayList<Object>();
        conditions.add(condition);
        Map<String, Object> coord = map("lon", lon);
        coord.put("lat", lat);
        Map<String, Object> main = map("temp", round2(kelvin));
        main.put("temp_min", round2(kelvin - spread));
        main.put("temp_max", round2(kelvin + spread));
        Map<String, Object> answer = map("coord", coord);
        answer.put("weather", conditions);
        answer.put("main", main);
        answer.put("sys", map("country", nearest.get("country")));
        answer.put("name", nearest.get("city"));
        answer.put("cod", 200L);
        sendJson(exchange, answer);
    }

    private void updateAnswer(HttpExchange exchange, boolean current) throws IOException {
        if (current) {
            sendJson(exchange, new ArrayList<Object>());
        } else {
            sendJson(exchange, map("file", base() + "/apk/" + readObject("update.json").get("apk")));
        }
    }

    /** Numeric dotted comparison; a version that is not numeric (e.g. "null") counts as current. */
    static int compareVersions(String asked, String current) {
        if (!asked.matches("[0-9]+(\\.[0-9]+)*")) {
            return 0;
        }
        String[] a = asked.split("\\.");
        String[] c = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, c.length); i++) {
            long x = i < a.length ? Long.parseLong(a[i]) : 0;
            long y = i < c.length ? Long.parseLong(c[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    // ---- helpers shared with Panel ----

    String image(String name) {
        return base() + "/img/" + name + ".png";
    }

    Map<String, Object> readObject(String name) throws IOException {
        return cast(Json.parse(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8)));
    }

    File dataFile(String name) {
        return new File(dataDir, name);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object map) {
        return (Map<String, Object>) map;
    }

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String clientIp(HttpExchange exchange) {
        return exchange.getRemoteAddress().getAddress().getHostAddress();
    }

    void sendJson(HttpExchange exchange, Object value) throws IOException {
        sendJson(exchange, 200, value);
    }

    void sendJson(HttpExchange exchange, int code, Object value) throws IOException {
        send(exchange, code, "application/json", bytes(Json.write(value)));
    }

    /** Sends a whole data file, or the byte range asked for (Range: bytes=a-b). */
    void sendFile(HttpExchange exchange, String name, String contentType) throws IOException {
        File file = dataFile(name);
        if (!SAFE_NAME.matcher(name).matches() || !file.isFile()) {
            send(exchange, 404, "text/plain", bytes("no such file: " + name));
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            int from;
            int to;
            if (m.group(1).isEmpty()) {
                from = Math.max(0, data.length - Integer.parseInt(m.group(2)));
                to = data.length - 1;
            } else {
                from = Integer.parseInt(m.group(1));
                to = m.group(2).isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(m.group(2)));
            }
            if (from >= data.length || from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(exchange, 416, contentType, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            byte[] part = new byte[to - from + 1];
            System.arraycopy(data, from, part, 0, part.length);
            send(exchange, 206, contentType, part);
            return;
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(exchange, 200, contentType, data);
    }

    /** Sends with Content-Length (also on HEAD, where no body follows). */
    static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
