/*
 * Public holder for one thumbnail's image, index, offset, label and selection flag. The icon
 * starts null and is set separately.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ThumbnailInfo
{
	public Image image;
	public int index;
	public int offset;
	public String label;
	public Image icon = null;
	public boolean selected = false;

	public ThumbnailInfo(ListItem item, Image image, int index, int offset, String label, boolean selected)
	{
		this.image = image;
		this.index = index;
		this.offset = offset;
		this.label = label;
		this.selected = selected;
	}
}
