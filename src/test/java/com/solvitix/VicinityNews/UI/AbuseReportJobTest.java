/*
 * Drives the abuse-report flow through the test harness: it stores a news item, logs a user in,
 * opens the detail screen and chooses Report Abuse. It then accepts the confirm dialog with FIRE
 * and checks the fake server's complaint list. dialogText reads the open dialog's message through
 * NewsFixture.field on the current screen's controller.
 */
package com.solvitix.VicinityNews.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import standin.NewsServer;
import unnamed.AppHarness;
import unnamed.MessageDialog;
import unnamed.NewsFixture;

/** A logged-in user reports a news item as abusive: confirm, sent, thank-you dialog. */
public class AbuseReportJobTest {

	@Test
	public void confirmedReportReachesTheServerAndIsThanked() throws Exception {
		NewsFixture.news(NewsFixture.LAT, NewsFixture.LON, "Street fair", "Food and music.", 1);
		NewsFixture.loggedIn("reader", "pass&2");
		DetailJobTest.open();
		DetailJobTest.choose(DetailJobTest.loaded(null), "Report Abuse");
		assertTrue(dialogText().startsWith("Do you want to report"));
		NewsFixture.key(Canvas.FIRE);
		// await polls until the condition holds, because the thank-you text does not replace the
		// confirm text at the moment of the key press.
		NewsFixture.await("the thank-you dialog", new AppHarness.Condition() {
			public boolean holds() {
				return dialogText().startsWith("Thank you for reporting");
			}
		});
		assertEquals(1, AppHarness.server().getComplaints().size());
		NewsServer.Complaint complaint = AppHarness.server().getComplaints().get(0);
		assertEquals(1, complaint.newsId);
		assertEquals("reader", complaint.alias);
	}

	/** The message of the dialog open on the current screen, or "". */
	static String dialogText() {
		try {
			Vector children = (Vector) NewsFixture.field(NewsFixture.field(AppHarness.current(), "controller"), "children");
			// Children are scanned from the end, so the most recently added dialog is the one
			// read. Any exception from the field lookups counts as no dialog and gives "".
			for (int i = children.size() - 1; i >= 0; i--) {
				if (children.elementAt(i) instanceof MessageDialog) {
					return (String) NewsFixture.field(children.elementAt(i), "message");
				}
			}
		} catch (Exception e) {
			// no dialog
		}
		return "";
	}
}
