/*
 * Draws map markers: the MapView projects each position to screen coordinates, then the image is
 * drawn centred there if that point is on screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteRenderer
{
	private MapView tracker = null;
	
	public SpriteRenderer(final MapView t)
	{
		this.tracker = t;
	}
	
	/**
	 * correctionY shifts the image vertically: a 16x16 image at screen (100, 50) with correctionY
	 * -8 gets its top-left corner at (92, 34).
	 */
	public final void drawCentered(final Graphics g, final PageRange latLon, final Image image, final int correctionY)
	{
	    tracker.latLonToScreen(latLon);

        if (tracker.isOnScreen(latLon))
		{
			g.drawImage(image, latLon.getScreenX() - image.getWidth() / 2, latLon.getScreenY() - image.getHeight() / 2 + correctionY, Graphics.LEFT | Graphics.TOP);
		}
	}
}
