package unnamed;

/**
 * Extends GeoPoint so that a page request also carries the centre position.
 */
public class PageRange extends GeoPoint {
    private int start = 0;
    private int end = 0;
    private int count = 0;
    
    public PageRange() {
        super();
    }

    public PageRange(GeoPoint center) {
        super();
        super.latitude = center.getLatitude();
        super.longitude = center.getLongitude();
    }

    public final void setRange(final int _start, final int _end) {
        start = _start;
        end = _end;
    }

    public final int getStart() {
        return start;
    }

    public final int getEnd() {
        return end;
    }


    public final void setCount(final int _count) {
        count = _count;
    }


    /**
     * Returns the value set by setCount.
     */
    public final int getId() {
        return count;
    }
}
