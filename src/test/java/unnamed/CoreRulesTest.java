package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;

import org.junit.Test;

/** The parsing and ordering rules that every job's server replies and lists rest on. */
public class CoreRulesTest {

	@Test
	public void splitsBacktickFields() {
		String[] header = StringSplitter.split(3, "x`0`Wrong password`rest");
		assertEquals("0", header[1]);
		assertEquals("Wrong password", header[2]);
		assertNull(StringSplitter.split(3, "x`1`no end"));
		String[] two = new String[2];
		assertEquals(3, StringSplitter.splitInto(2, "`1``a`b`", 0, two));
		assertEquals("1", two[1]);
	}

	@Test
	public void parsesServerTimeInPacificHours() {
		long t = DisplayDate.parseServerTime("2024-03-05 15:30:12");
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("PST"));
		c.setTime(new java.util.Date(t));
		assertEquals(2024, c.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
		assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(15, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
		long before = System.currentTimeMillis();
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
		assertEquals("dave bob alice ", order.toString());
	}

	@Test
	public void mercatorTileNumbersRoundTrip() {
		MercatorProjection p = MercatorProjection.getInstance();
		assertEquals(1, p.tileSize(17));
		assertEquals(1 << 15, p.tileSize(2));
		assertEquals(0.5, p.lonToPixelX(0, 17), 1e-9);
		assertEquals(0.5, p.latToPixelY(0, 17), 1e-9);
		assertEquals(-74.006, p.pixelXToLon(p.lonToPixelX(-74.006, 5), 5), 1e-6);
		assertEquals(40.714, p.pixelYToLat(p.latToPixelY(40.714, 5), 5), 1e-4);
		assertEquals("http://mt.google.com/mt?x=3&y=4&zoom=5", p.tileUrl(3, 4, 5));
	}
}
