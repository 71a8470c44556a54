/*
 * Gives access to a Display, its current Displayable, and a way to refresh the screen.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public interface DisplayHost {
	public void refresh();
	public Display getDisplay();
	public Displayable getDisplayable();
}
