package com.solvitix.VicinityNews.UI;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;

import unnamed.AppHarness;
import unnamed.CompositeWidget;
import unnamed.NamedFlag;
import unnamed.NewsFixture;
import unnamed.PopupMenu;

/** Steps a user takes on the account screens: the main menu, keys, form items, what a screen shows. */
final class AccountSteps {
	private AccountSteps() {
	}

	/** The main screen (after the first-run questions), made current again. */
	static MainCanvas mainScreen() throws Exception {
		// refresh makes the main screen current again, even if another screen was left showing.
		NewsFixture.start().refresh();
		return (MainCanvas) AppHarness.waitForCurrent(MainCanvas.class);
	}

	/** Waits until the current screen has this title, and returns it. */
	static Displayable waitForTitle(final String title) throws Exception {
		NewsFixture.await(title + " shown", new AppHarness.Condition() {
			public boolean holds() {
				return title.equals(AppHarness.current().getTitle());
			}
		});
		return AppHarness.current();
	}

	/** Presses a game key (Canvas.FIRE, ...) on whatever is current, as the keypad does. */
	static void key(int gameAction) {
		// Sent through the emulator's display, so the key reaches whatever is current. The key
		// code is the device's mapping of the game action.
		MIDletBridge.getMIDletAccess().getDisplayAccess()
				.keyPressed(DeviceFactory.getDevice().getInputMethod().getKeyCode(gameAction));
	}

	/** Opens the Menu of the canvas shown and fires the entry with this label of the popup under root. */
	static void choose(CompositeWidget root, String label) throws Exception {
		MainCanvas canvas = (MainCanvas) AppHarness.current();
		AppHarness.command(canvas, "Menu");
		Vector items = (Vector) NewsFixture.field(find(root, PopupMenu.class, true), "items");
		int index = 0;
		// Each Down press moves the selection one entry, starting from the first entry.
		while (index < items.size() && !label.equals(((NamedFlag) items.elementAt(index)).getName())) {
			canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
			index++;
		}
		// Reaching the end means every entry was passed without a match, even though the Down keys
		// were already pressed.
		if (index == items.size()) {
			throw new AssertionError("no menu entry " + label);
		}
		canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
	}

	/** The screen the canvas shows (the widget tree's root). */
	static CompositeWidget controller(MainCanvas canvas) throws Exception {
		return (CompositeWidget) NewsFixture.field(canvas, "controller");
	}

	/** The last added widget of this type under root (only a visible one for a popup). */
	static CompositeWidget find(CompositeWidget root, Class type, boolean visible) throws Exception {
		// The visibility check casts to PopupMenu, so visible=true is only valid for popup types.
		if (type.isInstance(root) && (!visible || ((PopupMenu) root).isVisible())) {
			return root;
		}
		Vector children = (Vector) NewsFixture.field(root, "children");
		// A widget whose children list is null has no children to search. Children are searched
		// last to first, depth first.
		for (int i = null == children ? -1 : children.size() - 1; i >= 0; i--) {
			CompositeWidget found = find((CompositeWidget) children.elementAt(i), type, visible);
			if (null != found) {
				return found;
			}
		}
		return null;
	}

	/** The form item with this label or text. */
	static Item item(Form form, String text) {
		for (int i = 0; i < form.size(); i++) {
			Item item = form.get(i);
			if (text.equals(item.getLabel()) || (item instanceof StringItem && text.equals(((StringItem) item).getText()))) {
				return item;
			}
		}
		throw new AssertionError("no item " + text + " on " + form.getTitle());
	}

	/** Selects a form item, which runs its default command as FIRE on the phone does. */
	static void select(Item item) throws Exception {
		((ItemCommandListener) NewsFixture.field(item, "commandListener"))
				.commandAction((Command) NewsFixture.field(item, "defaultCommand"), item);
	}

	/** The app's screen behind a form: the object listening to its commands. */
	static Object listener(Displayable d) throws Exception {
		// getDeclaredMethod also finds a non-public method; setAccessible lets the call go
		// through.
		java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommandListener");
		m.setAccessible(true);
		return m.invoke(d);
	}

	/** The lines a profile view shows, one per row. */
	static String shown(EditProfileScreen screen) throws Exception {
		return NewsFixture.text(EditProfileScreen.getProfileFields(screen));
	}
}
