package app.handlers;

/**
 * Fields shared by portal media entries (see VodItem).
 */
public class MediaItem {
    public int id;
    public String idString;
    public String cmd;
    public String categoryId;
    public String categoryTitle;
    public String name;
    public String description;
    public String screenshotUrl;
    public boolean isCensored;

    public MediaItem() {
    }
}
