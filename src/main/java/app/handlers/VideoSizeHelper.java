package app.handlers;

/**
 * Holds the width of the video now playing, and the scheme put before portal-relative image paths.
 */
public final class VideoSizeHelper {
    public static String scheme = "http";
    public static int videoWidth;

    private VideoSizeHelper() {
    }

    public static void updateWidth(int width) {
        videoWidth = width;
    }
}
