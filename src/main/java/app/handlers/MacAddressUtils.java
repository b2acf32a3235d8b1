package app.handlers;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class MacAddressUtils {

    /**
     * Returns an eth0 address with its first three octets replaced, or "" when no address is
     * found.
     */
    public static String getEthernetMacAddress() {
        String macAddress = "";

        try {
            // From API 23 on, the interface lookup's result is returned even when it is "". That
            // method catches its own errors, so the fallback below is not reached then.
            if (Build.VERSION.SDK_INT > 22) {
                return getMacAddressForInterface("eth0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator<NetworkInterface> iterator = interfaces.iterator();

            while(iterator.hasNext()) {
                NetworkInterface nif = iterator.next();
                if (nif.getName().equalsIgnoreCase("eth0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    StringBuilder res1 = new StringBuilder();
                    for(int i = 0; i < macBytes.length; ++i) {
                        res1.append(String.format("%02X:", macBytes[i]));
                    }

                    if (res1.length() > 0) {
                        res1.delete(res1.length() - 1, res1.length());
                    }

                    // The fixed prefix replaces the first three octets. For example,
                    // "AA:BB:CC:DD:EE:FF" with substring(8) gives ":DD:EE:FF", and the result is
                    // "00:1A:79:DD:EE:FF".
                    macAddress = "00:1A:79" + res1.toString().substring(8).toUpperCase();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return macAddress;
    }

    /**
     * Same as the ethernet variant, but for wlan0. Before API 23 it reads the address from the
     * WifiManager connection info.
     */
    public static String getWifiMacAddress(Context ctx) {
        String macAddress = "";

        try {
            if (Build.VERSION.SDK_INT > 22) {
                return getMacAddressForInterface("wlan0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            WifiManager wm = (WifiManager)ctx.getSystemService("wifi");
            if (wm != null) {
                macAddress = "00:1A:79" + wm.getConnectionInfo().getMacAddress().substring(8).toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return macAddress;
    }

    /**
     * Returns "" for an unknown interface, a null hardware address or any error.
     */
    public static String getMacAddressForInterface(String interfaceName) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        // invalid mac address
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();

                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:", b));
                    }

                    // Removes the trailing colon left by the "%02X:" format.
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }

                    return "00:1A:79" + res1.toString().substring(8).toUpperCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
