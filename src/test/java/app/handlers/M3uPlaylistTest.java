package app.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import app.livetv.Category;
import model.Channel;

public class M3uPlaylistTest {

    // Quoted, unquoted and missing attributes; live, movie and series entries apart; groups in order.
    @Test
    public void readsAttributesQuotedOrMissingAndSortsEntries() throws Exception {
        int count = M3uPlaylist.parse("#EXTM3U x-tvg-url=\"http://epg\"\r\n"
                + "#EXTINF:-1 tvg-id=\"n1\" tvg-name=\"News One\" tvg-logo=\"http://l/n1.png\" group-title=\"News, World\",News One HD\n"
                + "http://h/live/u/p/11.ts\n"
                + "#EXTINF:-1 tvg-id=n2 group-title=News\n"
                + "#EXTVLCOPT:http-user-agent=x\n"
                + "http://h/u/p/12\n"
                + "#EXTINF:-1,Bare Title\n"
                + "http://h/stream/13.m3u8?token=a\n"
                + "#EXTINF:0 tvg-name=\"Film\" group-title=\"Action\",Film\n"
                + "http://h/movie/u/p/501.mkv\n"
                + "#EXTINF:-1 tvg-logo=\"\" group-title=\"Drama\",Show S01 E02\n"
                + "http://h/series/u/p/7012.mp4\n"
                + "http://h/orphan-url-without-extinf\n");

        assertEquals(5, count);
        assertEquals("[News, World, News, Uncategorised]", ChannelRepository.getCategories().toString());
        assertEquals("[Action]", ChannelRepository.getNames(ChannelRepository.m3uMovieCategories).toString());
        assertEquals("[Drama]", ChannelRepository.getNames(ChannelRepository.m3uSeriesCategories).toString());
        assertEquals(3, ChannelRepository.allChannels.size());

        Channel first = ChannelRepository.allChannels.get(0);
        assertEquals("News One", first.name);
        assertEquals("http://l/n1.png", first.logo);
        assertEquals("11", first.streamId);
        assertEquals("1", first.number);
        assertEquals("http://h/live/u/p/11.ts", first.url);
        // No tvg-name: the title after the comma (none here); no logo: "".
        Channel second = ChannelRepository.allChannels.get(1);
        assertEquals("", second.name);
        assertEquals("", second.logo);
        assertEquals("News", second.category);
        assertEquals("http://h/u/p/12", second.url);
        Channel bare = Channel.channelsById.get("Bare Title");
        assertEquals("13", bare.streamId);
        assertEquals(Category.cache.get("Uncategorised"), ChannelRepository.getCategory("Uncategorised"));
        assertEquals("http://h/movie/u/p/501.mkv", ChannelRepository.m3uMovieCategories.get(0).channels.get(0).url);
        assertEquals("Show S01 E02", ChannelRepository.m3uSeriesCategories.get(0).channels.get(0).name);
        assertEquals("0", Channel.channelsById.get("Film").timeshift);

        // Another text is no playlist: refused, and the lists stay as they were.
        try {
            M3uPlaylist.parse("<html>not found</html>");
            fail();
        } catch (Exception expected) {
            assertTrue(expected.getMessage().contains("M3U"));
        }
        assertEquals(3, ChannelRepository.allChannels.size());
    }
}
