/*
 * Movable whose coordinates and visibility are set once at construction.
 */
package unnamed;

/** Default location at 40.714, -74.006 */
public final class DefaultLocation extends AbstractMovable {

    public DefaultLocation() {
        latitude = 40.714;
        longitude = -74.0060;
        visible = true;
    }
}
