package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Implements the GoogleMercatorProjection algorithm for translating between
 * (latitude, longitude) coordinates and pixel(x, y) coordinates for standard
 * Google tiles.
 */

public final class MercatorProjection {

    private static MercatorProjection instance = null;
    private double[] pixelsPerLon = new double[18];
    private double[] pixelsPerLat = new double[18];
    private double[] origins = new double[18];

    private Image logo = null;

    public MercatorProjection() {

        // Zoom 17 gets a 256-pixel world, and each lower zoom index doubles it, so zoom 0 gets
        // 256·2^17.
        int e = 256;
        double f = 2 *Math.PI;
        for (int zoom=18; zoom-- > 0; ) {
        	pixelsPerLon[zoom]=e / 360.0;
        	pixelsPerLat[zoom]=e / f;
        	origins[zoom]=e / 2;
            e <<= 1;
        }
        try {
            // The logo stays null if the image cannot be loaded.
            logo = Image.createImage("/com/solvitix/Map/icons/powered_by_google.png");
        }catch (Exception e1) {
        }
        return;
    }

    public static MercatorProjection getInstance() {
        if(null == instance) {
            instance = new MercatorProjection();
        }
        return instance;
    }

    public double lonToPixelX(double lon, int zoom) {
	// Dividing by 256 gives tile units. For example, longitude 0 at zoom 17 gives 128/256 = 0.5.
	return (origins[zoom] + lon * pixelsPerLon[zoom]) / 256;
    }

    public double latToPixelY(double lat, int zoom) {
	double rad = lat * 0.017453292519943295D;
	double rad2 = rad * rad;
	// sine of the latitude by its Taylor series
	double f = rad * (1.0D - rad2 / 6
		* (1.0D - rad2 / 20
			* (1.0D - rad2 / 42
				* (1.0D - rad2 / 72 * (1.0D - rad2 / 110)))));
	double f2 = f * f;
	// inverse hyperbolic tangent of the sine by its series
	double f1 = 1.0D;
	// Horner form of atanh(s)/s = 1 + s²/3 + s⁴/5 + …, with terms up to the 47th power.
	for (int i = 49; i > 1; i -= 2)
	    f1 = 1.0D + (i - 2) * f2 / i * f1;

	f1 *= f;
	return (origins[zoom] - f1 * pixelsPerLat[zoom]) / 256;
    }

    public String tileUrl(int tx, int ty, int zoom) {
        return new StringBuffer().append("http://mt.google.com/mt?x=").
        append(tx).append("&y=").append(ty).append("&zoom=").append(zoom).toString();
    }



    /**
     * Calculates the longitude corresponding to the given pixel
     * x-coordinate. The inverse function is {@link #lonToPixelX}.
     */
    public double pixelXToLon(double x, int zoom) {
        return (256.0 * x - origins[zoom])	/ pixelsPerLon[zoom];
    }

    public int tileSize(int zoom) {
        // World width in tiles. Zoom 17 gives 1 and zoom 16 gives 2.
        return 1 << (17 - zoom);
    }

    /**
     * Calculates the latitude corresponding to the given pixel
     * y-coordinate. The inverse function is {@link #latToPixelY}.
     */
    public double pixelYToLat(double py, int zoom) {
        // Maps the tile-unit y to the Mercator value π·(1 − 2y/size), so the map centre gives 0.
        double f = Math.PI * (1.0D - py / tileSize(zoom) * 2.0D);
        // e^f by its Taylor series
        double ex = 1.0D;
        for (int iter = 20; iter >= 1; iter--)
            ex = f * ex / iter + 1.0D;
        // keep the arctangent argument at most 1
        double x = ex >= 1.0D ? 1.0D / ex : ex;

        double x2 = x * x;
        double y = x;
        double iterx = -1.0D;
        for (int iter = 1; iter < 49; iter += 2) {
            y += iterx * x2 * x / (iter + 2);
            x2 = x2 * x * x;
            iterx = -iterx;
        }

        //subsitute 1/y
        if (ex >= 1.0D)
            y = 1.5707963267948966D - y;
        // 2·atan(e^f) − π/2, converted to degrees.
        return 57.29577951308232D * (y * 2.0D - 1.5707963267948966D);
    }

    public String getMapType() {
        return "MAPG";
    }

    /**
     * Returns the image with the address-tag of
     * powered by Google.
     */
    public Image getLogo() {
        return logo;
    }
}
