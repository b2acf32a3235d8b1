package util;

import android.widget.EditText;

/**
 * Checks on the text of an input field.
 */
public final class InputValidator {
    private InputValidator() {
    }

    public static boolean isEmpty(EditText field) {
        return field.getText().toString().isEmpty();
    }

    public static boolean matches(EditText field, String text) {
        return field.getText().toString().equals(text);
    }
}
