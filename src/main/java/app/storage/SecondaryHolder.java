/*
 * Holds only a public static field of its own type, unset here.
 */
package app.storage;

public final class SecondaryHolder {
    public static SecondaryHolder instance;
}
