package app.handlers;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import dallafen.frisian.istar.R;
import android.content.Context;

/**
 * Changes the parental PIN: the current PIN must match the one stored in Preferences/portalpass
 * (the one HomeActivity loads into AppConstants.parentalPin) and both PINs must have four
 * characters. The new PIN is stored there and set in AppConstants.parentalPin at once.
 */
public final class ParentPasswordChangeClickListener implements View.OnClickListener {
    public final ParentalControlFragment fragment;

    public ParentPasswordChangeClickListener(ParentalControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        try {
            String current = fragment.parentPassField.getText().toString();
            String newPin = fragment.newPassField.getText().toString();
            if (current.length() != 4 || newPin.length() != 4) {
                Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.pin_must_be_four_digits), Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences preferences = fragment.getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
            if (!current.equals(preferences.getString("portalpass", "1990"))) {
                Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.incorrect_pin), Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("portalpass", newPin);
            editor.commit();
            AppConstants.parentalPin = newPin;
            fragment.parentPassField.setText("");
            fragment.newPassField.setText("");
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.pin_changed), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
