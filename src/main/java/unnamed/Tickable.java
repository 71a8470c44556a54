/*
 * Contract for ticker-driven objects: tick reports whether to repaint, and getFocusRect gives the
 * focus area.
 */
package unnamed;

public interface Tickable {
	
	public boolean tick();
	
	public Rect getFocusRect();

}
