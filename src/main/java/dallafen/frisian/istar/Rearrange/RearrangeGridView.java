package dallafen.frisian.istar.Rearrange;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;

import java.util.List;

import dallafen.frisian.istar.R;

/**
 * A one-column leanback list whose rows can be moved. While rearranging, OK picks up the focused
 * row or drops the picked one, UP and DOWN move the picked row, and a tap picks up a row or drops
 * the picked one at the tapped place. Every drop keeps the order (saveOrder). The first pinned rows
 * never move. Rearranging starts and stops for all such lists of the screen together, with the
 * hint rearrange_info_layout shown meanwhile.
 */
public abstract class RearrangeGridView extends VerticalGridView {
    public boolean rearranging;
    public int picked = -1;
    public int pinned;

    public RearrangeGridView(Context context) {
        super(context);
    }

    public RearrangeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RearrangeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The list the adapter shows, in display order, or null without an adapter. */
    protected abstract List items();

    /** Keeps the current order of items(). */
    protected abstract void saveOrder();

    public final void startRearranging() {
        for (RearrangeGridView list : lists()) {
            list.rearranging = true;
        }
        showHint(View.VISIBLE);
    }

    /** Drops a picked row and ends rearranging on every list of the screen; always true. */
    public final boolean stopRearranging() {
        for (RearrangeGridView list : lists()) {
            list.drop();
            list.rearranging = false;
        }
        showHint(View.GONE);
        return true;
    }

    public final void pick(int position) {
        List items = items();
        if (items != null && position >= pinned && position < items.size()) {
            picked = position;
        }
    }

    public final void drop() {
        if (picked >= 0) {
            picked = -1;
            saveOrder();
        }
    }

    /** Moves the picked row to position, kept below the pinned rows and inside the list. */
    @SuppressWarnings("unchecked")
    public final void moveTo(int position) {
        List items = items();
        if (items == null || picked < 0) {
            return;
        }
        int to = Math.max(pinned, Math.min(position, items.size() - 1));
        if (to != picked) {
            items.add(to, items.remove(picked));
            getAdapter().notifyItemMoved(picked, to);
            picked = to;
        }
        setSelectedPosition(to);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (rearranging) {
            int code = event.getKeyCode();
            boolean ok = code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER;
            boolean move = code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN;
            if (ok && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Repeats of a held OK (the long press that started rearranging) do nothing.
                if (event.getRepeatCount() == 0) {
                    if (picked >= 0) {
                        drop();
                    } else {
                        pick(getSelectedPosition());
                    }
                }
                return true;
            }
            if (move && picked >= 0) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    moveTo(picked + (code == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1));
                }
                return true;
            }
            if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                drop();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return rearranging || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rearranging) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            View child = findChildViewUnder(event.getX(), event.getY());
            if (child != null) {
                int position = getChildAdapterPosition(child);
                if (picked < 0) {
                    pick(position);
                } else {
                    moveTo(position);
                    drop();
                }
            }
        }
        return true;
    }

    private RearrangeGridView[] lists() {
        if (!(getParent() instanceof ViewGroup)) {
            return new RearrangeGridView[]{this};
        }
        ViewGroup parent = (ViewGroup) getParent();
        java.util.ArrayList<RearrangeGridView> found = new java.util.ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof RearrangeGridView) {
                found.add((RearrangeGridView) parent.getChildAt(i));
            }
        }
        return found.toArray(new RearrangeGridView[0]);
    }

    private void showHint(int visibility) {
        View hint = getRootView().findViewById(R.id.rearrange_info_layout);
        if (hint != null) {
            hint.setVisibility(visibility);
        }
    }
}
