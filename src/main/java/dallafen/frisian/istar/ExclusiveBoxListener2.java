/*
 * Listener attached to the second player-timeout box. The CheckBox toggles itself before onClick
 * runs, so a click that ticks it clears the five held boxes. A click that unticks it clears them
 * too, which leaves none ticked.
 */
package dallafen.frisian.istar;

import android.view.View;
import android.widget.CheckBox;

public final class ExclusiveBoxListener2 implements
        View.OnClickListener {

    public final CheckBox cb1;
    public final CheckBox cb2;
    public final CheckBox cb3;
    public final CheckBox cb4;
    public final CheckBox cb5;

    /**
     * Receives boxes one, three, four, five and six, and keeps each in the next field from cb1 to
     * cb5.
     */
    public ExclusiveBoxListener2(CheckBox cb2, CheckBox cb3,
                                 CheckBox cb4, CheckBox cb5,
                                 CheckBox cb6) {
        this.cb1 = cb2;
        this.cb2 = cb3;
        this.cb3 = cb4;
        this.cb4 = cb5;
        this.cb5 = cb6;
    }

    @Override
    public void onClick(View v) {
        if (this.cb1.isChecked())
            this.cb1.setChecked(false);
        if (this.cb2.isChecked())
            this.cb2.setChecked(false);
        if (this.cb3.isChecked())
            this.cb3.setChecked(false);
        if (this.cb4.isChecked())
            this.cb4.setChecked(false);
        if (this.cb5.isChecked())
            this.cb5.setChecked(false);
    }
}
