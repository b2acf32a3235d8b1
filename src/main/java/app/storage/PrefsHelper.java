package app.storage;

import android.content.Context;

public final class PrefsHelper {
    public final Context context;

    public PrefsHelper(Context context) {
        this.context = context;
    }
}
