package unnamed;

final class LocationUpdateThread extends Thread {
    private final UiCallback task;
    private final ListViewScreen receiver;

    LocationUpdateThread(ListViewScreen location, UiCallback uiCallback) {
        this.receiver = location;
        this.task = uiCallback;
    }

    public final void run() {
        GeoPoint geoPoint = SettingsStore.getInstance().getLocation();
        if (SettingsStore.getInstance().isNotifyEnabled() && this.receiver.owner.isVisible()) {
            SettingsStore.getInstance().setLocation(this.receiver.owner);
            geoPoint = this.receiver.owner;
        }
        this.receiver.menu.loadFeed(geoPoint, SettingsStore.getInstance().getRetryCount());
        this.task.refresh2();
    }
}
