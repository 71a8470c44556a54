package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list row built from an optional title, an icon and a hint. Height and width accumulate as the
 * setters run, so set each part only once.
 */
public final class ListItem {

	private String title = null; 	// item title
	private Object icon = null; 		// item icon
	private String hint = null; 		// item hint
	private Vector titleLines = null;	// wrapped lines of the title
	private Vector hintLines = null;	// wrapped lines of the hint
	
	
	// item height
	private int m_height = 0; 
	
	// shaded
	private boolean m_shaded = false; 
	
	private int width = 0;
	
	private int y = 0;
	
	// the draw x location wanted
	private int x = 1;
	
	private int maxWidth = 0;		
	
	// displayed or not
	private boolean m_visible = true; 
	
	// string to be greyed out or not
	private boolean m_grey = false; 
	
	// is it multi-line or not
	private boolean m_multiline = false; 
	
	private Font m_font = null;
	
	private Font m_titleFont = null;
	
	// default font line height
	private int m_defaultFontH = 0;
	
	/**
	 * -1 means no custom colour, and paint then draws the hint in blue. The grey flag overrides
	 * both.
	 */
	private int m_textClr = -1;
	
	// attached data
	private Object m_tag = null;
	
	public ListItem(boolean visible, 
					Font font,
					boolean multiline,
					int maxWidth) {
		
		m_visible = visible;
		m_multiline = multiline;
		
		setFont(font);
		// This is read after setFont, because setFont replaces a null font with a small plain
		// proportional font.
		m_defaultFontH = m_font.getHeight();

		this.maxWidth = maxWidth;
		
		m_titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}
	
	public final Object getTag() { 
		return m_tag;
	}	
	
	public final void setTextColor(int clr) {
		m_textClr = clr;
	}	
	
	public final void setFont(Font font) {
		
		if(null == font) {
			
			m_font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		} else {
			
			m_font = font;
		}
	}	
	
	public final void setTag(Object info) {
		m_tag = info;
	}
	
	// check if this item is visible or not.
	public final boolean isVisible()
	{
		return m_visible;
	}


	public final int getY() {
		return y;
	}
	
	// set y
	public final void setY(int y)
	{
		this.y = y;
	}
	
	// set x offset
	public final void setX(int x)
	{
		this.x = x;
	}
	

	// shades or unshades this item.
	public final void setShaded(boolean b) {
		m_shaded = b;
	}
	
	// check if this item is shaded or not.
	public final boolean isShaded()
	{
		return m_shaded;
	}
	

	// returns current pixel height of this item.
	public final int getHeight() {
		return m_height;
	}

	// returns the pixel width of this item as concatenation of 
	// its image and string elements, if any
	public final int getWidth() {
		
		return width;
	}
	

	// sets this item as greyed out. 
	public final void setGrayed(boolean b) {
		m_grey = b;
	}

	// check if this item is virtual image or not.		
	public final boolean isVirtualImage() {
		boolean virtualImg = false;
		if(icon instanceof ThumbnailInfo)
		{				
			virtualImg = true;
		}
		return virtualImg;
	}
		
	// get image	
	public final Image getImage() {
		Image img = null;
		if(null != icon) {
			
			if(icon instanceof Image) {
				
				img = (Image)icon;
			} else if(icon instanceof ThumbnailInfo) {
				
				img = loadVirtualImage(((ThumbnailInfo)icon));				
			}
		}			
		return img;
	}
	
	// An item without a title, such as a file browser row, is named by its hint.
	public final String getTitle() {
		return null != title ? title : hint;
	}

	// loads the virtual image if it has not been loaded yet
	public final boolean ensureVirtualImage() {
		
		// Returns true whenever a load was attempted, even if it failed. A failed load leaves icon
		// null, so the next call tries again.
		boolean loading = false;
		
		if((icon instanceof ThumbnailInfo)
			&&
			(null == ((ThumbnailInfo)icon).icon))
		{
			loadVirtualImage(((ThumbnailInfo)icon));
			loading = true;
		}

		return loading;
	}
	
	// render this item in the given graphics context, with respect 
	// to the given vertical offset
	public final void paint(Graphics g, int baseY) {	
		int xPos = x;
		int yPos = y;
		int h = m_height;
		
		// drawing title first
		if(null != title) {			
			
			// if multiline
			if(m_multiline && null != titleLines) {				
				
				int paintH = TextWrapper.drawLines(g, titleLines, 0, 
						m_titleFont, 0, h, xPos, baseY + yPos);
				
				yPos += paintH;						
				h -= paintH;
				
			} else {
			
				g.setColor(0x000000);
				g.setFont(m_titleFont);
				g.drawString(title, xPos, baseY + yPos, Graphics.TOP | Graphics.LEFT);
				yPos += m_font.getHeight();
				h -= m_font.getHeight();
			}
		}			
		
		// drawing icon image
		if(null != icon) {			
			
			Image img = null;
			if(icon instanceof Image) {				
				
				img = (Image)icon;
			} else if(icon instanceof ThumbnailInfo) {
				
				// A loaded thumbnail is drawn in place of the placeholder image passed to
				// setVirtualImage.
				img = ((ThumbnailInfo)icon).icon;
				
				if(null == img) {
					img = ((ThumbnailInfo)icon).image;
				}
			} else if(icon instanceof ImageHolder) {		
				img = ((ImageHolder)icon).image;
			}
				
			if(null != img) {
				
				// The icon is centred in the height left after the title, and the hint starts to
				// the right of it.
				g.drawImage(img, xPos, baseY + yPos + h / 2, Graphics.LEFT | Graphics.VCENTER);				
				xPos += img.getWidth();
			}			
		}
		
		int color = 0x0000FF;
		// Grey wins over a custom colour. ScrollableList greys the selected row, so its text shows
		// black on the highlight.
		if(m_grey) {
			
			color = 0;
		} else if(-1 != m_textClr) {			
			color = m_textClr;			
		} 
		
		// drawing hint
		g.setFont(m_font);

		// draw each line
		if(m_multiline) {
			
			int paintH = TextWrapper.drawLines(g, hintLines, color, 
					m_font, 0, h, xPos, baseY + yPos);
		} else {
			// drawing hint
			if(null != hint) {
				
				g.setColor(color);	
				xPos += 1;
				// Centres one line in the row. For example, a 24 px row with a 14 px font starts
				// the text 5 px down.
				g.drawString(hint, xPos, 
					baseY + yPos + (h - m_defaultFontH) / 2, 
					Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	public final boolean clearVirtualImage() {
		// Returns true only when a thumbnail had no loaded image. Dropping a loaded image returns
		// false, and so does any other icon type.
		boolean cleard = false;
		if(null != icon) {
			
			if(icon instanceof ThumbnailInfo) {
								
				if(null == ((ThumbnailInfo)icon).icon) {
					
					cleard = true;
				} else {
					
					((ThumbnailInfo)icon).icon = null;
					
					StringBuffer l_loadtSb = new StringBuffer("clean virtual image =");
					l_loadtSb.append(((ThumbnailInfo)icon).label);				

					String l_load = l_loadtSb.toString();
				}
			}
		}	
		return cleard;
	}	
	
	// Loads the virtual image, either from its url or from the resources,
	// and caches it; returns the cached image if already loaded.
	private static Image loadVirtualImage(ThumbnailInfo ti)
	{			
		// The selected flag chooses URL loading over the resource loader. A failed load is not
		// cached, so the next call retries.
		Image img = null;
		
		if(null == ti.icon) {
			
			if(ti.selected) {
				
				img = ImageUtils.loadImageFromUrl(ti.label);
			} else {				
					img = 
						ResourceLoader.getInstance().loadImage(
								ti.label, ti.index, ti.offset);
			}
			
			// if load successfully
			if(null != img) {
				
				ti.icon = img;
				
				StringBuffer l_loadtSb = new StringBuffer("set virtual image =");
				l_loadtSb.append(ti.label);				

				String l_load = l_loadtSb.toString();
			} 
			
		} else {
			
			img = ti.icon;
		}
		
		return img;			
	}	
		
	// sets the item title or name string. 
	public final void setTitle(String title)
	{		
		// update the height for drawing in rectangle
		this.title = title;
		
		// when need multi-line display
		if (m_multiline)
		{
			// calculates line properly wrapped according to the content size
			titleLines = new Vector();			
			// The title adds to the height, while the icon and hint setters take the maximum, so
			// call order matters. A 12 px title followed by a 20 px icon gives 24; the icon first
			// gives 36.
			int h = 
				TextWrapper.wrapText(titleLines, title, m_titleFont, 0, maxWidth);			
			
			// add the calucated height
			m_height += h;			
		}
		else
		{
			m_height += m_defaultFontH;
		}
	}
	
	// Sets the image to be displayed with this item. 
	public final void setIcon(Image image) {
		icon = image;
		
		// The +4 adds padding around the image, and the extra 1 px is the gap before the hint.
		if(null != image) {
			
			// update the height for drawing in rectangle
			m_height = Math.max(image.getHeight() + 4, m_height);

			// update width
			width += 1 + image.getWidth();
		}
	}
	
	// sets the label associated with this item. 
	public final void setHint(String hint)
	{
		this.hint = hint;
			
		if(m_multiline)
		{
			// calculates line properly wrapped according to the content size
			hintLines = new Vector();
			// The extra pixel is the gap after the icon, and wrapping uses the width that remains.
			// For example, maxWidth 176 with a 32 px icon wraps at 176 - 34 = 142.
			width++;
			
			// update width
			int h = 
				TextWrapper.wrapText(hintLines, hint, m_font, 0, maxWidth - width);
			
			// check if need to change height
			m_height = Math.max(h, m_height);
			
			// add more width, may incorrect in m_multiline
			width += m_font.stringWidth(hint);
		}
		else 
		{
			// Use the max height
			m_height = Math.max(m_defaultFontH, m_height);	
			// add more width
			width += 1 + m_font.stringWidth(hint);
		}
	}
	
	// sets a virtual image to be displayed with this item; the real image
	// is loaded on demand
	public final void setVirtualImage(Image image, int w, int h, 
			String urlStr,boolean fromUrl) {
		
		// Reserves w by h before the real image loads, so the row keeps its size when the
		// thumbnail arrives.
		icon = new ThumbnailInfo(this, image, w, h, urlStr, fromUrl);
		
		// update the height for drawing in rectangle
		m_height = Math.max(h + 4, m_height);

		// update width
		width += w + 1;
	}	
	
	// sets an image holder with the given image and url as the icon
	public final void setImage(final Image image, final String url, final boolean isThumbCreate) {
		
		// image must not be null, because its size is read here. Unlike setIcon, no padding is
		// added to the height.
		icon = new ImageHolder(this, image, url, isThumbCreate);
		
		// update the height for drawing in rectangle
		m_height = Math.max(image.getHeight(), m_height);

		// update width
		width += 1 + image.getWidth();		
	}
	
}
