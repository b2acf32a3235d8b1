/*
 * Marks every long press on a list row as handled by returning true, so nothing else reacts to it.
 */
package dallafen.frisian.istar.LiveTv;

import android.view.View;
import android.widget.AdapterView;

public final class ConsumeLongClickListener implements AdapterView.OnItemLongClickListener {
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        return true;
    }
}
