/*
 * Saves the player time chosen in the settings dialog and closes the dialog. The six check boxes
 * map to 5000, 10000, 15000, 20000, 25000 and 35000, stored as an int under PrefTimePlayerName in
 * the PrefTimePlayer preferences. With no box checked, a short toast asks for a choice, nothing is
 * written and the dialog stays open.
 */
package app.handlers;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import dallafen.frisian.istar.SettingActivity;
import android.content.Context;

public final class TimeOptionClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final CheckBox checkBox1;
    public final CheckBox checkBox2;
    public final CheckBox checkBox3;
    public final CheckBox checkBox4;
    public final CheckBox checkBox5;
    public final CheckBox checkBox6;
    public final Dialog dialog;

    @Override
    public final void onClick(View v) {
        SharedPreferences.Editor editor;
        try {
            if (!this.checkBox1.isChecked() && !this.checkBox2.isChecked() && !this.checkBox3.isChecked() && !this.checkBox4.isChecked() && !this.checkBox5.isChecked() && !this.checkBox6.isChecked()) {
                Toast.makeText(this.activity, "Please choose an option.", Toast.LENGTH_SHORT).show();
            } else {
                // The first checked box from one to six wins. For example, if boxes two and five
                // are both checked, 10000 is stored and box five is ignored.
                if (this.checkBox1.isChecked()) {
                    // apply writes to disk in the background, but the in-memory preferences
                    // already hold the new value when it returns.
                    editor = this.activity.getSharedPreferences("PrefTimePlayer", Context.MODE_PRIVATE).edit();
                    editor.putInt("PrefTimePlayerName", 5000);
                    editor.apply();
                } else if (this.checkBox2.isChecked()) {
                    editor = this.activity.getSharedPreferences("PrefTimePlayer", Context.MODE_PRIVATE).edit();
                    editor.putInt("PrefTimePlayerName", 10000);
                    editor.apply();
                } else if (this.checkBox3.isChecked()) {
                    editor = this.activity.getSharedPreferences("PrefTimePlayer", Context.MODE_PRIVATE).edit();
                    editor.putInt("PrefTimePlayerName", 15000);
                    editor.apply();
                } else if (this.checkBox4.isChecked()) {
                    editor = this.activity.getSharedPreferences("PrefTimePlayer", Context.MODE_PRIVATE).edit();
                    editor.putInt("PrefTimePlayerName", 20000);
                    editor.apply();
                } else if (this.checkBox5.isChecked()) {
                    editor = this.activity.getSharedPreferences("PrefTimePlayer", Context.MODE_PRIVATE).edit();
                    editor.putInt("PrefTimePlayerName", 25000);
                    editor.apply();
                } else if (this.checkBox6.isChecked()) {
                    editor = this.activity.getSharedPreferences("PrefTimePlayer", Context.MODE_PRIVATE).edit();
                    editor.putInt("PrefTimePlayerName", 35000);
                    editor.apply();
                }

                // The dialog is dismissed only after a value is saved. An exception is printed and
                // skips the dismissal, leaving the dialog open.
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public TimeOptionClickListener(SettingActivity activity, CheckBox checkBox1, CheckBox checkBox2,
                            CheckBox checkBox3, CheckBox checkBox4, CheckBox checkBox5, CheckBox checkBox6, Dialog dialog) {
        this.activity = activity;
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.checkBox4 = checkBox4;
        this.checkBox5 = checkBox5;
        this.checkBox6 = checkBox6;
        this.dialog = dialog;
    }
}
