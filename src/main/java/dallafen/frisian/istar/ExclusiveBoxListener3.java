/*
 * Keeps the third player-timeout box exclusive. On a click it unticks any of its five held boxes
 * that are ticked and leaves the unticked ones as they are.
 */
package dallafen.frisian.istar;

import android.view.View;
import android.widget.CheckBox;

public final class ExclusiveBoxListener3 implements
        View.OnClickListener {
    public final CheckBox cb1;
    public final CheckBox cb2;
    public final CheckBox cb3;
    public final CheckBox cb4;
    public final CheckBox cb5;

    /**
     * Boxes one, two, four, five and six arrive here, so fields cb3 to cb5 hold boxes four to six.
     */
    public ExclusiveBoxListener3(CheckBox cb1,
                                 CheckBox cb2, CheckBox cb4,
                                 CheckBox cb5, CheckBox cb6) {
        this.cb1 = cb1;
        this.cb2 = cb2;
        this.cb3 = cb4;
        this.cb4 = cb5;
        this.cb5 = cb6;
    }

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
