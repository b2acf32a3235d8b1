package app.handlers;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import dallafen.frisian.istar.SplashActivity;

/**
 * Confirm handler for the player time dialog. It stores the chosen value as an int under
 * "PrefTimePlayerName" in "PrefTimePlayer".
 */
public final class PlayerTimeOptionClickListener implements View.OnClickListener {

    public PlayerTimeOptionClickListener(SplashActivity activity,
                                  CheckBox optionBox1, CheckBox optionBox2, CheckBox optionBox3, CheckBox optionBox4,
                                  CheckBox optionBox5, CheckBox optionBox6, Dialog dialog) {

        this.activity = activity;
        this.optionBox1 = optionBox1;
        this.optionBox2 = optionBox2;
        this.optionBox3 = optionBox3;
        this.optionBox4 = optionBox4;
        this.optionBox5 = optionBox5;
        this.optionBox6 = optionBox6;
        this.dialog = dialog;
    }

    public final SplashActivity activity;
    public final CheckBox optionBox1;
    public final CheckBox optionBox2;
    public final CheckBox optionBox3;
    public final CheckBox optionBox4;
    public final CheckBox optionBox5;
    public final CheckBox optionBox6;
    public final Dialog dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        try {
            // At least one box must be checked. Otherwise a toast asks for a choice and the dialog
            // stays open.
            if ((optionBox1.isChecked()) || (optionBox2.isChecked())
                    || (optionBox3.isChecked()) || (optionBox4.isChecked())
                    || (optionBox5.isChecked()) || (optionBox6.isChecked())) {
                // If several boxes are checked, the first in order 1 to 6 wins. Values by box: 1
                // is 5000, 2 is 10000, 3 is 12000, 4 is 20000, 5 is 25000, 6 is 35000.
                if (optionBox1.isChecked()) {
                    SharedPreferences.Editor editor = activity
                            .getSharedPreferences("PrefTimePlayer", Context.MODE_PRIVATE)
                            .edit();
                    editor.putInt("PrefTimePlayerName", 5000);
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background. Readers in this process see the new value straight away.
                    editor.apply();
                } else if (optionBox2.isChecked()) {
                    SharedPreferences.Editor editor = activity
                            .getSharedPreferences("PrefTimePlayer", Context.MODE_PRIVATE)
                            .edit();
                    editor.putInt("PrefTimePlayerName", 10000);
                    editor.apply();
                } else if (optionBox3.isChecked()) {
                    SharedPreferences.Editor editor = activity
                            .getSharedPreferences("PrefTimePlayer", Context.MODE_PRIVATE)
                            .edit();
                    editor.putInt("PrefTimePlayerName", 12000);
                    editor.apply();
                } else if (optionBox4.isChecked()) {
                    SharedPreferences.Editor editor = activity
                            .getSharedPreferences("PrefTimePlayer", Context.MODE_PRIVATE)
                            .edit();
                    editor.putInt("PrefTimePlayerName", 20000);
                    editor.apply();
                } else if (optionBox5.isChecked()) {
                    SharedPreferences.Editor editor = activity
                            .getSharedPreferences("PrefTimePlayer", Context.MODE_PRIVATE)
                            .edit();
                    editor.putInt("PrefTimePlayerName", 25000);
                    editor.apply();
                } else if (optionBox6.isChecked()) {
                    SharedPreferences.Editor editor = activity
                            .getSharedPreferences("PrefTimePlayer", Context.MODE_PRIVATE)
                            .edit();
                    editor.putInt("PrefTimePlayerName", 35000);
                    editor.apply();
                }
                // The dialog closes only after a value has been stored.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else {
                Toast.makeText(activity, "Please choose an option.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception is only logged, and the dialog stays open.
            e.printStackTrace();
        }
    }
}
