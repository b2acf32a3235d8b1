package helpers;

/**
 * Holds this device's MAC address, with ':' encoded as "%3A".
 */
public final class MacStore {
    public static String mac;

    private MacStore() {
    }

    public static void setMac(String value) {
        mac = value;
    }
}
