package unnamed;

import static org.junit.Assert.assertNotNull;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

import com.solvitix.VicinityNews.UI.NewsSubmitForm;

/** Steps of the submit tests: the form opened from the main menu, its links, the item listed. */
final class SubmitSteps {
	private SubmitSteps() {
	}

	/** The MIDlet on its list, alice registered and logged in, "Submit New" chosen: the form. */
	static NewsSubmitForm openForm() throws Exception {
		System.setProperty("supports.video.capture", "true"); // as the start command passes them
		System.setProperty("supports.audio.capture", "true");
		System.setProperty("audio.encodings", "encoding=pcm");
		NewsFixture.start();
		NewsFixture.loggedIn("alice", "alicepw");
		NewsFixture.listView().onCommand(BaseScreen.submitNewCommand);
		// Otherwise the form that a previous test left current would be taken for the new one.
		settle(); // else the form a previous test left current is taken for the new one
		return (NewsSubmitForm) NewsFixture.field(AppHarness.waitForCurrent(Form.class), "listener");
	}

	/** Waits until the display has done every setCurrent asked so far (it queues them as events). */
	static void settle() throws InterruptedException {
		// callSerially runs after the display events already queued, so the latch opening shows
		// that every earlier setCurrent is done.
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(AppHarness.start()).callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		// Ten seconds without a run means the event thread is stuck, not merely slow.
		if (!done.await(10, TimeUnit.SECONDS)) {
			throw new AssertionError("display events never ran");
		}
	}

	/** FIRE on the form's link with this text ("Attach Image"...): its default command. */
	static void attach(Form form, String text) throws Exception {
		// The first StringItem whose text matches exactly wins. Its default command goes straight
		// to its listener, as FIRE would deliver it.
		for (int i = 0; i < form.size(); i++) {
			if (form.get(i) instanceof StringItem && text.equals(((StringItem) form.get(i)).getText())) {
				((ItemCommandListener) NewsFixture.field(form.get(i), "commandListener"))
						.commandAction((Command) NewsFixture.field(form.get(i), "defaultCommand"), form.get(i));
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	/** A field of the object, for use inside a wait condition. */
	static Object field(Object o, String name) {
		try {
			return NewsFixture.field(o, name);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Chooses the named item of a popup menu, as its listener hears it. */
	static void pick(PopupMenu menu, String label) throws Exception {
		Vector items = (Vector) NewsFixture.field(menu, "items");
		for (int i = 0; i < items.size(); i++) {
			// Unlike Widgets.choose, this takes the first item with the label whether or not it is
			// enabled.
			if (label.equals(((NamedFlag) items.elementAt(i)).getName())) {
				((MenuCommandListener) NewsFixture.field(menu, "listener")).onCommand((NamedFlag) items.elementAt(i));
				return;
			}
		}
		throw new AssertionError("no " + label);
	}

	/** Once the form is released (submitted), refreshes the list until the titled item is in it. */
	static NewsItem awaitItem(final NewsSubmitForm submit, final String title) throws Exception {
		final ListViewScreen screen = NewsFixture.listView();
		final NewsItem[] found = new NewsItem[1];
		NewsFixture.await(title + " submitted and listed", new AppHarness.Condition() {
			public boolean holds() {
				// A null displayable means the form was released. The rows are read only once the
				// list has finished loading.
				if (null != submit.getDisplayable() || !screen.newsList.isReady()) {
					return false;
				}
				Vector rows = NewsListJobTest.rows(screen);
				for (int i = 0; i < rows.size(); i++) {
					if (rows.elementAt(i) instanceof NewsItem && title.equals(((NewsItem) rows.elementAt(i)).getLabel())) {
						found[0] = (NewsItem) rows.elementAt(i);
						return true;
					}
				}
				// Not listed yet: ask for a refresh and look again on the next poll.
				screen.onCommand(BaseScreen.refreshCommand);
				return false;
			}
		});
		assertNotNull(found[0]);
		return found[0];
	}
}
