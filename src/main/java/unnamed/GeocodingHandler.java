/*
 * Callbacks for a geocoding lookup: a text message, resolved coordinates, or cancellation.
 */
package unnamed;

public interface GeocodingHandler {
    void onMessage(String message);

    void onLocation(double latitude, double longitude);

    void onCancelled();
}
