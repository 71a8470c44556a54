/*
 * Background thread that gives the map model a new position and refreshes the screen's location
 * only while the model's isLoadingFor still reports this thread.
 */
package unnamed;

final class LocationThread extends Thread {
    private final ScoopMapScreen mapScreen;
    private final double latitude;
    private final double longitude;
    
    LocationThread(ScoopMapScreen mapScreen, double latitude, double longitude) {
        this.mapScreen = mapScreen;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final void run() {
    	mapScreen.mapModel.setPosition(latitude, longitude, this);
        if (mapScreen.mapModel.isLoadingFor(this)) {
            mapScreen.refreshLocation();
        }
    }
 }
