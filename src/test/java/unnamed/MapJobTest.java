/*
 * Opens the map view with news around the fixture's home point and checks what it paints and does.
 * Two markers are in range, both on screen, the selected one red and the other dark blue, with a
 * tile painted behind them. Star in Navigate / Mark zooms in one step, and the zoom is saved. A
 * right key press followed by Set Location stores the map's centre as the location. Get Scoop
 * reloads and picks up a newly added item. awaitItems and items read the list's private items by
 * reflection, with no list yet counted as empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.solvitix.VicinityNews.UI.MainCanvas;

/** The map view's tiles and markers, Navigate / Mark with zoom, Set Location, Get Scoop. */
public class MapJobTest {

	@Test
	public void showsMarkersInsideTheMapZoomsSetsLocationAndGetsScoop() throws Exception {
		NewsFixture.news(NewsFixture.LAT, NewsFixture.LON, "Street fair", "Food.", 1);
		// 3 degrees north and 8 east stays on the map; the Sydney item is out of range, so two
		// markers are expected.
		NewsFixture.news(NewsFixture.LAT + 3, NewsFixture.LON + 8, "Fire", "Mill.", 3);
		NewsFixture.news(-33.86, 151.2, "Far away", "Not on this map.", 1);
		MainCanvas canvas = NewsFixture.start();
		NewsFixture.listView().onCommand(BaseScreen.mapViewCommand);
		final ScoopMapScreen map = (ScoopMapScreen) NewsFixture.field(AppHarness.start(), "secondaryView");
		awaitItems(map, 2);

		Image shot = Image.createImage(canvas.getWidth(), canvas.getHeight());
		map.paintAll(shot.getGraphics());
		Vector items = items(map);
		// The list's selected index, read by reflection.
		int selected = ((Integer) NewsFixture.field(map.newsList, "currentIndex")).intValue();
		for (int i = 0; i < items.size(); i++) {
			NewsItem item = (NewsItem) items.elementAt(i);
			assertTrue(map.mapModel.isOnScreen(item));
			int[] pixel = new int[1];
			// Marker coordinates are taken from below the top bar, so its height is added to reach
			// the image row.
			shot.getRGB(pixel, 0, 1, item.getScreenX(), item.getScreenY() + TopBar.getInstance().getHeight(), 1, 1);
			// The selected marker is red and every other one 0x0000AF.
			assertEquals(item.getLabel(), i == selected ? 0xFF0000 : 0x0000AF, pixel[0] & 0xFFFFFF);
		}
		int[] tile = new int[1];
		// A pixel at the left edge halfway down is not white once a tile is drawn.
		shot.getRGB(tile, 0, 1, 5, canvas.getHeight() / 2, 1, 1);
		assertTrue("a tile is drawn", (tile[0] & 0xFFFFFF) != 0xFFFFFF);

		map.onCommand(BaseScreen.navigateMarkCommand);
		final NewsItem centre = (NewsItem) items.elementAt(0), other = (NewsItem) items.elementAt(1);
		final int dx = other.getScreenX() - centre.getScreenX();
		// A star press and release zooms in one step to 14, which is also written to the settings.
		canvas.keyPressed(Canvas.KEY_STAR);
		canvas.keyReleased(Canvas.KEY_STAR);
		assertEquals(14, map.mapModel.getZoom());
		assertEquals("the zoom kept for the next start", 14, SettingsStore.getInstance().getMapZoom());
		map.onCommand(BaseScreen.refreshCommand);
		assertEquals("the news check's Refresh waits while navigating", 1001, NewsFixture.field(map, "state"));
		// One zoom step in doubles pixel distances, so the markers' gap becomes 2 * dx within one
		// pixel of rounding.
		NewsFixture.await("the zoomed map loads, the markers twice as far apart", new AppHarness.Condition() {
			public boolean holds() {
				return Math.abs(other.getScreenX() - centre.getScreenX() - 2 * dx) <= 1;
			}
		});
		// The right key moves the map east; Set Location then stores the map's centre, so the
		// stored longitude is past the home point.
		NewsFixture.key(Canvas.RIGHT);
		map.onCommand((NamedFlag) NewsFixture.field(ScoopMapScreen.class, "setLocationCommand2"));
		assertTrue(SettingsStore.getInstance().getLocation().getLongitude() > NewsFixture.LON);
		assertEquals(map.mapModel.getCenter().getLongitude(), SettingsStore.getInstance().getLocation().getLongitude(), 1e-9);

		// An item added only after the map loaded; Get Scoop reloads and shows it as the third
		// marker.
		NewsFixture.news(NewsFixture.LAT - 2, NewsFixture.LON - 5, "Parade", "Today.", 4);
		map.onCommand((NamedFlag) NewsFixture.field(ScoopMapScreen.class, "getScoopCommand"));
		awaitItems(map, 3);
	}

	private static void awaitItems(final ScoopMapScreen map, final int count) throws InterruptedException {
		NewsFixture.await(count + " markers", new AppHarness.Condition() {
			public boolean holds() {
				return map.newsList.isReady() && items(map).size() == count;
			}
		});
	}

	static Vector items(ScoopMapScreen map) {
		try {
			Vector items = (Vector) NewsFixture.field(map.newsList, "items");
			// Before the first load the list has no items vector, which is treated as empty.
			return null == items ? new Vector() : items;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
