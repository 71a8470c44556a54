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
        if (SettingsStore.getInstance().isGpsEnabled() && this.receiver.owner.isVisible()) {
            SettingsStore.getInstance().setLocation(this.receiver.owner);
            geoPoint = this.receiver.owner;
        }
        this.receiver.menu.loadFeed(geoPoint, SettingsStore.getInstance().getRadiusIndex());
        this.task.refresh2();
    }
}
