/*
 * Shows a form with the invitation text for a friend. Send starts a TellFriendRequest with an
 * InvitationListener bound to this screen and shows a progress alert that then gives way to
 * returnScreen. The package-level static getters let that listener read this screen's fields after
 * the form is gone. clearReferences drops the form and screen links.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import unnamed.CompositeWidget;
import unnamed.DisplayHost;
import unnamed.TellFriendRequest;
import unnamed.UiCallback;

public final class InviteScreen extends unnamed.Screen implements CommandListener
{
	private final static Command cancelCommand = new Command("Cancel", Command.STOP, 1);
	private final static Command sendCommand = new Command("Send", Command.OK, 1);

	private String friendEmail;
	private String senderName;
	private DisplayHost returnScreen;
	private Form messageForm;
	/**
	 * Held only to hand back through getContext.
	 */
	private UiCallback context = null;

	private CompositeWidget userProfile = null;
	
	private int width = 0;
	
	private int height = 0;

	/**
	 * width, height, context and userProfile are kept only for the static getters used
	 * by the completion listener.
	 */
	public InviteScreen(DisplayHost owner, DisplayHost returnScreen, String friendEmail, String senderName,
			UiCallback context, CompositeWidget userProfile, int width, int height)
	{
		super(owner);
		this.returnScreen = returnScreen;
		this.friendEmail = friendEmail;
		this.senderName = senderName;
		this.context = context;
		this.userProfile = userProfile;
		this.width = width;
		this.height = height;

		messageForm = new Form("Message Details");

		messageForm.append("The following message will be sent:\n");
		messageForm
				.append("\""
						+ senderName
						+ "\" would like to invite you to join this cool new mobile community called \"Post by ME!\"\n Visit www.news-community.example  for details.");

		messageForm.addCommand(cancelCommand);
		messageForm.addCommand(sendCommand);
		messageForm.setCommandListener(this);

	}

	public Displayable getDisplayable()
	{
		return this.messageForm;
	}

	public void commandAction(Command c, Displayable s)
	{
		Alert progress;

		if (c == cancelCommand)
		{
			// Cancel returns to the parent screen and sends nothing.
			this.getParent().refresh();
			return;
		}
		else if (c == sendCommand)
		{
			InvitationListener completionHandler;
			TellFriendRequest request;

			completionHandler = new InvitationListener(this);

			request = new TellFriendRequest(this.senderName, this.friendEmail);

			// The request runs with a null first argument, and its result goes to
			// completionHandler.
			request.execute(null, completionHandler);

			progress = new Alert("Sending", "Sending email to friend via server", null, AlertType.INFO);

			// The alert is shown first, and when it is dismissed the display moves to
			// returnScreen's displayable, not to the parent.
			getDisplay().setCurrent(progress, this.returnScreen.getDisplayable());

		}

	}

	static String getFriendEmail(InviteScreen owner)
	{
		return owner.friendEmail;
	}

	static DisplayHost getOwnerScreen(InviteScreen owner)
	{
		// Returns the parent passed to super, not returnScreen.
		return owner.parent;
	}

	static UiCallback getContext(InviteScreen owner)
	{
		return owner.context;
	}

	static CompositeWidget getProfile(InviteScreen owner)
	{
		return owner.userProfile;
	}

	static int getScreenWidth(InviteScreen owner)
	{
		return owner.width;
	}
	
	static int getScreenHeight(InviteScreen owner)
	{
		return owner.height;
	}
	
	/**
	 * After this call getOwnerScreen returns null, so the owner screen has to be read before
	 * clearing.
	 */
	static void clearReferences(InviteScreen owner)
	{
		owner.returnScreen = null;
		owner.messageForm = null;
		owner.parent = null;
	}
}
