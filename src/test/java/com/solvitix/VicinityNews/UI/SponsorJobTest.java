/*
 * One test checks the detail view's sponsor banner and command. It records every MicroEmulator
 * message through a listener, then opens a seeded item's detail. It waits until the info popup has
 * a footer image and the command menu holds sponsorCommand. It then chooses "Visit Our Sponsor"
 * and waits until a message names AdBannerLoader.SPONSOR_URL.
 */
package com.solvitix.VicinityNews.UI;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.AdBannerLoader;
import unnamed.AppHarness;
import unnamed.NewsFixture;

/** The sponsor banner on the detail view, and "Visit Our Sponsor" handing its page to the phone. */
public class SponsorJobTest {

	@Test
	public void detailShowsTheBannerAndVisitsTheSponsor() throws Exception {
		NewsFixture.news(NewsFixture.LAT, NewsFixture.LON, "Street fair", "Food and music.", 1);
		// Each message is kept as its title and text in a Vector, whose methods are synchronized,
		// and found through its toString.
		final Vector messages = new Vector();
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				messages.addElement(title + " " + text);
			}
		});
		final MediaPlayerView view = DetailJobTest.open();
		// The banner and its command arrive after the detail has loaded, so both are polled
		// together.
		NewsFixture.await("the banner above the text and its command", new AppHarness.Condition() {
			public boolean holds() {
				try {
					return null != NewsFixture.field(MediaPlayerView.getInfoPopup(view), "footerImage")
							&& ((Vector) NewsFixture.field(MediaPlayerView.getCommandMenu(view), "items"))
									.contains(MediaPlayerView.sponsorCommand);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		});
		DetailJobTest.choose(view, "Visit Our Sponsor");
		NewsFixture.await("the sponsor's page asked of the phone", new AppHarness.Condition() {
			public boolean holds() {
				// Only the URL is matched, so any message level or title that contains it passes.
				return messages.toString().indexOf(AdBannerLoader.SPONSOR_URL) >= 0;
			}
		});
	}
}
