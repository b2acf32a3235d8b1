package dallafen.frisian.istar.LiveTv;

import android.view.View;
import android.widget.AdapterView;

/**
 * Consumes every long press on a list item, so no further long-click handling follows.
 */
public final class ConsumeLongClickListener implements AdapterView.OnItemLongClickListener {
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }
}
