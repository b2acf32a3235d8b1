package app.handlers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a screen the language chosen in the language settings (code stored under "stblanguageis"
 * in "stblanguagepref").
 */
public final class LocaleContextWrapper extends ContextWrapper {
    public LocaleContextWrapper(Context base) {
        super(base);
    }

    /**
     * Wraps the context in the saved language. With none saved the context keeps its own.
     */
    public static ContextWrapper wrap(Context context) {
        String language = context.getSharedPreferences("stblanguagepref", Context.MODE_PRIVATE).getString("stblanguageis", null);
        if (language == null) {
            return new LocaleContextWrapper(context);
        }
        return wrap(context, language);
    }

    public static ContextWrapper wrap(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }
}
