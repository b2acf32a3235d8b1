package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.handlers.HideCategoriesFragment;
import app.models.MovieItem2;
import app.storage.CategoryDatabase;
import models.MovieItem;
import testsupport.Stub;

/** Manage categories, from the settings row: blocked names are stored under categoryPrefix + name. */
@RunWith(RobolectricTestRunner.class)
public class HideCatActivityTest {

    @Before
    public void signIn() {
        Stub.start();
        AppConstants.baseUrl = Stub.server.base();
        AppConstants.username = "test";
        AppConstants.password = "test";
        AppConstants.categoryPrefix = "";
    }

    private Intent manageCategories(Class<?> expected) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.settingsList.performItemClick(null, 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        HideCategoriesFragment page = (HideCategoriesFragment) settings.getSupportFragmentManager().findFragmentByTag("HideCatFragment");
        page.sendButton.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    @Test
    @Config(qualifiers = "television-tvdpi")
    public void tvBoxBlocksAVodCategoryThatHomeThenLeavesOut() {
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        HideCatActivity screen = Robolectric.buildActivity(HideCatActivity.class, manageCategories(HideCatActivity.class)).setup().get();
        Stub.idleUntil(() -> screen.seriesAdapter != null);
        assertEquals("[News, Sports, Kids, Adult]", screen.tvCategoryNames.toString());
        assertEquals("[Drama, Crime, Animation]", screen.seriesCategoryNames.toString());

        clickRow(screen.moviesListView, 1);
        // The key Home and the movie screens look up: categoryPrefix + category name.
        assertEquals("[Comedy]", new CategoryDatabase(screen).getCategories("movieptable").toString());
        assertFalse(screen.vodCheckBox.isChecked());

        // After a restart Home loads the movies without it.
        ChannelRepository.vodCategoryList.clear();
        MovieItem2.itemsById.clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.moviesLayout.performClick();
        Stub.idleUntil(() -> !MovieItem2.itemsById.isEmpty());
        Vector<String> loaded = new Vector<>();
        for (MovieItem category : ChannelRepository.vodCategoryList) {
            loaded.add(category.name);
        }
        assertEquals("[Action, Documentary]", loaded.toString());
    }

    @Test
    public void phoneBlocksAndAllowsLiveAndSeriesCategories() {
        HideMobileCatActivity screen = Robolectric.buildActivity(HideMobileCatActivity.class, manageCategories(HideMobileCatActivity.class)).setup().get();
        Stub.idleUntil(() -> screen.tvSeriesListView.getAdapter() != null);
        clickRow(screen.tvListView, 0);
        clickRow(screen.tvListView, 1);
        clickRow(screen.tvListView, 1);
        clickRow(screen.tvSeriesListView, 2);
        CategoryDatabase store = new CategoryDatabase(screen);
        assertEquals("[News]", store.getCategories("catptable").toString());
        assertEquals("[Animation]", store.getCategories("seriesptable").toString());
        assertTrue(store.getCategories("movieptable").isEmpty());
    }
}
