/*
 * Base for screens that show one Displayable on the display taken from their parent host. The
 * parent's display is captured once in the constructor; subclasses supply the Displayable and
 * refresh makes it current.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public abstract class Screen implements DisplayHost {
    private Display display;
    protected DisplayHost parent;

    public Screen(DisplayHost displayHost) {
        this.parent = displayHost;
        this.display = displayHost.getDisplay();
    }

    public void refresh() {
        this.display.setCurrent(this.getDisplayable());
    }

    public final Display getDisplay() {
        return this.display;
    }

    protected final DisplayHost getParent() {
        return this.parent;
    }

    public abstract Displayable getDisplayable();
}
