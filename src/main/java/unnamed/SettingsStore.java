/*
 * Process-wide settings held in one lazily created instance and stored as a single binary record.
 * The constructor sets defaults and then reads the stored record. Most setters of persisted fields
 * call save, which deletes the store and writes every field again through writeState. readState
 * and writeState define the record layout, so their field order must stay identical.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class SettingsStore extends BinaryRecord {
    private static SettingsStore instance = null;
    private int mapZoom = 15;
    private int newsInterval;
    private int messageInterval;
    private boolean gpsEnabled = true;
    private boolean secondaryViewShown = false;
    /**
     * Not part of writeState, so it is false again whenever the instance is created.
     */
    private boolean debugMode = false;
    /**
     * Default location, used until a stored record replaces it.
     */
    private double latitude = 40.714;
    private double longitude = -74.006;
    private String lastMsgTime;
    private String city;
    private String state;
    private String country;
    private String deviceId;
    private int radiusIndex;
    private boolean termsAccepted = false;
    /**
     * -1 means no temporary interval is active; any other value is the interval to restore.
     */
    private int savedMessageInterval = -1;

    private SettingsStore() {
        this.newsInterval = 20;
        this.messageInterval = 10;
        this.city = "";
        this.state = "";
        this.country = "";
        this.deviceId = "";
        this.radiusIndex = 4;
        this.lastMsgTime = "0";
        RecordStoreHelper.getInstance().readRecord("SETTINGS_DATA", this);
    }

    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    /**
     * Replaces the stored record rather than updating it: the whole store is deleted and every
     * field is rewritten, so each saving setter costs a full write.
     */
    public final void save() {
        RecordStoreHelper.getInstance();
        RecordStoreHelper.deleteStore("SETTINGS_DATA");
        this.setCount(-1);
        RecordStoreHelper.getInstance().writeRecord("SETTINGS_DATA", this);
    }

    /**
     * Reads fields in exactly the order writeState writes them. Adding a field means changing both
     * methods at the same position, and a record in the old layout will then fail to read or be
     * misread.
     */
    public final void readState(DataInput dataInput) throws IOException {
        this.lastMsgTime = dataInput.readUTF();
        this.newsInterval = dataInput.readInt();
        this.radiusIndex = dataInput.readInt();
        this.mapZoom = dataInput.readInt();
        this.latitude = dataInput.readDouble();
        this.longitude = dataInput.readDouble();
        this.city = dataInput.readUTF();
        this.state = dataInput.readUTF();
        this.country = dataInput.readUTF();
        this.deviceId = dataInput.readUTF();
        this.messageInterval = dataInput.readInt();
        this.gpsEnabled = dataInput.readBoolean();
        this.secondaryViewShown = dataInput.readBoolean();
        this.termsAccepted = dataInput.readBoolean();
    }

    public final void writeState(DataOutput dataOutput) throws IOException {
        dataOutput.writeUTF(this.lastMsgTime);
        dataOutput.writeInt(this.newsInterval);
        dataOutput.writeInt(this.radiusIndex);
        dataOutput.writeInt(this.mapZoom);
        dataOutput.writeDouble(this.latitude);
        dataOutput.writeDouble(this.longitude);
        dataOutput.writeUTF(this.city);
        dataOutput.writeUTF(this.state);
        dataOutput.writeUTF(this.country);
        dataOutput.writeUTF(this.deviceId);
        dataOutput.writeInt(this.messageInterval);
        dataOutput.writeBoolean(this.gpsEnabled);
        dataOutput.writeBoolean(this.secondaryViewShown);
        dataOutput.writeBoolean(this.termsAccepted);
    }

    public final String getLastMsgTime() {
        return this.lastMsgTime;
    }

    public final void setLastMsgTime(String lastMsgTime) {
        // Saves only when the value changes; a null argument throws because equals is called on
        // it.
        if (!lastMsgTime.equals(this.lastMsgTime)) {
            new StringBuffer().append("Setting last msg time to ").append(lastMsgTime).toString();
            this.lastMsgTime = lastMsgTime;
            this.save();
        }
    }

    public final int getNewsInterval() {
        return this.newsInterval;
    }

    public final int getMessageInterval() {
        return this.messageInterval;
    }

    public final void setMessageInterval(int messageInterval) {
        // Equal values skip the save, as in setNewsInterval and setRadiusIndex; setMapZoom and the
        // location setters always save.
        if (messageInterval != this.messageInterval) {
            this.messageInterval = messageInterval;
            this.save();
        }
    }

    /**
     * Starts a temporary interval that endTempMessageInterval undoes. Only the first begin records
     * the original, so nested calls still restore it: with 10 stored, begin(2) then begin(1) keeps
     * 10 saved, and end sets 10 again. Each change is also saved, so a stop mid-override leaves
     * the temporary value stored.
     */
    public final void beginTempMessageInterval(int n) {
        if (this.savedMessageInterval == -1) {
            this.savedMessageInterval = this.messageInterval;
        }
        this.setMessageInterval(n);
    }

    /**
     * Leaves the interval unchanged when no temporary one is active, and always clears the marker.
     */
    public final void endTempMessageInterval() {
        if (this.savedMessageInterval != -1) {
            this.setMessageInterval(this.savedMessageInterval);
        }
        this.savedMessageInterval = -1;
    }

    public final PollInterval createMessagePollInterval() {
        // A new MinutesTimeout built on this store is returned on each call.
        return new MinutesTimeout(this);
    }

    public final void setNewsInterval(int newsInterval) {
        if (newsInterval != this.newsInterval) {
            this.newsInterval = newsInterval;
            this.save();
        }
    }

    public final int getRadiusIndex() {
        return this.radiusIndex;
    }

    public final void setRadiusIndex(int radiusIndex) {
        if (radiusIndex != this.radiusIndex) {
            this.radiusIndex = radiusIndex;
            this.save();
        }
    }

    public final void setMapZoom(int mapZoom) {
        this.mapZoom = mapZoom;
        this.save();
    }

    public final int getMapZoom() {
        return this.mapZoom;
    }

    public final void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.save();
    }

    public final void setLocation(GeoPoint geoPoint) {
        this.latitude = geoPoint.getLatitude();
        this.longitude = geoPoint.getLongitude();
        this.save();
    }

    public final GeoPoint getLocation() {
        return new GeoPoint(this.latitude, this.longitude);
    }

    /**
     * The first argument is not used; only the flag is stored and saved.
     */
    public final void setGpsEnabled(AbstractMovable abstractMovable, boolean gpsEnabled) {
        this.gpsEnabled = gpsEnabled;
        this.save();
    }

    public final boolean isGpsEnabled() {
        return this.gpsEnabled;
    }

    public final void setSecondaryViewShown(boolean secondaryViewShown) {
        this.secondaryViewShown = secondaryViewShown;
        this.save();
    }

    public final boolean isSecondaryViewShown() {
        return this.secondaryViewShown;
    }

    public final boolean isTermsAccepted() {
        return this.termsAccepted;
    }

    /**
     * The argument is ignored: acceptance is always recorded as true.
     */
    public final void markTermsAccepted(boolean termsAccepted) {
        this.termsAccepted = true;
        this.save();
    }

    /**
     * Neither saved nor part of the stored record.
     */
    public final void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public final boolean isDebugMode() {
        return this.debugMode;
    }

    public final String getCity() {
        return this.city;
    }

    /**
     * The city, state and country setters don't save; new values reach storage only at the next
     * save triggered by another setter.
     */
    public final void setCity(String city) {
        this.city = city;
    }

    public final String getState() {
        return this.state;
    }

    public final void setState(String state) {
        this.state = state;
    }

    public final String getCountry() {
        return this.country;
    }

    public final void setCountry(String country) {
        this.country = country;
    }
}
