/*
 * Checks that the list view, once the MIDlet starts on the stored location, shows only nearby news
 * grouped under non-selectable category headers, and that Refresh brings in news posted later.
 * Three items go to the server before start, one of them far off. The rows are read by reflection
 * from the list's items field and polled until loaded. A fourth item is then posted and Refresh is
 * sent straight to the screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The news near the stored location, as a list grouped by category; Refresh reloads. */
public class NewsListJobTest {

	@Test
	public void listsNearbyNewsUnderCategoryHeadersAndRefreshReloads() throws Exception {
		NewsFixture.news(NewsFixture.LAT + 0.001, NewsFixture.LON, "Fire downtown", "Firefighters at the mill.", 3);
		NewsFixture.news(NewsFixture.LAT, NewsFixture.LON - 0.001, "Street fair", "Food and music.", 1);
		// These coordinates lie far from LAT/LON, so this item must be left out: two items plus
		// two headers give the four rows awaited below.
		NewsFixture.news(-33.86, 151.2, "Far away", "Not near.", 1);
		NewsFixture.start();
		final ListViewScreen screen = NewsFixture.listView();
		NewsFixture.await("the list loads", new AppHarness.Condition() {
			public boolean holds() {
				return screen.newsList.isReady() && rows(screen).size() == 4;
			}
		});
		Vector rows = rows(screen);
		assertHeader("Entertainment", rows.elementAt(0));
		assertEquals("Street fair", ((NewsItem) rows.elementAt(1)).getLabel());
		assertHeader("Traffic", rows.elementAt(2));
		assertEquals("Fire downtown", ((NewsItem) rows.elementAt(3)).getLabel());
		// currentIndex 1 means the selection skips the header at row 0 and rests on the first news
		// item.
		assertEquals(1, ((Integer) NewsFixture.field(screen.newsList, "currentIndex")).intValue());
		assertTrue(BaseScreen.viewDetailCommand.isEnabled());

		// Category 1 puts Parade under the Entertainment header beside Street fair, making five
		// rows, with Parade expected first at index 1.
		NewsFixture.news(NewsFixture.LAT, NewsFixture.LON, "Parade", "Today.", 1);
		screen.onCommand(BaseScreen.refreshCommand);
		NewsFixture.await("Refresh reloads", new AppHarness.Condition() {
			public boolean holds() {
				return screen.newsList.isReady() && rows(screen).size() == 5;
			}
		});
		assertEquals("Parade", ((NewsItem) rows(screen).elementAt(1)).getLabel());
	}

	static Vector rows(ListViewScreen screen) {
		try {
			Vector rows = (Vector) NewsFixture.field(screen.newsList, "items");
			// The items field is null before the first load; an empty Vector lets the waits
			// compare sizes instead of failing.
			return null == rows ? new Vector() : rows;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void assertHeader(String name, Object row) {
		assertFalse(((ListEntry) row).isSelectable());
		assertEquals(name, ((ListEntry) row).getLabel());
	}
}
