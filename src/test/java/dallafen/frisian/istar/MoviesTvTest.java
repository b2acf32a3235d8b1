package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.VodFixture.click;
import static testsupport.VodFixture.dialog;
import static testsupport.VodFixture.runFor;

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

/** The movie browser, detail screen and players of a TV box (MoviesOneActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television-tvdpi")
public class MoviesTvTest {
    private MoviesOneActivity screen;

    @Before
    public void load() throws Exception {
        VodFixture.load();
        VodFixture.tvBox();
    }

    private void open(int row) {
        if (screen == null) {
            screen = Robolectric.buildActivity(MoviesOneActivity.class).setup().get();
        }
        click(screen.categoryList, row);
        runFor(700);
    }

    private String names() {
        List<String> names = new ArrayList<>();
        for (MovieItem2 movie : MoviesOneActivity.movieList) {
            names.add(movie.name);
        }
        return String.join(", ", names);
    }

    @Test
    public void categoryMovieDetailPlayThenListShowsProgress() {
        open(3);
        assertEquals("The Long Chase, Iron Harbour", names());
        click(screen.movieGrid, 1);
        Stub.idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult detail = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(7274, detail.requestCode);
        Activity detailScreen = Robolectric.buildActivity(MoviesM3uDetailActivity.class, detail.intent).setup().get();
        Intent player = VodFixture.playEach(detailScreen, "IjkBoxPlayerActivity", "VlcM3uMoviesActivity", "ExoNewMoviesPlayerActivity");
        assertTrue(player.getStringExtra("url").endsWith("/movie/test/test/5002.mkv"));
        ExoNewMoviesPlayerActivity exo = Robolectric.buildActivity(ExoNewMoviesPlayerActivity.class, player).setup().get();
        Stub.idleUntil(() -> Stub.saw("GET /movie/test/test/5002.mkv") && exo.exoPlayer.getDuration() > 0);
        exo.exoPlayer.seekTo(950);
        exo.onBackPressed();
        exo.onPause();
        shadowOf(screen).receiveResult(detail.intent, Activity.RESULT_OK, null);
        View row = screen.movieAdapter.getView(1, null, screen.movieGrid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.movie_progress_layout).getVisibility());
    }

    @Test
    public void sortsByEachChoice() {
        open(0);
        screen.sortButton.performClick();
        VodFixture.checkSorts(dialog(), this::names);
    }

    @Test
    public void searchMatchesPartOfTheName() {
        open(3);
        screen.searchButton.performClick();
        Dialog search = dialog();
        search.findViewById(R.id.search_ok_button).performClick();
        assertEquals(screen.getString(R.string.no_text_found_to_search), ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_et)).setText("PLAIN");
        search.findViewById(R.id.search_ok_button).performClick();
        assertEquals("Deep Blue Plains", names());
    }

    @Test
    public void favouriteAddedShowsInFavouritesAndGoesWhenRemoved() {
        open(3);
        screen.movieGrid.getOnItemLongClickListener().onItemLongClick(screen.movieGrid, null, 1, 1);
        dialog().findViewById(R.id.dialog_okay).performClick();
        assertEquals("[5002]", ChannelRepository.favouriteIds.toString());
        open(1);
        assertEquals("Iron Harbour", names());
        screen.movieGrid.getOnItemLongClickListener().onItemLongClick(screen.movieGrid, null, 0, 0);
        dialog().findViewById(R.id.dialog_okay).performClick();
        assertEquals("", names());
    }

    @Test
    public void adultCategoryNeedsThePinAlsoWhenResorted() {
        MovieItem adult = new MovieItem();
        adult.id = "99";
        adult.name = "Adult Night";
        adult.movies.add(MovieItem2.itemsById.get("5003"));
        ChannelRepository.vodCategoryList.add(adult);
        open(6);
        assertEquals("", names());
        Dialog pin = dialog();
        EditText field = pin.findViewById(R.id.lock_et);
        field.setText("0000");
        pin.findViewById(R.id.lock_ok_button).performClick();
        assertEquals(screen.getString(R.string.incorrect_pin), ShadowToast.getTextOfLatestToast());
        assertEquals("", names());
        field.setText("1990");
        pin.findViewById(R.id.lock_ok_button).performClick();
        assertEquals("Two Left Feet", names());
        // "Latest" reloads the category, which asks for the PIN again.
        screen.sortButton.performClick();
        dialog().findViewById(R.id.p2_checkbox).performClick();
        assertEquals("", names());
        assertTrue(dialog().findViewById(R.id.lock_et) != null);
    }

    @Test
    public void listStylePagesThroughACategory() {
        screen = Robolectric.buildActivity(MoviesOneActivity.class).setup().get();
        screen.getSharedPreferences("vodPreferences", 0).edit().putString("vodstyle", "liststyle").commit();
        click(screen.categoryList, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("*", intent.getStringExtra("categoryId"));
        MoviesActivity list = Robolectric.buildActivity(MoviesActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && list.listView.getCount() < 5; i++) {
            runFor(50);
            Stub.idleUntil(() -> !list.loading);
        }
        assertEquals(5, list.listView.getCount());
        assertTrue(Stub.saw("category=*&p=3"));
        list.searchView.setQuery("iron", false);
        assertEquals(1, list.listView.getCount());
        list.listView.performItemClick(null, 0, 0);
        assertTrue(shadowOf(list).getNextStartedActivity().getStringExtra("url").endsWith("/movie/test/test/5002.mkv"));
    }

    @Test
    public void listStyleAsksThePinAndClosesWhenTheListFails() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MoviesActivity.class);
        intent.putExtra("categoryId", "12");
        intent.putExtra("censored", true);
        MoviesActivity list = Robolectric.buildActivity(MoviesActivity.class, intent).setup().get();
        assertEquals(0, list.listView.getCount());
        Dialog pin = dialog();
        ((EditText) pin.findViewById(R.id.lock_et)).setText("1990");
        pin.findViewById(R.id.lock_ok_button).performClick();
        Stub.idleUntil(() -> list.listView.getCount() == 2);

        app.handlers.AppConstants.password = "wrong";
        intent.putExtra("categoryId", "13");
        intent.putExtra("censored", false);
        MoviesActivity failing = Robolectric.buildActivity(MoviesActivity.class, intent).setup().get();
        Stub.idleUntil(() -> dialog() != pin && dialog().isShowing());
        dialog().dismiss();
        Stub.idleUntil(failing::isFinishing);
    }

    @Test
    public void exoPlayerKeepsAndResumesThePosition() {
        VodFixture.watchAndResume("vodexoplayer", ExoNewMoviesPlayerActivity.class, a -> a.exoPlayer.getCurrentPosition(),
                a -> a.exoPlayer.getDuration(), (a, ms) -> a.exoPlayer.seekTo(ms));
    }

    @Test
    public void ijkPlayerKeepsAndResumesThePosition() {
        VodFixture.watchAndResume("vodijkplayer", IjkBoxPlayerActivity.class, a -> a.videoView.getCurrentPosition(),
                a -> a.videoView.getDuration(), (a, ms) -> a.videoView.seekTo((int) ms));
    }

    @Test
    public void vlcPlayerKeepsAndResumesThePosition() {
        VodFixture.watchAndResume("vodvlcplayer", VlcM3uMoviesActivity.class, a -> a.player.getTime(),
                a -> a.player.getLength(), (a, ms) -> a.playerControl.seekTo((int) ms));
    }
}
