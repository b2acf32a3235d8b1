package model;

/**
 * A language offered by the language settings page: the label shown and the language code saved.
 */
public class Category {
    public String name;
    public String code;

    public Category(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
