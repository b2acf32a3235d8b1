package app.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.livetv.Category;
import app.model.Episode;
import app.models.MovieItem2;
import app.models.SeriesItem;
import model.Channel;
import models.MovieItem;
import models.SeriesCategory;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Stub;

/** The model parsers on the panel's own replies (the stub server's), as sign-in and Home use them. */
@RunWith(RobolectricTestRunner.class)
public class PanelReplyParsingTest {
    private static String get(String action) throws Exception {
        URL url = new URL(Stub.start().base() + "/player_api.php?username=test&password=test&action=" + action);
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void liveChannelsJoinTheirCategoryAndAreFoundByName() throws Exception {
        Category.cache.clear();
        ChannelRepository.allChannels.clear();
        JSONArray categories = new JSONArray(get("get_live_categories"));
        Category first = Category.fromJson(categories.getJSONObject(0));
        Category.cache.put(first.catId, first);
        JSONArray streams = new JSONArray(get("get_live_streams"));
        for (int i = 0; i < streams.length(); i++) {
            Channel.add(streams.getJSONObject(i));
        }
        assertEquals(streams.length(), ChannelRepository.allChannels.size());
        assertTrue(first.channels.size() > 0);
        for (Channel channel : first.channels) {
            assertEquals(first.catId, channel.categoryId);
            assertEquals(first.name, channel.category);
            assertSame(channel, Channel.channelsById.get(channel.name));
        }
        // A channel whose category is not loaded keeps no category name.
        Channel other = ChannelRepository.allChannels.lastElement();
        if (!other.categoryId.equals(first.catId)) {
            assertNull(other.category);
        }
    }

    @Test
    public void moviesAndSeriesFillTheirCategories() throws Exception {
        ChannelRepository.vodCategoryList.clear();
        MovieItem vod = MovieItem.fromJson(new JSONArray(get("get_vod_categories")).getJSONObject(0));
        ChannelRepository.vodCategoryList.add(vod);
        JSONArray movies = new JSONArray(get("get_vod_streams"));
        for (int i = 0; i < movies.length(); i++) {
            MovieItem2.addFromJson(movies.getJSONObject(i));
        }
        assertTrue(vod.movies.size() > 0 && vod.movies.size() < movies.length());
        assertSame(vod.movies.get(0), MovieItem2.itemsById.get(vod.movies.get(0).streamId));

        ChannelRepository.seriesCategories.clear();
        SeriesCategory group = SeriesCategory.fromJson(new JSONArray(get("get_series_categories")).getJSONObject(0));
        ChannelRepository.seriesCategories.add(group);
        JSONArray series = new JSONArray(get("get_series"));
        for (int i = 0; i < series.length(); i++) {
            SeriesItem.fromJson(series.getJSONObject(i));
        }
        assertTrue(group.seriesMap.size() > 0 && group.seriesMap.size() < series.length());
        SeriesItem item = group.seriesMap.values().iterator().next();
        assertSame(item, SeriesItem.byId.get(item.id));
    }

    @Test
    public void episodesReadTheirInfoObjectOrNone() throws Exception {
        JSONArray series = new JSONArray(get("get_series"));
        JSONObject info = new JSONObject(get("get_series_info&series_id=" + series.getJSONObject(0).getString("series_id")));
        JSONObject first = info.getJSONObject("episodes").getJSONArray("1").getJSONObject(0);
        Episode episode = Episode.fromJson(first);
        assertEquals(first.getString("id"), episode.id);
        assertEquals(first.getString("container_extension"), episode.containerExtension);
        assertEquals(first.getJSONObject("info").optString("plot", null), episode.plot);
        // Panels send an empty array for an episode without details.
        first.put("info", new JSONArray());
        assertNull(Episode.fromJson(first).plot);
    }
}
