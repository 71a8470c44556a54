/*
 * Holds application-wide settings in one lazily created instance, plus static folder paths for
 * phone and memory card storage. The boolean flags are set from strings, and only an exact "true"
 * turns one on. setFields stores a server-sent vector whose positions 1 to 5 hold the video, audio
 * and image base URLs, the upload URL and the server time. It also derives serverTimeOffset from
 * that time. The URL getters return "" until the vector has enough elements, so they can be called
 * before loading.
 */
package unnamed;

import java.util.Vector;

/**
 * A settings record.
 */
public final class AppSettings {

    private boolean multiSessionUpload = false;
    private boolean debugEnabled = false;
    private String appVersion = "0";
    private boolean gpsLoaded = false;
    private boolean nokiaS40 = false;
    /**
     * Server-sent values read by position; this is null until setFields is called.
     */
    private Vector fields = null;
    /**
     * Set true by setFields even when the vector it receives is null or too short.
     */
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

    /**
     * These paths are static, unlike the other settings, so they can be set and read without
     * getInstance. Each starts as "".
     */
    private static String phoneAudioPath = "";
    private static String phoneVideoPath = "";
    private static String phoneImagePath = "";
    private static String sdCardPath = "";
    private static String sdAudioPath = "";
    private static String sdVideoPath = "";
    private static String sdImagePath = "";

    /**
     * Constructor.
     */
    private AppSettings() {
        super();
    }

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }

        return instance;
    }

    public final void setMultiSessionUpload(String multiSessionUploadString) {
        // Only the exact lowercase string "true" enables the flag. Null, "TRUE" or "yes" all clear
        // it, and setDebugEnabled and setNokiaS40 follow the same rule.
        if ((null != multiSessionUploadString) && multiSessionUploadString.equals("true")) {
            multiSessionUpload = true;
        } else {
            multiSessionUpload = false;
        }
    }

    public final boolean isMultiSessionUpload() {
        return (multiSessionUpload);
    }

    public final void checkAdsBannerOn(String adsBannerOnString) {
        if ((null != adsBannerOnString) && adsBannerOnString.equals("false")) {
        }
    }

    public final void setDebugEnabled(String debugEnabledString) {
        if ((null != debugEnabledString) && debugEnabledString.equals("true")) {
            debugEnabled = true;
        } else {
            debugEnabled = false;
        }
    }

    public final boolean isDebugEnabled() {
        return (debugEnabled);
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final String getAppVersion() {
        return (this.appVersion);
    }

    public final void setGpsLoaded(boolean gpsLoaded) {
        this.gpsLoaded = gpsLoaded;
    }

    public final boolean isGpsLoaded() {
        return (gpsLoaded);
    }

    public final void setNokiaS40(String nokiaS40String) {
        if ((null != nokiaS40String) && nokiaS40String.equals("true")) {
            nokiaS40 = true;
        } else {
            nokiaS40 = false;
        }
    }

    public final boolean isNokiaS40() {
        return (nokiaS40);
    }

    /**
     * Replaces the stored vector, recomputes the server time offset when possible, and marks the
     * settings as loaded.
     */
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

            // Example: a device time of 1,000,000 ms and a parsed server time of 990,000 ms give
            // 1,000,000 - 990,000 - 1000 = 9000 ms. Message and news parsing add this offset to
            // parsed server timestamps to get device times.
            this.serverTimeOffset = localTime - DisplayDate.parseServerTime(serverTimeStr) - 1000;
        }

        // Set even when no offset could be computed, so isLoaded does not show whether
        // serverTimeOffset is valid.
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

    public final String getVideoBaseUrl() {
        String retVal = "";

        // Index 1 needs at least two elements, so a null or short vector yields "" instead of an
        // exception. The other URL getters check their own index the same way.
        if ((fields != null) && (fields.size() > 1)) {
            retVal = (String) fields.elementAt(1);
        }

        return retVal;
    }

    public final String getAudioBaseUrl() {
        String retVal = "";

        if ((fields != null) && (fields.size() > 2)) {
            retVal = (String) fields.elementAt(2);
        }

        return retVal;
    }

    public final String getImageBaseUrl() {
        String retVal = "";

        if ((fields != null) && (fields.size() > 3)) {
            retVal = (String) fields.elementAt(3);
        }

        return retVal;
    }

    public final String getUploadUrl() {
        String retVal = "";

        if ((fields != null) && (fields.size() > 4)) {
            retVal = (String) fields.elementAt(4);
        }

        return retVal;
    }
    // Phone audio folder - never null

    public static void setPhoneAudioPath(String phoneAudioPath) {
        // A null argument is ignored and the previous path is kept, so the getters never return
        // null. Every path setter below uses the same guard.
        if (phoneAudioPath != null) {
            AppSettings.phoneAudioPath = phoneAudioPath;
        }
    }

    public static String getPhoneAudioPath() {
        return (AppSettings.phoneAudioPath);
    }

    public static void setPhoneVideoPath(String phoneVideoPath) {
        if (phoneVideoPath != null) {
            AppSettings.phoneVideoPath = phoneVideoPath;
        }
    }

    // Phone video folder - never null
    public static String getPhoneVideoPath() {
        return (AppSettings.phoneVideoPath);
    }

    public static void setPhoneImagePath(String phoneImagePath) {
        if (phoneImagePath != null) {
            AppSettings.phoneImagePath = phoneImagePath;
        }
    }

    // Phone image folder - never null
    public static String getPhoneImagePath() {
        return (AppSettings.phoneImagePath);
    }

    public static void setSdCardPath(String sdCardPath) {
        if (sdCardPath != null) {
            AppSettings.sdCardPath = sdCardPath;
        }
    }

    // Memory card root - never null
    public static String getSdCardPath() {
        return (AppSettings.sdCardPath);
    }

    public static void setSdAudioPath(String sdAudioPath) {
        if (sdAudioPath != null) {
            AppSettings.sdAudioPath = sdAudioPath;
        }
    }

    // Memory card audio folder - never null
    public static String getSdAudioPath() {
        return (AppSettings.sdAudioPath );
    }

    public static void setSdVideoPath(String sdVideoPath) {
        if (sdVideoPath != null) {
            AppSettings.sdVideoPath = sdVideoPath;
        }
    }

    // Memory card video folder - never null
    public static String getSdVideoPath() {
        return (AppSettings.sdVideoPath );
    }
    // Memory card image folder - never null

    public static void setSdImagePath(String sdImagePath) {
        if (sdImagePath != null) {
            AppSettings.sdImagePath = sdImagePath;
        }
    }

    public static String getSdImagePath() {
        return (AppSettings.sdImagePath );
    }
}
