/*
 * A geographic point that also carries a screen position and a count. The second constructor
 * copies latitude and longitude from an existing point.
 */
package unnamed;

public class PageRange extends GeoPoint {
    private int screenX = 0;
    private int screenY = 0;
    private int count = 0;
    
    public PageRange() {
        super();
    }

    public PageRange(GeoPoint center) {
        super();
        super.latitude = center.getLatitude();
        super.longitude = center.getLongitude();
    }

    public final void setScreenPosition(final int _x, final int _y) {
        screenX = _x;
        screenY = _y;
    }

    public final int getScreenX() {
        return screenX;
    }

    public final int getScreenY() {
        return screenY;
    }


    public final void setCount(final int _count) {
        count = _count;
    }


    /**
     * Returns the value stored by setCount; no separate id field exists.
     */
    public final int getId() {
        return count;
    }
}
