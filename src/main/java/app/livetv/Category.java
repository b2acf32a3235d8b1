package app.livetv;

import channels.ChannelItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

/**
 * A category with its channels. Instances are serializable.
 */
public final class Category implements Serializable {
    /**
     * Static and shared by all categories. Java serialization does not write static fields.
     */
    public static HashMap cache = new HashMap();
    public String catId;
    public Vector<ChannelItem> channels = new Vector<>();

    public String name;

    public int position;

    /**
     * Leaves id and name null and position 0. channels still starts empty.
     */
    public Category() {
    }

    public Category(String id, String name, int position) {
        this.catId = id;
        this.name = name;
        this.position = position;
    }
}
