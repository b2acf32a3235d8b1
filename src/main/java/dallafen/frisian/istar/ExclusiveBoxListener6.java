/*
 * Click listener for the sixth player-timeout box. On each click it unticks any ticked box among
 * boxes one to five, so only box six can remain ticked afterwards.
 */
package dallafen.frisian.istar;

import android.view.View;
import android.widget.CheckBox;

public final class ExclusiveBoxListener6 implements
        View.OnClickListener {

    public final CheckBox cb1;
    public final CheckBox cb2;
    public final CheckBox cb3;
    public final CheckBox cb4;
    public final CheckBox cb5;

    /**
     * The five parameters are boxes one to five and are stored one to one in fields cb1 to cb5.
     */
    public ExclusiveBoxListener6(CheckBox cb1,
                                 CheckBox cb2, CheckBox cb3,
                                 CheckBox cb4, CheckBox cb5) {
        this.cb1 = cb1;
        this.cb2 = cb2;
        this.cb3 = cb3;
        this.cb4 = cb4;
        this.cb5 = cb5;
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
