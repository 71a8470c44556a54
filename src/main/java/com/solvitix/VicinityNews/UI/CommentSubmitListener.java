/*
 * Handles the result of a comment and rating submission. On success it shows a confirmation
 * dialog, updates the content view and ad view with the current content, and asks the view to
 * reload comments. On failure it shows a dialog that includes the reason. It reads the view
 * through MediaPlayerView's static accessors.
 */
package com.solvitix.VicinityNews.UI;

import unnamed.CompletionListener;
import unnamed.CompositeWidget;
import unnamed.MessageDialog;
import unnamed.TopBar;

final class CommentSubmitListener implements CompletionListener
{
	private final MediaPlayerView screen;

	/**
	 * The parent widget that the result dialogs are built with; without it, no dialog is shown.
	 */
	private CompositeWidget profile;

	public CommentSubmitListener(MediaPlayerView owner, CompositeWidget profile)
	{
		this.screen = owner;
		this.profile = profile;
	}

	/**
	 * Clears the busy indicator, confirms the submission if the view is still open, and then
	 * redraws the content and ad views and reloads the comments so the new comment and rating
	 * appear.
	 */
	public void onComplete()
	{
		TopBar.getInstance().setSelected(this, false);
		MessageDialog dialog;

		if (null != MediaPlayerView.getScreen(this.screen) && null != this.profile)
		{
			dialog = new MessageDialog(MediaPlayerView.getScreen(this.screen), this.profile, null, TopBar.getInstance()
					.getHeight(), MediaPlayerView.getWidth(this.screen), MediaPlayerView.getHeight(this.screen),
					"Submit Comment / Rate Complete!", null, 1,
					268435456, true);

			dialog.refresh();
		}
		// The content views are updated and comments reloaded only when both the content view and
		// its content still exist; the ad view is optional.
		if( null != MediaPlayerView.getContentView(this.screen) && null != MediaPlayerView.getContent(this.screen))
		{
			MediaPlayerView.getContentView(this.screen).setItem(MediaPlayerView.getContent(this.screen));
			MediaPlayerView.getContentView(this.screen).layout();
			if(MediaPlayerView.getAdView(this.screen) != null)
			{
				MediaPlayerView.getAdView(this.screen).setItem(MediaPlayerView.getContent(this.screen));
				MediaPlayerView.getAdView(this.screen).layout();
			}
			MediaPlayerView.loadComments(this.screen);
		}

		return;
	}

	/**
	 * Unlike onComplete, this leaves the content views alone and reloads nothing.
	 */
	public void onError(String error)
	{
		TopBar.getInstance().setSelected(this, false);
		MessageDialog dialog;

		if (null != MediaPlayerView.getScreen(this.screen) && null != this.profile)
		{
			// The error text from the request is appended verbatim to the dialog message.
			dialog = new MessageDialog(MediaPlayerView.getScreen(this.screen), this.profile, null, TopBar.getInstance()
					.getHeight(), MediaPlayerView.getWidth(this.screen), MediaPlayerView.getHeight(this.screen),
					("Failed to submit comments. Reason:" + error), null, 1,
					268435456, true);

			dialog.refresh();
		}
		return;

	}

}
