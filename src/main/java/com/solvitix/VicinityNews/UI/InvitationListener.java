/*
 * Tells the user whether an invitation to the friend's email was sent. On failure it shows a
 * system alert with the reason, then returns to the owner screen's displayable. On success it
 * shows a message dialog below the top bar, sized to the invite screen, then clears the invite
 * screen's references.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.CompletionListener;
import unnamed.MessageDialog;
import unnamed.TopBar;

final class InvitationListener implements CompletionListener {
	private final InviteScreen owner;

	public InvitationListener(InviteScreen owner) {
		this.owner = owner;
	}

	public final void onError(String reason) {
		Alert failureAlert = new Alert(
				"Invitation Sent Failed",
				(new StringBuffer())
						.append("Your invitation to ")
						.append(
								InviteScreen.getFriendEmail(owner))
						.append(" is failed. Reason:")
						.append(reason).toString(),
				null, AlertType.INFO);
		owner.getDisplay().setCurrent(failureAlert,
				InviteScreen.getOwnerScreen(owner).getDisplayable());
	}

	public final void onComplete() {
		MessageDialog dialog = new MessageDialog(
				InviteScreen.getContext(owner),
				InviteScreen.getProfile(owner), null,
				TopBar.getInstance().getHeight(),
				InviteScreen.getScreenWidth(owner),
				InviteScreen.getScreenHeight(owner), (new StringBuffer())
						.append("Your invitation to ")
						.append(
								InviteScreen
										.getFriendEmail(owner))
						.append(" is sent").toString(), null, 1,
				268435456, true);
		dialog.refresh();
		// Runs after the dialog is built, because building the dialog first reads the context,
		// profile and friend email through the invite screen.
		InviteScreen.clearReferences(owner);
	}
}
