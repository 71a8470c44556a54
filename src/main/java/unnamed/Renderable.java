/*
 * Base for drawable objects that keep the RequestContext owning them. Subclasses paint at a
 * position and width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Renderable {

	private final RequestContext owner;
	
	protected Renderable(int id, int idx, RequestContext owner) {
		this.owner = owner;
	}
	
	public abstract void paint(int x, int y, int width, Graphics g);
	
	public final RequestContext getOwner() {
		return owner;
	}
	
}
