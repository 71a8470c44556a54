package unnamed;

final class LocationUpdateThread extends Thread {
    private final UiCallback task;
    private final MapScreen receiver;

    LocationUpdateThread(MapScreen location, UiCallback uiCallback) {
        this.receiver = location;
        this.task = uiCallback;
    }

    public final void run() {
        GeoPoint geoPoint = SettingsStore.getInstance().getLocation();
        if (SettingsStore.getInstance().isNotifyEnabled() && ((LocationMapScreen) this.receiver).currentLocation.isVisible()) {
            SettingsStore.getInstance().setLocation(((LocationMapScreen) this.receiver).currentLocation);
            geoPoint = ((LocationMapScreen) this.receiver).currentLocation;
        }
        this.receiver.locationListener.onLocationUpdate(geoPoint, SettingsStore.getInstance().getRetryCount());
        this.task.refresh2();
    }
}
