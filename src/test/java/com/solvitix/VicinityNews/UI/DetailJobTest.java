/*
 * Tests and shared helpers for the news detail view. The test seeds two items, the second pointing
 * at a small PNG uploaded first. It opens the first, steps Right to the second and Left back, then
 * Back to the list. open, loaded and choose serve the other job tests too: open waits for the list
 * and presses FIRE, loaded polls the list's activeView until its detail is current and complete,
 * and choose reaches a Menu entry by counting Down presses.
 */
package com.solvitix.VicinityNews.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.AppHarness;
import unnamed.NamedFlag;
import unnamed.NewsFixture;

/** The detail view of a news item (text, rating, date, comments, image), Right/Left, Back. */
public class DetailJobTest {

	@Test
	public void showsTheItemsDetailAndStepsToTheNextAndPrevious() throws Exception {
		NewsFixture.news(NewsFixture.LAT, NewsFixture.LON, "Street fair", "Food and music.", 1);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Image type 1 is TYPE_INT_RGB; a blank 40 by 30 picture is enough to make a valid PNG.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, 1), "png", png);
		// The upload comes before the item that names fire.png, so the detail can fetch the file
		// when it opens.
		NewsFixture.upload("fire.png", "image/png", png.toByteArray());
		NewsFixture.news(NewsFixture.LAT, NewsFixture.LON, "Fire", "Firefighters at the mill.", 3, "image/png", "fire.png");

		MediaPlayerView view = open();
		assertEquals("Street fair", MediaPlayerView.getContent(view).getLabel());
		String text = NewsFixture.text(MediaPlayerView.getInfoPopup(view));
		assertTrue(text, text.startsWith("By:poster Rate:N/A\nOn:"));
		assertTrue(text, text.indexOf("Food and music.\n^Comments: \nNo Comments.") > 0);
		// The first item has no media file, so its popup has no header image.
		assertNull(NewsFixture.field(MediaPlayerView.getInfoPopup(view), "headerImage"));

		NewsFixture.key(Canvas.RIGHT);
		view = loaded("Fire");
		assertTrue(NewsFixture.text(MediaPlayerView.getInfoPopup(view)).indexOf("Firefighters at the mill.") > 0);
		final MediaPlayerView fireView = view;
		// The image is fetched after the text, and loaded only waits for the comments, so the
		// header image gets a wait of its own.
		NewsFixture.await("the item's image", new AppHarness.Condition() {
			public boolean holds() {
				try {
					return null != NewsFixture.field(MediaPlayerView.getInfoPopup(fireView), "headerImage");
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		});

		NewsFixture.key(Canvas.LEFT);
		loaded("Street fair");
		AppHarness.command(AppHarness.current(), "Back");
		// Back hands control to the main canvas, which may become current only later, so the test
		// polls for it.
		final MainCanvas main = NewsFixture.start();
		NewsFixture.await("Back shows the list", new AppHarness.Condition() {
			public boolean holds() {
				return main == AppHarness.current();
			}
		});
	}

	/** Waits for the list, opens the selected item's detail with FIRE and waits for its comments. */
	static MediaPlayerView open() throws Exception {
		NewsFixture.start();
		final NewsListScreen list = (NewsListScreen) NewsFixture.field(NewsFixture.listView(), "newsList");
		NewsFixture.await("the list loads", new AppHarness.Condition() {
			public boolean holds() {
				// isReady alone is not enough: FIRE opens a detail only when the items vector
				// holds an entry.
				return list.isReady() && null != list.items && list.items.size() > 0;
			}
		});
		NewsFixture.key(Canvas.FIRE);
		// A null title accepts whichever item FIRE opened.
		return loaded(null);
	}

	/** The detail view now shown, once the item (of that title, if given) and its comments are in. */
	static MediaPlayerView loaded(final String title) throws Exception {
		final NewsListScreen list = (NewsListScreen) NewsFixture.field(NewsFixture.listView(), "newsList");
		// A one-element array lets the anonymous Condition return the view it found, since it can
		// only capture final locals.
		final MediaPlayerView[] view = new MediaPlayerView[1];
		NewsFixture.await("the detail of " + title, new AppHarness.Condition() {
			public boolean holds() {
				try {
					view[0] = (MediaPlayerView) NewsFixture.field(list, "activeView");
					// "Comments:" appears only once the comments are in, and index > 0 also
					// requires the text before it; a null title skips the title check.
					return null != view[0] && AppHarness.current() == view[0].getDisplayable()
							&& (null == title || title.equals(MediaPlayerView.getContent(view[0]).getLabel()))
							&& null != MediaPlayerView.getInfoPopup(view[0])
							&& NewsFixture.text(MediaPlayerView.getInfoPopup(view[0])).indexOf("Comments:") > 0;
				} catch (Exception e) {
					// Reflection failures become assertion errors so the wait stops at once rather
					// than polling for ten seconds.
					throw new AssertionError(e);
				}
			}
		});
		return view[0];
	}

	/** Chooses the labelled command in the detail view's Menu, with Down and FIRE. */
	static void choose(MediaPlayerView view, String label) throws Exception {
		// The index is found from the menu's items before it opens; the loop has no bound, so a
		// missing label runs past the end and throws.
		Vector items = (Vector) NewsFixture.field(MediaPlayerView.getCommandMenu(view), "items");
		int index = 0;
		while (!label.equals(((NamedFlag) items.elementAt(index)).getName())) {
			index++;
		}
		AppHarness.command(AppHarness.current(), "Menu");
		// The selection starts on the first entry, so index 2 means two Down presses, then FIRE.
		for (int i = 0; i < index; i++) {
			NewsFixture.key(Canvas.DOWN);
		}
		NewsFixture.key(Canvas.FIRE);
	}
}
