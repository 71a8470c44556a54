/*
 * Holds one Image taken from the constructor's img argument.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ImageHolder
     {

	public Image image = null;

	public ImageHolder(ListItem itm, Image img, String guid, boolean isAvatar) {
		this.image = img;
		
	}
}
