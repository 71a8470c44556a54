package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 
 * It has some default implementation. It can have its children and receive
 * the notifications of the events. At the same time, it can change its
 * children, show them, paint them.
 */

public abstract class CompositeWidget {
	public CompositeWidget() {
	}

	protected abstract boolean handleKeyDown(int gameAction, int keyCode);

	protected abstract boolean handleKeyUp(int gameAction, int keyCode);

	protected abstract boolean handleAction(int commandAction);

	protected boolean handleKeyEvent(int gameAction, int keyCode) {
		return this.handleKeyDown(gameAction, keyCode);
	}

	protected void onActiveChanged(boolean isActive) {
	}

	private Vector children = null;

	/**
	 * insert one child at the specified index, unless it is already present or
	 * the index is past the end
	 * 
	 * @param index
	 * @param child
	 */
	public final void insertChild(int index, CompositeWidget child) {
		if (null == children) {
			children = new Vector();
		}
		// Duplicates are ignored, and an index past the end inserts nothing without any error.
		if (!children.contains(child) && index <= children.size()) {
			children.insertElementAt(child, index);
		}
	}

	/**
	 * append a child
	 * 
	 * @param child
	 */
	public final void addChild(CompositeWidget child) {
		if (null == children) {
			children = new Vector();
		}
		if (!children.contains(child)) {
			children.addElement(child);
		}
	}

	public final int indexOfChild(CompositeWidget child) {
		if (null == children) {
			return -1;
		}
		return children.indexOf(child);
	}

	public final void removeAllChildren() {
		if (null != children)
			children.removeAllElements();
	}

	/**
	 * 
	 * @param child
	 *            CompositeWidget
	 */
	public final void removeChild(CompositeWidget child) {
		if (null != children && null != child) {
			children.removeElement(child);
		}

	}

	/**
	 * Make any event during the lifetime of a CompositeWidget be handled by the
	 * widget. It is called by its parent or the canvas of which it is a member.
	 * The event is firstly handled by the children, then the widget itself.
	 * 
	 * @param gameAction
	 * @param keyCode
	 * @param commandAction
	 * @param eventType
	 */
	public final boolean handleEvent(int gameAction, int keyCode,
			int commandAction, int eventType) {
		boolean handled = false;
		if (children != null) {
			int size = children.size();
			CompositeWidget section = null;
			// the most recently added child gets the event first.
			for (int i = size - 1; i >= 0; --i) {
				section = (CompositeWidget) (children.elementAt(i));
				handled = section.handleEvent(gameAction, keyCode, commandAction,
						eventType);
				if (handled) {
					break;
				}
			}
		}
		// The widget's own handlers run only when no child handled the event.
		if (!handled) {
			// 1: key up, 2: key down, 3: game action, 4: key pressed
			switch (eventType) {
			case 1:
				handled = handleKeyUp(gameAction, keyCode);
				break;
			case 2:
				handled = handleKeyDown(gameAction, keyCode);
				break;
			case 3:
				handled = handleAction(commandAction);
				break;
			case 4:
				handled = handleKeyEvent(gameAction, keyCode);
				break;
			}
		}
		return handled;
	}

	/**
	 * Paints this widget, then its children.
	 * 
	 * @param g
	 */
	public final void paintAll(Graphics g) {

		paint(g);
		if (children != null) {
			int size = children.size();
			CompositeWidget section = null;
			// paint in the order in which the children were added.
			for (int i = 0; i < size; ++i) {
				section = (CompositeWidget) (children.elementAt(i));

				section.paintAll(g);
			}
		}

	}

	public void refresh() {

	}

	/**
	 * Paints this widget itself, without its children.
	 */
	public abstract void paint(Graphics g);

	/**
	 * Propagates only to descendants; this widget's own onActiveChanged is not called.
	 */
	public final void setActive(boolean isActive) {

		if (children != null) {
			int size = children.size();
			CompositeWidget section = null;
			for (int i = 0; i < size; ++i) {
				section = (CompositeWidget) (children.elementAt(i));

				// The child's subtree is updated before the child itself is notified.
				section.setActive(isActive);
				section.onActiveChanged(isActive);
			}
		}
	}
}
