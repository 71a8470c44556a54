/*
 * Runs each location lookup on a new LocationLookupThread, handing it the callback.
 */
package unnamed;

public final class FetchLauncher {
	public final void startFetch(String city, String state, String zip, String country, GeocodingHandler callback) {
        (new LocationLookupThread(this, city, state, zip, country, callback)).start();
	}
}
