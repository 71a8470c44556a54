/*
 * Opens Options item 1 and submits the Location form several times. A one-letter city or country
 * is refused locally, while an unknown place comes back with the server's reason. submit fills the
 * form's city and country fields, presses Submit and returns the Error page that follows; text
 * reads that page's message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** The location form (Options item 1): city and country checked, an unknown place refused. */
public class LocationRulesTest {

	@Test
	public void shortCityOrCountryIsRefusedAndAnUnknownPlaceShowsTheServersReason() throws Exception {
		NewsFixture.start();
		OptionsSteps.choose(OptionsSteps.open(NewsFixture.listView()), "1.");
		// Each pair has a one-letter city or a one-letter country.
		String[][] refused = {{"P", "France"}, {"Paris", "F"}};
		for (int i = 0; i < refused.length; i++) {
			Form error = submit(refused[i][0], refused[i][1]);
			assertEquals("Please ensure you have entered the country and city.", text(error));
			// A refused form saves nothing, so the city stays empty.
			assertEquals("", SettingsStore.getInstance().getCity());
			AppHarness.command(error, "Back");
		}

		Form error = submit("Atlantis", "Ocean");
		// The server's reason repeats the place in lower case, city then country joined by ", ".
		assertEquals("Failed to set location. Reason: Could not find the location atlantis, ocean", text(error));
		// The position is unchanged at the fixture's, yet the typed city is kept.
		assertEquals(NewsFixture.LAT, SettingsStore.getInstance().getLocation().getLatitude(), 1e-9);
		assertEquals("Atlantis", SettingsStore.getInstance().getCity());
		AppHarness.command(error, "Back");
		// Back returns to the Location form with the typed country still in place.
		assertEquals("Ocean", ((TextField) OptionsSteps.form("Location").get(3)).getString());
		error = submit("Port of Spain", "Trinidad & Tobago");
		// Spaces and '&' reach the server intact.
		assertEquals("Failed to set location. Reason: Could not find the location port of spain, trinidad & tobago", text(error));
	}

	/** Fills in the location form, submits it and returns the error page shown. */
	private static Form submit(String city, String country) throws Exception {
		// Items 1 and 3 of the Location form are the city and country fields.
		Form form = OptionsSteps.form("Location");
		((TextField) form.get(1)).setString(city);
		((TextField) form.get(3)).setString(country);
		AppHarness.command(form, "Submit");
		return OptionsSteps.form("Error");
	}

	private static String text(Form page) {
		return ((StringItem) page.get(0)).getText();
	}
}
