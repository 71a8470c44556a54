/*
 * Checks the app's small shared rules one by one: backtick-separated field splitting, server time
 * stamps, the sorted string list, Mercator tile arithmetic and tile URLs, and empty answers from
 * widgets without children or attributes. It also checks that wrapped and truncated text lines and
 * a progress bar draw where expected. Last, it checks that the text input screen keeps typed text
 * across a second refresh. Each test stands alone; the widget tests call AppHarness.start first so
 * the emulator's display classes work.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** The parsing and ordering rules that the app's server replies and lists rest on; the shared widgets. */
public class CoreRulesTest {

	@Test
	public void splitsBacktickFields() {
		// Fields end at backticks: "x", "0", "Wrong password" are indices 0 to 2, and "rest" is
		// left over.
		String[] header = StringSplitter.split(3, "x`0`Wrong password`rest");
		assertEquals("0", header[1]);
		assertEquals("Wrong password", header[2]);
		// The third field has no backtick after it, and split answers null.
		assertNull(StringSplitter.split(3, "x`1`no end"));
		String[] two = new String[2];
		// In "`1``a`b`" field 0 is the empty text before index 0 and field 1 is "1", ended by the
		// backtick at index 2, so the returned 3 is the position just past that backtick.
		assertEquals(3, StringSplitter.splitInto(2, "`1``a`b`", 0, two));
		assertEquals("1", two[1]);
	}

	@Test
	public void parsesServerTimeInPacificHours() {
		// The server's stamp is read as Pacific time, so reading the result back in the PST zone
		// gives the same year, month, day, hour and minute.
		long t = DisplayDate.parseServerTime("2024-03-05 15:30:12");
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("PST"));
		c.setTime(new java.util.Date(t));
		assertEquals(2024, c.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
		assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(15, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
		long before = System.currentTimeMillis();
		// Text that does not parse gives a time no earlier than the moment taken just before the
		// call.
		long bad = DisplayDate.parseServerTime("yesterday");
		assertEquals(true, bad >= before);
	}

	@Test
	public void sortedListOrdersStringsAndDropsDuplicates() {
		SortedList list = new SortedList();
		list.add("bob");
		list.add("dave");
		list.add("alice");
		list.add("bob");
		StringBuffer order = new StringBuffer();
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			order.append(e.nextElement()).append(' ');
		}
		// Strings come out in descending order and the second "bob" is dropped.
		assertEquals("dave bob alice ", order.toString());
	}

	@Test
	public void mercatorTileNumbersRoundTrip() {
		MercatorProjection p = MercatorProjection.getInstance();
		// The size halves per zoom step up to 1 at zoom 17: at zoom 2 it is 1 << (17 - 2).
		assertEquals(1, p.tileSize(17));
		assertEquals(1 << 15, p.tileSize(2));
		// Longitude 0 and latitude 0 land at 0.5, the middle of the single tile at zoom 17.
		assertEquals(0.5, p.lonToPixelX(0, 17), 1e-9);
		assertEquals(0.5, p.latToPixelY(0, 17), 1e-9);
		// Both projections round-trip at zoom 5; latitude gets the looser tolerance of 1e-4.
		assertEquals(-74.006, p.pixelXToLon(p.lonToPixelX(-74.006, 5), 5), 1e-6);
		assertEquals(40.714, p.pixelYToLat(p.latToPixelY(40.714, 5), 5), 1e-4);
		assertEquals("http://mt.google.com/mt?x=3&y=4&zoom=5", p.tileUrl(3, 4, 5));
	}

	@Test
	public void widgetsWithoutChildrenOrAttributesAnswerEmpty() throws Exception {
		AppHarness.start();
		// A panel without children gives -1 for any lookup, null included.
		assertEquals(-1, new TextPanel(0, 0, 50, 50, null, "", null).indexOfChild(null));
		assertNull(new XmlElement().getAttribute("id"));
	}

	/** Wrapped and truncated lines in their own colour; a horizontal position marker inside its bar. */
	@Test
	public void widgetsDrawInTheirColourAndPlace() throws Exception {
		AppHarness.start();
		Image image = Image.createImage(60, 50);
		Vector wrapped = new Vector(), truncated = new Vector();
		// Each line list is built 60 pixels wide in its own colour; drawAll puts the red lines
		// from y 0 and the blue ones from y 20.
		TextWrapper.wrapText(wrapped, "Red", Font.getDefaultFont(), 0xFF0000, 60);
		TextWrapper.truncateText(truncated, "Blue", Font.getDefaultFont(), 0x0000FF, 60);
		TextWrapper.drawAll(image.getGraphics(), wrapped, 0, 20, 0, 0);
		TextWrapper.drawAll(image.getGraphics(), truncated, 0, 20, 0, 20);
		new ProgressBar(0, 40, 20, 5, 1, 12).paint(image.getGraphics(), 3, 4);
		assertEquals(true, has(image, 0, 0x00FF0000) && has(image, 20, 0x000000FF));
		int[] pixel = new int[1];
		// A new mutable image starts white, so a white pixel at (24, 42) shows the bar drew
		// nothing there.
		image.getRGB(pixel, 0, 1, 24, 42, 1, 1);
		assertEquals(0xFFFFFF, pixel[0] & 0xFFFFFF);
	}

	/** The message editor opens on the text it is given and keeps the typed text past its alert. */
	@Test
	public void textEditorKeepsCaptionAndTypedText() throws Exception {
		final Display display = Display.getDisplay(AppHarness.start());
		// The host's refresh does nothing and it has no displayable of its own; only the display
		// is real.
		TextInputScreen input = new TextInputScreen(new DisplayHost() {
			public void refresh() {
			}

			public Display getDisplay() {
				return display;
			}

			public Displayable getDisplayable() {
				return null;
			}
		}, "Enter Message", null, "Hello");
		// The first refresh builds the TextBox on the given text "Hello".
		input.refresh();
		TextBox box = (TextBox) input.getDisplayable();
		assertEquals("Hello", box.getString());
		// The typed text contains '|', which puts up the reserved-letter alert on Ok.
		box.setString("a|b");
		AppHarness.command(box, "Ok");
		input.refresh(); // as OK on the reserved-letter alert does
		assertEquals("a|b", box.getString());
	}

	/** Whether any pixel of the 10-row band from y has the colour. */
	private static boolean has(Image image, int y, int rgb) {
		// 60 by 10 pixels from row y; masking drops the alpha byte so only the colour is compared.
		int[] band = new int[60 * 10];
		image.getRGB(band, 0, 60, 0, y, 60, 10);
		for (int i = 0; i < band.length; i++) {
			if ((band[i] & 0xFFFFFF) == rgb) {
				return true;
			}
		}
		return false;
	}
}
