package testsupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.models.SeriesItem;
import models.SeriesCategory;

/** Signs in to the stub as test/test and fills the series repository from its panel answers. */
public final class SeriesData {
    public static void load() throws Exception {
        Stub.start();
        AppConstants.baseUrl = Stub.server.base();
        AppConstants.username = "test";
        AppConstants.password = "test";
        ChannelRepository.seriesCategories.clear();
        ChannelRepository.favouriteIds.clear();
        SeriesItem.byId.clear();
        JSONArray categories = new JSONArray(get("get_series_categories"));
        for (int i = 0; i < categories.length(); i++) {
            ChannelRepository.seriesCategories.add(SeriesCategory.fromJson(categories.getJSONObject(i)));
        }
        JSONArray series = new JSONArray(get("get_series"));
        for (int i = 0; i < series.length(); i++) {
            SeriesItem.fromJson(series.getJSONObject(i));
        }
        Stub.server.clearRequests();
    }

    private static String get(String action) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Stub.server.base() + AppConstants.apiPath
                + "?username=test&password=test&action=" + action).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
