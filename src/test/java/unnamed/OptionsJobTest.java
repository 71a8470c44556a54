/*
 * Drives the Options form from the list view to check that each saved value reaches the code that
 * reads it. These are the news interval, the message interval (read back as a poll interval in
 * milliseconds) and the radius index, whose change reloads the list with fewer rows. A second test
 * feeds the message interval form refused entries and checks that each leaves the stored value as
 * it was, while zero is accepted. Forms are found by title and items are chosen by label prefix
 * through OptionsSteps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.solvitix.VicinityNews.UI.MainCanvas;

/** The Options screen's check intervals and search radius, each saved and read (GPS: GpsOptionJobTest). */
public class OptionsJobTest {

	@Test
	public void savedIntervalsAndRadiusReachTheirReaders() throws Exception {
		// The two items sit 0.005 and 0.03 degrees of latitude north of the stored point; the
		// radius chosen later keeps only the nearer one.
		NewsFixture.news(NewsFixture.LAT + 0.005, NewsFixture.LON, "Corner shop", "Half a km.", 1);
		NewsFixture.news(NewsFixture.LAT + 0.03, NewsFixture.LON, "Town hall", "Three km.", 1);
		NewsFixture.start();
		final ListViewScreen list = NewsFixture.listView();
		list.onCommand(BaseScreen.refreshCommand);
		// Three rows: one category header and both items, as both use category 1.
		OptionsSteps.awaitRows(list, 3);
		Form options = OptionsSteps.open(list);

		save(options, "3.", "Check for News", "7");
		assertEquals(7, SettingsStore.getInstance().getNewsInterval());
		assertEquals("Check for content every: 7 minute(s)", ((StringItem) options.get(4)).getText());

		save(options, "4.", "Check for Msgs", "3");
		// Three minutes become 3 * 60 * 1000 = 180000 ms.
		assertEquals(3 * 60 * 1000, SettingsStore.getInstance().createMessagePollInterval().getIntervalMillis());

		OptionsSteps.choose(options, "5.");
		Form range = OptionsSteps.form("News range setting");
		((ChoiceGroup) range.get(0)).setSelectedIndex(1, true);
		AppHarness.command(range, "Save");
		AppHarness.command(OptionsSteps.shown("Changed"), "OK");
		assertEquals(1, SettingsStore.getInstance().getRadiusIndex());
		// With radius index 1, two rows remain: the header and Corner shop.
		OptionsSteps.awaitRows(list, 2);
		assertEquals("Corner shop", ((NewsItem) OptionsSteps.rows(list).elementAt(1)).getLabel());

		AppHarness.command(options, "Back");
		AppHarness.waitForCurrent(MainCanvas.class);
	}

	@Test
	public void intervalFormTakesOnlyWholeMinutesFromZero() throws Exception {
		NewsFixture.start();
		OptionsSteps.choose(OptionsSteps.open(NewsFixture.listView()), "4.");
		Form form = OptionsSteps.form("Check for Msgs");
		int before = SettingsStore.getInstance().getMessageInterval();
		// A negative number and an empty entry must each raise an Error alert, return to the same
		// form and leave the stored interval unchanged.
		String[] refused = {"-5", ""};
		for (int i = 0; i < refused.length; i++) {
			((TextField) form.get(0)).setString(refused[i]);
			AppHarness.command(form, "Save");
			AppHarness.command(OptionsSteps.shown("Error"), "OK");
			OptionsSteps.shown("Check for Msgs");
			assertEquals(before, SettingsStore.getInstance().getMessageInterval());
		}
		((TextField) form.get(0)).setString("0");
		AppHarness.command(form, "Save");
		OptionsSteps.shown("Changed");
		assertEquals(0, SettingsStore.getInstance().getMessageInterval());
	}

	/** Chooses the item, enters the minutes and saves: the "Changed" alert leads back to the form. */
	private static void save(Form options, String item, String title, String minutes) throws Exception {
		OptionsSteps.choose(options, item);
		Form form = OptionsSteps.form(title);
		((TextField) form.get(0)).setString(minutes);
		AppHarness.command(form, "Save");
		AppHarness.command(OptionsSteps.shown("Changed"), "OK");
		OptionsSteps.shown("post by ME! Options");
	}
}
