/*
 * Draws a single image that spins in quarter turns while at least one source has marked it active.
 * setActive keeps a set of sources and derives running from it. advanceFrame steps the rotation on
 * a timer tick and reports when a repaint is due, and paint draws the current rotation centred on
 * the fixed point.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AnimatedIcon
{
	private int x = 0;
	private int y = 0;
	private Image image = null;
	private boolean running = false;
	private int frame = 0;
	private Vector activeSources = null;
	private int tick = 0;
	
	AnimatedIcon(final TopBar owner, final int x, final int y, final Image image)
	{
		this.x = x;
		this.y = y;
		this.image = image;
		this.activeSources = new Vector();
	}
	
	/**
	 * A null source is ignored, and adding the same source twice counts once, so a single removal
	 * clears it.
	 */
	final void setActive(final Object source, final boolean active)
	{
	    if (null != source)
	    {
			if (active)
			{
				if (!this.activeSources.contains(source))
				{
					this.activeSources.addElement(source);
				}
			}
			else
			{
				this.activeSources.removeElement(source);
			}
			
			if (this.activeSources.size() == 0)
			{
				this.running = false;
			}
			else
			{
			    this.running = true;
			}
	    }
	}
	
	final void paint(final Graphics g)
	{
		if (this.running)
		{
		    // frame is passed as the drawRegion transform, so the cycle 0, 5, 3, 6 is Sprite's
		    // none, rotate 90, rotate 180 and rotate 270.
		    g.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), this.frame, this.x, this.y, Graphics.HCENTER | Graphics.VCENTER);
        }
	}
	
	final boolean advanceFrame()
	{
		boolean dirty = false;
		
		if (this.running)
		{
			// The frame changes on every fourth call: ticks 0 to 2 only count up, and the call at
			// tick 3 resets the counter and advances.
			if (this.tick < 3)
			{
				this.tick++;
			}
			else
			{
				this.tick = 0;
				
				switch (this.frame)
				{
					case 6:
					    this.frame = 0;
						break;
						
					case 0:
						this.frame = 5;
						break;
						
					case 5:
					    this.frame = 3;
						break;
						
					case 3:
					    this.frame = 6;
						break;
				}
				dirty = true;
			}
		}
		return dirty;
	}

	static boolean isRunning(final AnimatedIcon icon)
	{
		return icon.running;
	}
}
