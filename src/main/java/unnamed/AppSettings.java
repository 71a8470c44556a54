package unnamed;

import java.util.Vector;

/**
 * A settings record.
 */
public final class AppSettings {

    private boolean enabled = false;
    private boolean active = false;
    private String lastId = "0";
    private boolean verified = false;
    private boolean muted = false;
    private Vector fields = null;
    private boolean loaded = false;
    /**
     * Time delta between server and local time. This data member is not correct until
     * setFields() has been called.
     */
    private long serverTimeOffset = 0;

    /**
     * Static instance.
     */
    private static AppSettings instance = null;

    private static String userAlias = "";
    private static String password = "";
    private static String sessionToken = "";
    private static String serverUrl = "";
    private static String deviceId = "";
    private static String locale = "";
    private static String region = "";

    /**
     * Constructor.
     */
    private AppSettings() {
        super();
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }

        return instance;
    }

    public final void setEnabled(String enabledString) {
        if ((null != enabledString) && enabledString.equals("true")) {
            enabled = true;
        } else {
            enabled = false;
        }
    }

    public final boolean isEnabled() {
        return (enabled);
    }

    public final void checkNotDisabled(String disabledString) {
        if ((null != disabledString) && disabledString.equals("false")) {
        }
    }

    public final void setActive(String activeString) {
        if ((null != activeString) && activeString.equals("true")) {
            active = true;
        } else {
            active = false;
        }
    }

    public final boolean isActive() {
        return (active);
    }

    public final void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public final String getLastId() {
        return (this.lastId);
    }

    public final void setVerified(boolean verified) {
        this.verified = verified;
    }

    public final boolean isVerified() {
        return (verified);
    }

    public final void setMuted(String mutedString) {
        if ((null != mutedString) && mutedString.equals("true")) {
            muted = true;
        } else {
            muted = false;
        }
    }

    public final boolean isMuted() {
        return (muted);
    }

    public final void setFields(Vector fields) {
        // Save it
        this.fields = fields;

        // Get current time
        long localTime = DisplayDate.currentTimeMillis();

        // Compute time delta between server and device time.
        // Without a device time or a server time field the offset is left unchanged.
        if ((this.fields != null) && (this.fields.size() > 5) && (localTime != 0)) {
            // Server time is the sixth field
            String serverTimeStr = (String) this.fields.elementAt(5);

            this.serverTimeOffset = localTime - DisplayDate.parseServerTime(serverTimeStr) - 1000;
        }

        this.loaded = true;
    }

    /**
     * Get the time offset between the server and the device.
     *
     * @return offset (ms)
     */
    public final long getServerTimeOffset() {
        return (this.serverTimeOffset);
    }

    public final boolean isLoaded() {
        return (loaded);
    }

    public final String getItemOne() {
        String retVal = "";

        if ((fields != null) && (fields.size() > 1)) {
            retVal = (String) fields.elementAt(1);
        }

        return retVal;
    }

    public final String getItemTwo() {
        String retVal = "";

        if ((fields != null) && (fields.size() > 2)) {
            retVal = (String) fields.elementAt(2);
        }

        return retVal;
    }

    public final String getItemThree() {
        String retVal = "";

        if ((fields != null) && (fields.size() > 3)) {
            retVal = (String) fields.elementAt(3);
        }

        return retVal;
    }

    public final String getItemFour() {
        String retVal = "";

        if ((fields != null) && (fields.size() > 4)) {
            retVal = (String) fields.elementAt(4);
        }

        return retVal;
    }
    // Current user's alias - never null

    public static void setUserAlias(String userAlias) {
        if (userAlias != null) {
            AppSettings.userAlias = userAlias;
        }
    }

    public static String getUserAlias() {
        return (AppSettings.userAlias);
    }

    public static void setPassword(String password) {
        if (password != null) {
            AppSettings.password = password;
        }
    }

    // Current password - never null
    public static String getPassword() {
        return (AppSettings.password);
    }

    public static void setSessionToken(String sessionToken) {
        if (sessionToken != null) {
            AppSettings.sessionToken = sessionToken;
        }
    }

    // Current session token - never null
    public static String getSessionToken() {
        return (AppSettings.sessionToken);
    }

    public static void setServerUrl(String serverUrl) {
        if (serverUrl != null) {
            AppSettings.serverUrl = serverUrl;
        }
    }

    // Current server URL - never null
    public static String getServerUrl() {
        return (AppSettings.serverUrl);
    }

    public static void setDeviceId(String deviceId) {
        if (deviceId != null) {
            AppSettings.deviceId = deviceId;
        }
    }

    // Current device identifier - never null
    public static String getDeviceId() {
        return (AppSettings.deviceId );
    }

    public static void setLocale(String locale) {
        if (locale != null) {
            AppSettings.locale = locale;
        }
    }

    // Current locale - never null
    public static String getLocale() {
        return (AppSettings.locale );
    }
    // Current region - never null

    public static void setRegion(String region) {
        if (region != null) {
            AppSettings.region = region;
        }
    }

    public static String getRegion() {
        return (AppSettings.region );
    }
}
