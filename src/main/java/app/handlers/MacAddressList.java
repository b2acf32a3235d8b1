package app.handlers;

/**
 * Always returns a new one-element array holding a fixed address, so callers may change it.
 */
public final class MacAddressList {
    public static String[] getAddresses() {
        return new String[]{"02:00:5E:00:53:01"};
    }
}
