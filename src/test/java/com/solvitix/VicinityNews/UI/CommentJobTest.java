/*
 * One test comments on and rates a seeded item as a logged-in reader. A first Submit with a '|' in
 * the text must raise an Alert and leave the server's comments unchanged. A second Submit with a
 * rating and plain text must show in the detail's info popup and change the rating totals in the
 * search reply.
 */
package com.solvitix.VicinityNews.UI;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.AppHarness;
import unnamed.NewsFixture;

/** A logged-in user comments on and rates a news item from its detail view. */
public class CommentJobTest {

	@Test
	public void refusesReservedLettersThenSendsRatingAndComment() throws Exception {
		NewsFixture.news(NewsFixture.LAT, NewsFixture.LON, "Street fair", "Food and music.", 1);
		NewsFixture.loggedIn("reader", "pass2");
		final MediaPlayerView view = DetailJobTest.open();
		DetailJobTest.choose(view, "Comment/rate it");
		Form form = (Form) AppHarness.waitForCurrent(Form.class);

		((TextField) form.get(1)).setString("great|fun");
		AppHarness.command(form, "Submit");
		AppHarness.waitForCurrent(Alert.class);
		// This reply, compared just after the refusal, matches the reply for an item without
		// comments.
		assertEquals("`1``0`", NewsFixture.post("get_comments.php", "news_id=1"));

		((ChoiceGroup) form.get(0)).setSelectedIndex(4, true);
		((TextField) form.get(1)).setString("Fun & food");
		AppHarness.command(form, "Submit");
		NewsFixture.await("the comment and new rating shown", new AppHarness.Condition() {
			public boolean holds() {
				try {
					String text = NewsFixture.text(MediaPlayerView.getInfoPopup(view));
					// The header must carry the new rating, a line must start with the reader's
					// name, and the text must end with the rating and comment, so the choice at
					// index 4 reads back as 4.
					return text.startsWith("By:poster Rate:4\n") && text.indexOf("\nreader^") > 0
							&& text.endsWith(":^(rate:4 Love it!) Fun & food\n");
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		});
		// The reply is split on backquotes; indexes 8 and 9 hold the rating sum and count, the
		// same positions as in the record NewsRulesTest parses.
		String[] record = NewsFixture.post("search_news_range.php", "lat_s=40&lat_e=41&lon_s=-75&lon_e=-73&category=").split("`");
		assertEquals("rating sum", "4", record[8]);
		assertEquals("rating count", "1", record[9]);
	}
}
