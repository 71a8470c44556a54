/*
 * Tells the user how an abuse report submission turned out. Both outcomes first clear this
 * listener's busy mark in the top bar. Then, if the player view still has a screen and a handler
 * was given, they show a message dialog below the top bar, sized to the player view. Success shows
 * a thank-you note; failure adds the given reason to a retry message.
 */
package com.solvitix.VicinityNews.UI;

import unnamed.CompletionListener;
import unnamed.CompositeWidget;
import unnamed.MessageDialog;
import unnamed.TopBar;

final class AbuseReportListener implements CompletionListener {
	private CompositeWidget handler;
	private final MediaPlayerView screen;

	public AbuseReportListener(MediaPlayerView screen,
			CompositeWidget handler) {
		this.screen = screen;
		this.handler = handler;
	}

	public final void onComplete() {
		TopBar.getInstance().setSelected(this, false);
		// If either is null, no dialog appears, but the busy mark has already been cleared.
		if (null != MediaPlayerView.getScreen(screen)
				&& null != handler) {
			MessageDialog msgBox = new MessageDialog(
					MediaPlayerView.getScreen(screen),
					handler,
					null,
					TopBar.getInstance().getHeight(),
					MediaPlayerView.getWidth(screen),
					MediaPlayerView.getHeight(screen),
					"Thank you for reporting this content to Acme Media team! You can also send emails to us at abuse@acme-media.example.",
					null, 1, 268435456, true);
			msgBox.refresh();
		}
	}

	public final void onError(String reason) {
		TopBar.getInstance().setSelected(this, false);
		if (null != MediaPlayerView.getScreen(screen)
				&& null != handler) {
			MessageDialog msgBox = new MessageDialog(
					MediaPlayerView.getScreen(screen),
					handler,
					null,
					TopBar.getInstance().getHeight(),
					MediaPlayerView.getWidth(screen),
					MediaPlayerView.getHeight(screen),
					(new StringBuffer())
							.append("Abuse Report submission failed.  Please try again. Reason:")
							.append(reason).toString(), null,
					1, 268435456, true);
			msgBox.refresh();
		}
	}
}
