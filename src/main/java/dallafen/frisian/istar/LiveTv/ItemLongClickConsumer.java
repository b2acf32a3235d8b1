/*
 * Reports every long press as handled, so long presses on the channel list have no further effect.
 */
package dallafen.frisian.istar.LiveTv;

import android.view.View;
import android.widget.AdapterView;

public final class ItemLongClickConsumer implements AdapterView.OnItemLongClickListener {
    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View v, int i, long j) {
        return true;
    }
}
