package unnamed;

public final class FetchLauncher {
	public final void startFetch(String title, String requestBody, String fixedParam1, String fixedParam2, GeocodingHandler callback) {
        (new LocationLookupThread(this, title, requestBody, fixedParam1, fixedParam2, callback)).start();
	}
}
