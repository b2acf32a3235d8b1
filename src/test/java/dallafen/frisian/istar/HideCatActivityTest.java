package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.handlers.AppConstants;
import app.handlers.HideCategoriesFragment;
import app.storage.CategoryDatabase;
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

    private Intent manageCategories() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.settingsList.performItemClick(null, 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        HideCategoriesFragment page = (HideCategoriesFragment) settings.getSupportFragmentManager().findFragmentByTag("HideCatFragment");
        page.sendButton.performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    private static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    @Test
    @Config(qualifiers = "television-tvdpi")
    public void tvBoxBlocksAndAllowsAVodCategory() {
        HideCatActivity screen = Robolectric.buildActivity(HideCatActivity.class, manageCategories()).setup().get();
        Stub.idleUntil(() -> screen.seriesAdapter != null);
        assertEquals("[News, Sports, Kids, Adult]", screen.tvCategoryNames.toString());
        assertEquals("[Drama, Crime, Animation]", screen.seriesCategoryNames.toString());

        clickRow(screen.moviesListView, 1);
        // The key Home and the movie screens look up: categoryPrefix + category name.
        assertEquals("[Comedy]", new CategoryDatabase(screen).getCategories("movieptable").toString());
        assertTrue(!screen.vodCheckBox.isChecked());
        clickRow(screen.moviesListView, 1);
        assertTrue(new CategoryDatabase(screen).getCategories("movieptable").isEmpty());
    }

    @Test
    public void phoneBlocksALiveAndASeriesCategory() {
        AppConstants.categoryPrefix = "p_";
        HideMobileCatActivity screen = Robolectric.buildActivity(HideMobileCatActivity.class, manageCategories()).setup().get();
        Stub.idleUntil(() -> screen.tvSeriesListView.getAdapter() != null);
        clickRow(screen.tvListView, 0);
        clickRow(screen.tvSeriesListView, 2);
        CategoryDatabase store = new CategoryDatabase(screen);
        assertEquals("[p_News]", store.getCategories("catptable").toString());
        assertEquals("[p_Animation]", store.getCategories("seriesptable").toString());
        assertTrue(store.getCategories("movieptable").isEmpty());
    }
}
