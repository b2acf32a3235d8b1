/*
 * Long-press handler for list rows that reports every long press as consumed, so nothing else
 * follows from it.
 */
package dallafen.frisian.istar.LiveTv;

import android.view.View;
import android.widget.AdapterView;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long id) {
        return true;
    }

}
