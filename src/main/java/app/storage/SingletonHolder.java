/*
 * Holds only a public static instance field of its own type, never assigned here.
 */
package app.storage;

public final class SingletonHolder {
    public static SingletonHolder instance;
}
