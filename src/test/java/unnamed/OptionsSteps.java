package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/** Steps through the Options screen and its forms as the soft keys and FIRE would. */
final class OptionsSteps {
	private OptionsSteps() {
	}

	/** Chooses Options in the given screen's menu and returns the options form. */
	static Form open(BaseScreen screen) throws Exception {
		screen.onCommand(BaseScreen.optionsCommand);
		// The Options form's title is what tells that the screen has opened.
		return form("post by ME! Options");
	}

	/** FIRE on the form's item whose label starts with the given text: its default command. */
	static void choose(Form form, String label) throws Exception {
		for (int i = 0; i < form.size(); i++) {
			Item item = form.get(i);
			// Items without a label are skipped, and the first label with this prefix wins. A
			// prefix ending in '.' keeps "1." from matching "10.".
			if (null != item.getLabel() && item.getLabel().startsWith(label)) {
				((ItemCommandListener) NewsFixture.field(item, "commandListener"))
						.commandAction((Command) NewsFixture.field(item, "defaultCommand"), item);
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	/** Waits until a form or alert with this title is current, and returns it. */
	static Displayable shown(final String title) throws Exception {
		NewsFixture.await(title, new AppHarness.Condition() {
			public boolean holds() {
				Displayable d = AppHarness.current();
				// No screen may be current while one screen gives way to another.
				return null != d && title.equals(d.getTitle());
			}
		});
		// Returns whatever is current after the wait, which another thread may already have
		// changed.
		return AppHarness.current();
	}

	static Form form(String title) throws Exception {
		return (Form) shown(title);
	}

	/** The rows of the list view: category headers and news items. */
	static Vector rows(ListViewScreen list) {
		try {
			Vector rows = (Vector) NewsFixture.field(list.newsList, "items");
			return null == rows ? new Vector() : rows;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the list view is loaded with this many rows. */
	static void awaitRows(final ListViewScreen list, final int count) throws InterruptedException {
		NewsFixture.await(count + " rows", new AppHarness.Condition() {
			public boolean holds() {
				// Both checks are needed, because the rows can fill before the list reports ready.
				return list.newsList.isReady() && rows(list).size() == count;
			}
		});
	}
}
