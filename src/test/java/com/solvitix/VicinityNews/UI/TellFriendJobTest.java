/*
 * One test sends an invitation from the main menu's "Tell a friend". It fills the recipient and
 * sender fields, goes through Next and the Message Details preview, and chooses Send. It waits for
 * a MessageDialog in the canvas's widget tree, then checks its text and the one invitation the
 * server recorded.
 */
package com.solvitix.VicinityNews.UI;

import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import standin.NewsServer;
import unnamed.AppHarness;
import unnamed.MessageDialog;
import unnamed.NewsFixture;

/** Tell a friend from the main menu: the e-mail form, the preview, Send, the "sent" message. */
public class TellFriendJobTest {

	@Test
	public void invitationIsSentAndConfirmed() throws Exception {
		final MainCanvas canvas = AccountSteps.mainScreen();
		AccountSteps.choose(AccountSteps.controller(canvas), "Tell a friend");
		Form form = (Form) AccountSteps.waitForTitle("Tell a friend");
		((TextField) AccountSteps.item(form, "To (email address): ")).setString("friend@example.com");
		((TextField) AccountSteps.item(form, "From: ")).setString("Ann Lee");
		AppHarness.command(form, "Next");
		AppHarness.command(AccountSteps.waitForTitle("Message Details"), "Send");
		// A reflection error while the screen changes counts as no dialog yet; the result of
		// waitFor is not checked, so a dialog that never appears leaves find returning null below.
		AppHarness.waitFor(new AppHarness.Condition() {
			public boolean holds() {
				try {
					return null != AccountSteps.find(AccountSteps.controller(canvas), MessageDialog.class, false);
				} catch (Exception e) {
					return false;
				}
			}
		});
		MessageDialog sent = (MessageDialog) AccountSteps.find(AccountSteps.controller(canvas), MessageDialog.class, false);
		// The dialog's text is read from its message field, which must name the address typed into
		// the form.
		assertEquals("Your invitation to friend@example.com is sent", NewsFixture.field(sent, "message"));
		List invitations = AppHarness.server().getInvitations();
		// Exactly one invitation must be recorded, with both form values passed through unchanged.
		assertEquals(1, invitations.size());
		assertEquals("friend@example.com", ((NewsServer.Invitation) invitations.get(0)).to);
		assertEquals("Ann Lee", ((NewsServer.Invitation) invitations.get(0)).from);
	}
}
