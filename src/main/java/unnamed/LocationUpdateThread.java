/*
 * Background refresh of the news list. It chooses between the stored location and a live one,
 * loads the feed for that point and the stored radius index, then tells the UI callback to
 * refresh.
 */
package unnamed;

final class LocationUpdateThread extends Thread {
    private final UiCallback callback;
    private final ListViewScreen receiver;

    LocationUpdateThread(ListViewScreen screen, UiCallback callback) {
        this.receiver = screen;
        this.callback = callback;
    }

    public final void run() {
        GeoPoint geoPoint = SettingsStore.getInstance().getLocation();
        // The live position is used only when GPS is enabled in settings and the receiver's
        // location provider reports visible; it is also stored, which saves the settings at once.
        if (SettingsStore.getInstance().isGpsEnabled() && this.receiver.locationProvider.isVisible()) {
            SettingsStore.getInstance().setLocation(this.receiver.locationProvider);
            geoPoint = this.receiver.locationProvider;
        }
        this.receiver.newsList.loadFeed(geoPoint, SettingsStore.getInstance().getRadiusIndex());
        this.callback.refresh2();
    }
}
