package app.handlers;

/**
 * Values shared across screens. The account fields are set at sign-in; every outside address is a
 * field here so that tests and the start command can point it at a local server.
 */
public final class AppConstants {
    // Panel address without a trailing slash ("http://host:port"), set from the login reply.
    public static String baseUrl;
    public static String username;
    public static String password;
    // M3U playlist signed in with (the sign-in form's playlist name and URL); username and password
    // stay null then, which puts Home in M3U mode.
    public static String playlistName;
    public static String playlistUrl;
    // Path of the panel API under baseUrl, for the live, VOD and series requests alike.
    public static String apiPath = "/player_api.php";
    // Path under baseUrl of the portal's paged movie list read by the list-style movie screen.
    public static String portalPath = "/portal.php";

    // One PIN guards locked categories and the adult section. HomeActivity loads it from
    // Preferences/portalpass, which it first writes as "1990".
    public static String parentalPin = "1990";
    // Put before a category name in the hidden-category tables.
    public static String categoryPrefix = "";
    // Put before a channel, movie or series id in the favourite and history tables.
    public static String favouritePrefix = "";

    // Time zone of the panel's EPG times, for ZoneId.of.
    public static String serverTimeZone = "UTC";
    public static String userAgent = "cardimumtea_new";
    public static String themeName = "";
    // Key code the list screens treat as their custom key.
    public static int customKeyCode;

    // versionName of the installed app, read from the PackageManager by Home and Settings.
    public static String versionName;
    // Last part of the start-up update request.
    public static String updateId = "";
    // SharedPreferences key under which the account expiry and creation dates are stored.
    public static String dateKey = "expdate";
    // Passed along in the device info sent at start-up.
    public static String clientInfo = "";
    public static int selectedIndex = -1;

    // Location of the public IP, from the ip-api lookup, for the weather request.
    public static String latitude;
    public static String longitude;

    // Outside services.
    public static String weatherUrl = "http://api.openweathermap.org/data/2.5/weather";
    public static String publicIpUrl = "http://checkip.amazonaws.com";
    public static String publicIpFallbackUrl = "https://api.ipify.org";
    public static String ipInfoUrl = "http://ip-api.com/json/";
    public static String versionCheckUrl = "http://portal.example/api/apk/version/";
    public static String contactUrl = "http://portal.example/api/contact_detail";
    public static String updateCheckUrl = "http://updates.example/app/update/updaterequest/";
    public static String splashContactUrl = "http://updates.example/api/app/contact_detail";
    public static String updateUrl = "http://update-server.example/magictv/update/updateRequest_istar_pro_max/";
    public static String adUrl = "http://ads.example/api/ad/load_ad";
    // Where the splash finds the panel host: a JSON array [{"host":..}] from the first or second
    // source, else a JSON object {"host":..} from the third.
    public static String hostLookupUrl = "http://hosts.example/hosts.json";
    public static String surfixDomainUrl = "http://domains.example/hosts.json";
    public static String readmeConfigUrl = "http://readme.example/readme.json";
    // APK offered when no speed test app is installed; the code names no address for it.
    public static String speedtestUrl = "http://portal.example/apk/speedtest.apk";
}
