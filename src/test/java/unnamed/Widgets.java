package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

import com.solvitix.VicinityNews.UI.MainCanvas;

/** The app's own widgets as a user meets them on the main canvas: its screen, menus and dialogs. */
final class Widgets {
	/** The screen the main canvas shows, once the canvas is back on the display. */
	static CompositeWidget screen() throws InterruptedException {
		return (CompositeWidget) field(AppHarness.waitForCurrent(MainCanvas.class), "controller");
	}

	/** The last child of the given type (a composer, a dialog) on the widget, or null. */
	static CompositeWidget child(CompositeWidget w, Class type) {
		Vector children = (Vector) field(w, "children");
		// Searched from the end, so the most recently added child of the type wins.
		for (int i = children.size() - 1; i >= 0; i--) {
			if (type.isInstance(children.elementAt(i))) {
				return (CompositeWidget) children.elementAt(i);
			}
		}
		return null;
	}

	/** Chooses an enabled item of the widget's popup menu, as its listener hears it. */
	static void choose(CompositeWidget w, String label) {
		// A widget without a popup menu gives null here, and field then fails with a
		// NullPointerException.
		PopupMenu menu = (PopupMenu) child(w, PopupMenu.class);
		Vector items = (Vector) field(menu, "items");
		for (int i = 0; i < items.size(); i++) {
			NamedFlag item = (NamedFlag) items.elementAt(i);
			// Disabled items are skipped, so a greyed-out label ends in the AssertionError below.
			if (label.equals(item.getName()) && item.isEnabled()) {
				((MenuCommandListener) field(menu, "listener")).onCommand(item);
				return;
			}
		}
		throw new AssertionError("no enabled " + label + " on " + w);
	}

	/** Waits until the widget shows a dialog, and returns it. */
	static MessageDialog awaitDialog(final CompositeWidget w) throws InterruptedException {
		MessagingSteps.await(new AppHarness.Condition() {
			public boolean holds() {
				return null != child(w, MessageDialog.class);
			}
		});
		// Looked up again after the wait, so a dialog added in between is the one returned.
		return (MessageDialog) child(w, MessageDialog.class);
	}

	static Object field(Object o, String name) {
		// getDeclaredField sees only one class, so the search climbs to superclasses. A field in a
		// subclass hides one of the same name further up.
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (Exception e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name + " in " + o);
	}
}
