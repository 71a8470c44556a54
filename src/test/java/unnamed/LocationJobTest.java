/*
 * Answers "Yes" to the first-run location question and fills the Location form with a city and
 * country that the server resolves. It first waits for the GPS-based list to finish loading and
 * its worker to stop. It then checks that the list reloads around the resolved point, and that
 * settings hold the point, the city and country, and GPS off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.solvitix.VicinityNews.UI.LocationConfirmCanvas;
import com.solvitix.VicinityNews.UI.MainCanvas;
import com.solvitix.VicinityNews.UI.TermsAgreementCanvas;

/** Setting the location from the first run: "Yes" to the location question, a city found by the server. */
public class LocationJobTest {

	@Test
	public void cityFoundByTheServerIsStoredAndTheListMovesThere() throws Exception {
		// Placed 0.002 degrees north of the point the server gives for Tokyo, Japan, so it is near
		// the stored location but not at it.
		NewsFixture.news(35.6762 + 0.002, 139.6503, "Shrine walk", "Near the station.", 1);
		NewsFixture.news(52.52, 13.405, "Berlin fair", "Where the GPS is.", 1);
		// The GPS fix sits on the Berlin item, so the first load shows that item alone.
		System.setProperty("gps.latitude", "52.52");
		System.setProperty("gps.longitude", "13.405");
		AppHarness.start();
		AppHarness.command(AppHarness.waitForCurrent(TermsAgreementCanvas.class), "Agree");
		AppHarness.command(AppHarness.waitForCurrent(LocationConfirmCanvas.class), "Yes");
		Form form = OptionsSteps.form("Location");
		final ListViewScreen list = NewsFixture.listView();
		NewsFixture.await("the list at the GPS fix", new AppHarness.Condition() {
			public boolean holds() {
				// The load at the GPS fix must be over, worker stopped, before the form is
				// submitted.
				return list.newsList.isReady() && OptionsSteps.rows(list).size() == 2 && !list.worker.isAlive();
			}
		});
		((TextField) form.get(1)).setString("Tokyo");
		((TextField) form.get(3)).setString("Japan");
		AppHarness.command(form, "Submit");

		// Submit returns to the main canvas before the list reloads at the found place.
		AppHarness.waitForCurrent(MainCanvas.class);
		NewsFixture.await("the list at the place found", new AppHarness.Condition() {
			public boolean holds() {
				return list.newsList.isReady() && OptionsSteps.rows(list).size() == 2
						&& "Shrine walk".equals(((NewsItem) OptionsSteps.rows(list).elementAt(1)).getLabel());
			}
		});
		assertEquals(35.6762, SettingsStore.getInstance().getLocation().getLatitude(), 1e-6);
		assertEquals(139.6503, SettingsStore.getInstance().getLocation().getLongitude(), 1e-6);
		// Setting the location by city turns GPS off.
		assertFalse(SettingsStore.getInstance().isGpsEnabled());
		assertEquals("Tokyo", SettingsStore.getInstance().getCity());
		assertEquals("Japan", SettingsStore.getInstance().getCountry());
	}
}
