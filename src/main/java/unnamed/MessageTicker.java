/*
 * Scrolls a strip of text and image entries across a fixed-width area of the top bar, or shows an
 * icon when the strip is empty. addEntry lays the entries out left to right on a virtual strip.
 * advanceScroll moves the strip left on a timer and signals repaints, and paint draws the visible
 * entries, repeating the strip to fill the gap behind it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MessageTicker
{
    private int startX = 0;
    private int baseY = 0;
    private int width = 0;
	private Vector entries = null;
	private int offset = 0;
	private Image icon = null;
	private Font font = null;
    private int totalWidth = 0;
    private int pauseCounter = 0;
	
	public MessageTicker(final TopBar owner, final int offsetX, final int offsetY, final int y, final int width, final Image icon)
	{
		this.startX = offsetX;
		this.baseY = y;
		this.width = width;
		this.icon = icon;
		this.entries = new Vector();
		this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}
	
	final void setWidth(final int pixels)
	{
		this.width = pixels;
	}
	
	/**
	 * Entries sit 5 px apart: adding a 10 px string, then a 16 px image, gives lefts 0 and 15 and
	 * a totalWidth of 31. Null data is ignored, and any type other than Image or String takes zero
	 * width.
	 */
	final void addEntry(final Object data)
	{
	    if (null != data)
	    {
	        if (this.totalWidth > 0)
	        {
	            this.totalWidth += 5;
	        }
	        final int x = this.totalWidth;
			int width = 0;
			
			if (data instanceof Image)
			{
				width = ((Image) data).getWidth();
			}
			else if (data instanceof String)
			{
				width = this.font.stringWidth((String) data);
			}
			this.totalWidth += width;
	        final TickerEntry entry = new TickerEntry(this, data, x, width);
	        this.entries.addElement(entry);
	    }
	}
	
	final void clear()
	{
		this.entries.removeAllElements();
		this.totalWidth = 0;
		this.offset = 0;
	}
	
	final boolean advanceScroll()
	{
		boolean dirty = false;
		
		// Scrolls only when the strip is wider than the area. Every third call moves it 5 px left,
		// and once it has fully passed the left edge, offset returns to 0.
		if (this.totalWidth > this.width)
		{
			if (this.pauseCounter < 2)
			{
				this.pauseCounter++;
			}
			else
			{
				this.pauseCounter = 0;
				this.offset -= 5;
				
				if (this.offset + this.totalWidth <= 0)
				{
					this.offset = 0;
				}
				dirty = true;
			}
		}
		return dirty;
	}
	
	final void paint(final Graphics g)
	{
		if (this.entries.size() > 0)
		{
			int x = 0;
			boolean done = false;
			TickerEntry entry = null;

			g.setColor(0, 0, 0);
			g.setFont(this.font);
		
			// A strip that fits is pinned 5 px from the left and drawn once.
			if (this.totalWidth < this.width)
			{
			    this.offset = 5;
			}
			x = this.offset;
			
			while (!done)
			{
				int width = 0;
				
				for (int i = 0; i < this.entries.size(); i++)
				{
					entry = (TickerEntry) this.entries.elementAt(i);
					
					// Draws only entries that overlap 0..width, and remembers the right edge of
					// the last one drawn, so the next copy of the strip starts 25 px after it.
					if ((x + entry.left + entry.width > 0) && (x + entry.left < this.width))
					{
					    if (entry.value instanceof Image)
					    {
						    g.drawImage((Image) entry.value, x + entry.left, this.baseY, Graphics.LEFT | Graphics.VCENTER);
					    }
						else if (entry.value instanceof String)
						{
							g.drawString((String) entry.value, x + entry.left, this.baseY - this.font.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
						}
						width = entry.left + entry.width;
					}
					
					if ((x + entry.left >= this.startX) || (this.totalWidth < this.width))
					{
                        done = true;
						break;
					}
				}
				x += width + 25;
			}
	    }
		else
		{
		    // When the ticker is empty, the idle icon is drawn at x 5, vertically centred on
		    // baseY.
		    g.drawImage(this.icon, 5, this.baseY, Graphics.LEFT | Graphics.VCENTER);
		}
	}
}
