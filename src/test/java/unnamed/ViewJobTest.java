package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.solvitix.VicinityNews.UI.MainCanvas;
import com.solvitix.VicinityNews.UI.TextViewCanvas;

/** The popup menu's list/map switch, remembered for the next start; the hidden viewer. */
public class ViewJobTest {

	@Test
	public void menuSwitchesListAndMapAndTheChoiceIsReadBackFromTheRecordStore() throws Exception {
		MainCanvas canvas = NewsFixture.start();
		ListViewScreen list = NewsFixture.listView();
		// Two DOWNs from the menu's first row reach the map entry; three reach the list entry.
		choose(canvas, 2);
		assertSame(NewsFixture.field(AppHarness.start(), "secondaryView"), NewsFixture.field(canvas, "controller"));
		// Read back through a new SettingsStore, so the value must have come from the record store
		// and not from memory.
		assertTrue(reread().isSecondaryViewShown());
		choose(canvas, 3);
		assertSame(list, NewsFixture.field(canvas, "controller"));
		assertFalse(reread().isSecondaryViewShown());
	}

	@Test
	public void threeStarsOrHashesOpenTheViewerOnlyWithTheDebugSetting() throws Exception {
		MainCanvas canvas = NewsFixture.start();
		// Without the debug setting, three stars leave the main canvas current.
		press(canvas, Canvas.KEY_STAR, 3);
		assertSame(canvas, AppHarness.current());
		AppSettings.getInstance().setDebugEnabled("true");
		int[] keys = {Canvas.KEY_STAR, Canvas.KEY_POUND};
		for (int i = 0; i < keys.length; i++) {
			// With debug on, three stars and three hashes each open the viewer; its Ok goes back
			// to the main canvas.
			press(canvas, keys[i], 3);
			AppHarness.command(AppHarness.waitForCurrent(TextViewCanvas.class), "Ok");
			AppHarness.waitForCurrent(MainCanvas.class);
		}
	}

	/** Menu, then DOWN to the row and FIRE, as the soft key and the joystick would. */
	private static void choose(MainCanvas canvas, int row) throws Exception {
		AppHarness.command(canvas, "Menu");
		for (int i = 0; i < row; i++) {
			NewsFixture.key(Canvas.DOWN);
		}
		NewsFixture.key(Canvas.FIRE);
	}

	private static void press(MainCanvas canvas, int key, int times) {
		for (int i = 0; i < times; i++) {
			canvas.keyPressed(key);
			canvas.keyReleased(key);
		}
	}

	/** The settings as a new start of the MIDlet reads them: a new SettingsStore from the record store. */
	private static SettingsStore reread() throws Exception {
		Field instance = SettingsStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Dropping the cached instance makes getInstance build a new one. That new one stays for
		// later tests.
		instance.set(null, null);
		return SettingsStore.getInstance();
	}
}
