package util;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.android.volley.VolleyError;

/**
 * Log helpers that finish a message the caller has started, and the display metrics reader.
 */
public final class LogUtil {
    private LogUtil() {
    }

    /**
     * Logs the message with the value appended.
     */
    public static void logValue(StringBuilder message, int value, String tag) {
        Log.d(tag, message.append(value).toString());
    }

    /**
     * Logs the message with the request error appended.
     */
    public static void logError(VolleyError error, StringBuilder message, String tag) {
        Log.d(tag, message.append(error).toString());
    }

    /**
     * Fills metrics from the display and starts a log message with the given text.
     */
    public static StringBuilder readMetrics(Display display, DisplayMetrics metrics, String text) {
        display.getMetrics(metrics);
        return new StringBuilder().append(text);
    }

    /**
     * Appends two column definitions (name and type each) to a CREATE TABLE statement.
     */
    public static void appendColumns(StringBuilder sql, String name1, String type1, String name2, String type2) {
        sql.append(name1).append(type1).append(name2).append(type2);
    }
}
