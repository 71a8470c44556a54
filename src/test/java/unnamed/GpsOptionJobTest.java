package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import com.solvitix.VicinityNews.UI.LocationConfirmCanvas;
import com.solvitix.VicinityNews.UI.MainCanvas;
import com.solvitix.VicinityNews.UI.TermsAgreementCanvas;

/**
 * GPS On/Off: with a fix from the GPS stand-in the list loads at the GPS
 * position; a location set by hand turns GPS off; Options shows GPS On/Off and GPS On moves the list back.
 */
public class GpsOptionJobTest {
	private static final double GPS_LAT = 52.52, GPS_LON = 13.405;

	@Test
	public void gpsOnMovesTheListToTheGpsPosition() throws Exception {
		NewsFixture.news(GPS_LAT, GPS_LON, "Near the GPS", "", 1);
		NewsFixture.news(NewsFixture.LAT, NewsFixture.LON, "Near home", "", 1);
		// The fix is given before the app starts.
		System.setProperty("gps.latitude", String.valueOf(GPS_LAT));
		System.setProperty("gps.longitude", String.valueOf(GPS_LON));
		AppHarness.start();
		AppHarness.command(AppHarness.waitForCurrent(TermsAgreementCanvas.class), "Agree");
		AppHarness.command(AppHarness.waitForCurrent(LocationConfirmCanvas.class), "No");
		AppHarness.waitForCurrent(MainCanvas.class);
		ListViewScreen screen = NewsFixture.listView();
		awaitOnly(screen, "Near the GPS");
		assertEquals(GPS_LAT, SettingsStore.getInstance().getLocation().getLatitude(), 1e-6);

		// A location set by hand replaces the GPS position, which the Options form below shows as
		// GPS Off.
		screen.onLocation(NewsFixture.LAT, NewsFixture.LON);
		awaitOnly(screen, "Near home");

		screen.onCommand(BaseScreen.optionsCommand);
		Form options = (Form) AppHarness.waitForCurrent(Form.class);
		// Walks the form's items to the first ChoiceGroup, the GPS status list.
		int at = 0;
		while (!(options.get(at) instanceof ChoiceGroup)) {
			at++;
		}
		ChoiceGroup gps = (ChoiceGroup) options.get(at);
		assertEquals("6. GPS Status: ", gps.getLabel());
		assertEquals("GPS On", gps.getString(0));
		assertEquals("GPS Off", gps.getString(gps.getSelectedIndex()));
		gps.setSelectedIndex(0, true);
		AppHarness.command(options, "Back");
		assertTrue(SettingsStore.getInstance().isGpsEnabled());
		// Refresh after GPS On reloads the list at the GPS fix.
		screen.onCommand(BaseScreen.refreshCommand);
		awaitOnly(screen, "Near the GPS");
	}

	/** Waits until the list, loaded, holds the titled item and no other. */
	private static void awaitOnly(final ListViewScreen screen, final String title) throws Exception {
		NewsFixture.await("the list with " + title, new AppHarness.Condition() {
			public boolean holds() {
				// Two rows, the second being a NewsItem with the expected title.
				Vector rows = NewsListJobTest.rows(screen);
				return screen.newsList.isReady() && rows.size() == 2 && rows.elementAt(1) instanceof NewsItem
						&& title.equals(((NewsItem) rows.elementAt(1)).getLabel());
			}
		});
	}
}
