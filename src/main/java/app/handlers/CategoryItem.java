package app.handlers;

import java.util.HashMap;
import java.util.Vector;

/**
 * A portal VOD category ("*" is the all-items category) and the items loaded for it so far, page
 * by page.
 */
public class CategoryItem {
    /** Categories by id; VodItem.fromJson adds each item to its category here. */
    public static HashMap<String, CategoryItem> categoriesById = new HashMap<>();

    public String categoryId;
    public String title;
    public boolean loaded;
    /** Number of items the portal reports for the category. */
    public long totalCount;
    /** Last page fetched, 0 before the first. */
    public int pageNumber;
    public Vector<VodItem> loadedItems = new Vector<>();

    public CategoryItem() {
    }
}
