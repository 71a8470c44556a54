/*
 * Background thread that loads the map model, then refreshes the news list and redraws only while
 * the model's isLoadingFor still reports this thread.
 */
package unnamed;

final class LoadThread extends Thread {
    private final UiCallback callback;
    private final ScoopMapScreen mapScreen;

    LoadThread(ScoopMapScreen mapScreen, UiCallback callback) {
        this.mapScreen = mapScreen;
        this.callback = callback;
    }

    public final void run() {
        // Exceptions from loadMap are caught so the check below still runs.
        try {
        	mapScreen.mapModel.loadMap(this);
        } catch (Exception e) {
            e.toString();
        }

        if (mapScreen.mapModel.isLoadingFor(this)) {
        	mapScreen.newsList.refreshItems();
            callback.refresh2();
        }
    }
}
