/*
 * Two checks on rules behind the news list, run with the app started so the settings and the list
 * exist. The first sets each radius index in turn and checks the search corners around the point
 * (10, 20). The second parses a backquote-separated news record and checks that malformed records
 * give null.
 */
package com.solvitix.VicinityNews.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import unnamed.GeoPoint;
import unnamed.NewsFixture;
import unnamed.NewsItem;
import unnamed.SettingsStore;

/** The rules the news list rests on: the search box per range, and the parsing of a news record. */
public class NewsRulesTest {

	@Test
	public void searchBoxIsCentredOnTheLocationWithTheHalfSpanOfTheRange() throws Exception {
		NewsFixture.start();
		CategoryScreen list = (CategoryScreen) NewsFixture.field(NewsFixture.listView(), "newsList");
		// Each pair is the latitude and longitude half-span for range indexes 0 to 5; range 1
		// gives corners (9.9912, 19.9873) and (10.0088, 20.0127), and range 5 puts both corners on
		// the point.
		double[][] halfSpans = {{0.001, 0.0015}, {0.0088, 0.0127}, {0.0458, 0.0621}, {0.45, 0.62}, {22, 28}, {0, 0}};
		GeoPoint at = new GeoPoint(10, 20);
		for (int range = 0; range < halfSpans.length; range++) {
			SettingsStore.getInstance().setRadiusIndex(range);
			GeoPoint low = list.getSearchCorner(at), high = list.getOppositeCorner(at);
			// Corners are doubles, so each is compared within 1e-9.
			assertEquals("range " + range, 10 - halfSpans[range][0], low.getLatitude(), 1e-9);
			assertEquals("range " + range, 20 - halfSpans[range][1], low.getLongitude(), 1e-9);
			assertEquals("range " + range, 10 + halfSpans[range][0], high.getLatitude(), 1e-9);
			assertEquals("range " + range, 20 + halfSpans[range][1], high.getLongitude(), 1e-9);
		}
	}

	@Test
	public void parsesANewsRecordAndDropsOneWithABadNumber() throws Exception {
		NewsFixture.start();
		String record = "40.7`-74.0`poster`2024-03-05 15:30:12`17`Street fair`image/png`1`7`2`fair.png`0`0`Food and music.`";
		NewsItem item = NewsItem.parse(record);
		assertEquals(40.7, item.getLatitude(), 1e-9);
		assertEquals(-74.0, item.getLongitude(), 1e-9);
		// getHeadline returns the third field, the poster's name.
		assertEquals("poster", item.getHeadline());
		assertEquals("17", item.getNewsId());
		assertEquals("Street fair", item.getLabel());
		assertEquals("image/png", item.getMimeType());
		assertEquals(1, item.getCategory());
		// Rating sum 7 over count 2 must read as "3", so the fraction is dropped.
		assertEquals("3", item.getAverageRating());
		assertEquals("fair.png", item.getMediaFile());
		assertEquals("Food and music.", item.getBody());
		// A non-numeric rating count makes parse return null instead of throwing.
		assertNull(NewsItem.parse(record.replaceFirst("`7`2`", "`7`x`")));
		// An empty category field is rejected the same way.
		assertNull(NewsItem.parse(record.replaceFirst("`1`7`", "``7`")));
		// A record cut short after three fields also gives null.
		assertNull(NewsItem.parse("40.7`-74.0`poster`"));
	}
}
