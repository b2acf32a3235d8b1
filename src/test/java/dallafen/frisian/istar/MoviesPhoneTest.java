package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.VodFixture.click;
import static testsupport.VodFixture.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.handlers.ChannelRepository;
import app.models.MovieItem2;
import models.MovieItem;
import testsupport.Stub;
import testsupport.VodFixture;

/** The movie browser, detail screen and players of a phone (MoviesMobileActivity). */
@RunWith(RobolectricTestRunner.class)
public class MoviesPhoneTest {
    private MoviesMobileActivity screen;

    @Before
    public void load() throws Exception {
        VodFixture.load();
    }

    private void open(int row) {
        if (screen == null) {
            screen = Robolectric.buildActivity(MoviesMobileActivity.class).setup().get();
        }
        click(screen.categoryList, row);
    }

    private String names() {
        List<String> names = new ArrayList<>();
        for (MovieItem2 movie : screen.movieList) {
            names.add(movie.name);
        }
        return String.join(", ", names);
    }

    @Test
    public void categoryMovieDetailPlayThenListShowsProgress() {
        open(4);
        assertEquals("Two Left Feet, Office Plants", names());
        click(screen.movieGrid, 1);
        Stub.idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult detail = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(7274, detail.requestCode);
        Activity detailScreen = Robolectric.buildActivity(MoviesM3uDetailActivity.class, detail.intent).setup().get();
        Intent player = VodFixture.playEach(detailScreen, "IjkMoviesMobilePlayerActivity", "VlcMoviesMobileActivity", "ExoMoviesMobilePlayerActivity");
        assertTrue(player.getStringExtra("url").endsWith("/movie/test/test/5004.mp4"));
        ExoMoviesMobilePlayerActivity exo = Robolectric.buildActivity(ExoMoviesMobilePlayerActivity.class, player).setup().get();
        Stub.idleUntil(() -> Stub.saw("GET /movie/test/test/5004.mp4") && exo.exoPlayer.getDuration() > 0);
        exo.exoPlayer.seekTo(950);
        exo.onBackPressed();
        exo.onPause();
        shadowOf(screen).receiveResult(detail.intent, Activity.RESULT_OK, null);
        View row = screen.movieAdapter.getView(1, null, screen.movieGrid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.movie_progress_layout).getVisibility());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletPlaysInTheTvBoxPlayer() {
        assertEquals(ExoNewMoviesPlayerActivity.class.getName(), VodFixture.play("vodexoplayer").getComponent().getClassName());
    }

    @Test
    public void sortsByEachChoice() {
        open(0);
        screen.findViewById(R.id.sort_btn).performClick();
        VodFixture.checkSorts(dialog(), this::names);
    }

    @Test
    public void searchMatchesPartOfTheName() {
        open(3);
        screen.searchButton.performClick();
        assertEquals(screen.getString(R.string.no_text_found_to_search), ShadowToast.getTextOfLatestToast());
        screen.searchEdit.setText("office");
        screen.searchButton.performClick();
        assertEquals("Office Plants", names());
    }

    @Test
    public void favouriteAddedShowsInFavouritesAndGoesWhenRemoved() {
        open(3);
        screen.movieGrid.getOnItemLongClickListener().onItemLongClick(screen.movieGrid, null, 0, 0);
        dialog().findViewById(R.id.dialog_okay).performClick();
        assertEquals("[5001]", ChannelRepository.favouriteIds.toString());
        open(1);
        assertEquals("The Long Chase", names());
        screen.movieGrid.getOnItemLongClickListener().onItemLongClick(screen.movieGrid, null, 0, 0);
        dialog().findViewById(R.id.dialog_okay).performClick();
        assertEquals("", names());
    }

    @Test
    public void adultCategoryNeedsThePinAlsoWhenResorted() {
        MovieItem adult = new MovieItem();
        adult.id = "99";
        adult.name = "XXX Late";
        adult.movies.add(MovieItem2.itemsById.get("5003"));
        ChannelRepository.vodCategoryList.add(adult);
        open(6);
        assertEquals("", names());
        Dialog pin = dialog();
        EditText field = pin.findViewById(R.id.lock_et);
        field.setText("0000");
        pin.findViewById(R.id.lock_ok_button).performClick();
        assertEquals("", names());
        field.setText("1990");
        pin.findViewById(R.id.lock_ok_button).performClick();
        assertEquals("Two Left Feet", names());
        // "Latest" reloads the category, which asks for the PIN again.
        screen.findViewById(R.id.sort_btn).performClick();
        dialog().findViewById(R.id.p2_checkbox).performClick();
        assertEquals("", names());
        assertTrue(dialog().findViewById(R.id.lock_et) != null);
    }

    @Test
    public void exoPlayerKeepsAndResumesThePosition() {
        VodFixture.watchAndResume("vodexoplayer", ExoMoviesMobilePlayerActivity.class, a -> a.exoPlayer.getCurrentPosition(),
                a -> a.exoPlayer.getDuration(), (a, ms) -> a.exoPlayer.seekTo(ms));
    }

    @Test
    public void ijkPlayerKeepsAndResumesThePosition() {
        VodFixture.watchAndResume("vodijkplayer", IjkMoviesMobilePlayerActivity.class, a -> a.videoView.getCurrentPosition(),
                a -> a.videoView.getDuration(), (a, ms) -> a.videoView.seekTo((int) ms));
    }

    @Test
    public void vlcPlayerKeepsAndResumesThePosition() {
        VodFixture.watchAndResume("vodvlcplayer", VlcMoviesMobileActivity.class, a -> a.mediaPlayer.getTime(),
                a -> a.mediaPlayer.getLength(), (a, ms) -> a.mediaControls.seekTo((int) ms));
    }
}
