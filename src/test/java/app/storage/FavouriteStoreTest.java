package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.SQLException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavouriteStoreTest {
    @Test
    public void keepsEachListApartAndQuotesNames() {
        FavouriteStore store = new FavouriteStore(RuntimeEnvironment.getApplication());
        store.addFavourite("Al's TV");
        store.addVodFavourite("movie");
        assertEquals("[Al's TV]", store.getFavourites().toString());
        assertEquals("[movie]", store.getVodFavourites().toString());
        try {
            store.addFavourite("Al's TV");
            throw new AssertionError("a repeat must break the UNIQUE column");
        } catch (SQLException expected) {
        }
        store.removeFavourite("Al's TV");
        assertTrue(store.getFavourites().isEmpty());
    }
}
