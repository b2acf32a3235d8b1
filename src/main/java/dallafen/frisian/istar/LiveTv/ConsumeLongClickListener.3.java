package dallafen.frisian.istar.LiveTv;

import android.view.View;
import android.widget.AdapterView;

/**
 * Returning true consumes long presses, so no click or context menu follows.
 */
public final class ConsumeLongClickListener implements AdapterView.OnItemLongClickListener {

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

}
