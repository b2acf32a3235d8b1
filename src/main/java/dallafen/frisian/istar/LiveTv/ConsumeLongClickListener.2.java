package dallafen.frisian.istar.LiveTv;

import android.view.View;
import android.widget.AdapterView;

/**
 * Returns true for every long press, so none is passed on further.
 */
public final class ConsumeLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  @Override
  public final boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    return true;
  }
}
