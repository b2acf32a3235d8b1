package app.handlers;

import java.util.HashMap;
import java.util.Vector;

/**
 * Mutable holder for a key, a value, a count and an index, with a page size that starts at 14.
 */
public class DataHolder {
    public String key;
    public String value;
    public int count;
    public int pageSize = 14;
    public int index;

    static {
        new HashMap<>();
        new HashMap<>();
    }

    public DataHolder() {
        new Vector<>();
    }
}
