package util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Small string, map and log helpers shared by the screens and requests.
 */
public final class LogHelper {
    private LogHelper() {
    }

    /**
     * Starts a builder with the given text, for a message the caller completes.
     */
    public static StringBuilder builder(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * A map holding one entry, used for request headers.
     */
    public static Map<String, String> mapOf(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Logs text1 + value1 + text2 + value2 under the tag.
     */
    public static void logPair(String text1, int value1, String text2, int value2, String tag) {
        Log.d(tag, text1 + value1 + text2 + value2);
    }

    /**
     * Appends the id to the prefix and tells whether the list holds the result.
     */
    public static boolean listContains(StringBuilder prefix, String id, Vector<String> list) {
        return list.contains(prefix.append(id).toString());
    }
}
