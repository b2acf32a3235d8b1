/*
 * Grid selection listener whose two callbacks are empty, so moving the selection in the movie grid
 * triggers nothing.
 */
package dallafen.frisian.istar.M3uVod;

import android.view.View;
import android.widget.AdapterView;

public final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {
    }
}
