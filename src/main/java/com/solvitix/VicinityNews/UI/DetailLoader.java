/*
 * Runs on its own thread to rebuild a media view's info popup from the current news item and start
 * the view's follow-up loading. It puts a fresh TextPanel, sized to the control bar's display
 * area, in place of the old popup and fills it with author and rating, date, and body lines. It
 * then starts SponsorBannerLoader and calls MediaPlayerView.loadComments. For a 1003-type item
 * with a URL and content, it downloads the image into the popup's footer while the TopBar
 * selection is set. It finishes by laying out again and asking the screen to repaint.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import unnamed.CompositeWidget;
import unnamed.ImageUtils;
import unnamed.TextPanel;
import unnamed.TopBar;
import unnamed.UiCallback;

final class DetailLoader extends Thread {
	private final MediaControlBar detailData;
	private final MediaPlayerView playerView;
	private final UiCallback screen;
	private final MediaPlayerView owner;

	DetailLoader(MediaPlayerView mediaplayerview, MediaControlBar mediaplayerdetail,
			MediaPlayerView mediaplayerview1, UiCallback panelcallback) {
		super();
		owner = mediaplayerview;
		detailData = mediaplayerdetail;
		playerView = mediaplayerview1;
		screen = panelcallback;
	}

	public final void run() {
		Image footerImage = null;
		// The old popup is kept so it can be removed only after the new one has been inserted at
		// child index 0.
		TextPanel oldPopup = MediaPlayerView.getInfoPopup(owner);
		MediaPlayerView.setInfoPopup(owner, new TextPanel(detailData
				.getDisplayX(), detailData.getDisplayY(), detailData
				.getDisplayWidth(), detailData.getDisplayHeight(), null, "", null));
		TextPanel mediaplayerpopup;
		(mediaplayerpopup = MediaPlayerView.getInfoPopup(owner))
				.addLine((new StringBuffer()).append("By:").append(
						MediaPlayerView.getContent(owner).getHeadline()).append(
						" Rate:").append(
						MediaPlayerView.getContent(owner).getAverageRating())
						.toString(), Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL), 0xff);
		mediaplayerpopup.addLine((new StringBuffer()).append("On:").append(
				MediaPlayerView.getContent(owner).getDateTime()).toString(),
				Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL), 0xff);
		mediaplayerpopup.addLine(MediaPlayerView.getContent(owner).getBody(), Font
				.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0);
		mediaplayerpopup.layout(true);
		((CompositeWidget) owner).insertChild(0, mediaplayerpopup);
		((CompositeWidget) owner).removeChild(oldPopup);
		new SponsorBannerLoader(owner).start();
		MediaPlayerView.loadComments(owner);
		// Only mediaType 1003 gets a footer image here; types 1001 and 1002 are played through the
		// player thread instead.
		if (MediaPlayerView.getMediaType(owner) == 1003
				&& MediaPlayerView.getMediaUrl(owner) != null
				&& MediaPlayerView.hasContent(owner)) {
			TopBar.getInstance().setSelected(playerView, true);
			try {
				// If the download throws, footerImage stays null, and null is still passed to
				// setFooterImage below.
				footerImage = ImageUtils.loadImageFromUrl(MediaPlayerView.getMediaUrl(owner));
			} catch (Exception exception) {
				(new StringBuffer()).append("create Image err:").append(
						exception.toString()).toString();
			}
			TopBar.getInstance().setSelected(playerView, false);
			mediaplayerpopup.setFooterImage(footerImage);
		}
		// Lays out again because the footer image may have been set since the first layout.
		mediaplayerpopup.layout(true);
		screen.refresh2();
	}
}
