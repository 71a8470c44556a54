/*
 * When a comment load finishes, rebuilds the article's info popup: header lines with headline,
 * rating and date, then the body, then a "Comments:" block with every loaded comment joined into
 * one string. It also rebuilds the view's contact suffix from the comment authors. It reads and
 * writes the view's state through MediaPlayerView's static accessors. Both callbacks first clear
 * this listener's selected state in TopBar.
 */
package com.solvitix.VicinityNews.UI;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import unnamed.Comment;
import unnamed.CompletionListener;
import unnamed.ContactSelectScreen;
import unnamed.TopBar;

final class ArticleCommentsLoader implements CompletionListener
{
	/**
	 * The view whose popup, comments and contact suffix this listener fills in.
	 */
	private final MediaPlayerView screen;

	ArticleCommentsLoader(MediaPlayerView screen)
	{
		this.screen = screen;
	}

	public void onComplete()
	{
		String strBody = "";
		int itemCount = 0;

		// Runs before the null checks, so the busy state is cleared even when the view has already
		// been torn down.
		TopBar.getInstance().setSelected(this, false);
		// Stops if the view has already released its comments, popup or screen, since the
		// lines below use all three.
		if (null == MediaPlayerView.getComments(this.screen) || null == MediaPlayerView.getInfoPopup(this.screen)
				|| null == MediaPlayerView.getScreen(this.screen))
		{
			return;
		}
		// Reset so that authors from an earlier load are not kept.
		MediaPlayerView.setContactSuffix(this.screen, "");
				
		Font bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);		
		String contentSection = "^Comments: ";	
		
		// The popup is cleared first so that repeated loads replace its lines instead of appending
		// to them.
		MediaPlayerView.getInfoPopup(this.screen).clear();
		MediaPlayerView.getInfoPopup(this.screen).addLine(
				"By:" + MediaPlayerView.getContent(this.screen).getHeadline() +
				" Rate:" + MediaPlayerView.getContent(this.screen).getAverageRating(), Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL), 0x000000FF);
		MediaPlayerView.getInfoPopup(this.screen).addLine(
				"On:" + MediaPlayerView.getContent(this.screen).getDateTime(), Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL), 0x000000FF);
		MediaPlayerView.getInfoPopup(this.screen).addLine(MediaPlayerView.getContent(this.screen).getBody(),
				smallFont, 0x00000000);

		MediaPlayerView.getInfoPopup(this.screen).addLine(contentSection, bigFont, 0x00000000);
		strBody = "";
		
		Vector allComments = MediaPlayerView.getComments(this.screen).getItems();

		itemCount = allComments.size();
			
		for (int j = 0; j <=(itemCount - 1); j++)
		{	
			Comment oneComment = (Comment) allComments.elementAt(j);

			// Appends SEPARATOR plus the trimmed author for every comment, so authors "Ann" and
			// "Bob" give SEPARATOR+"Ann"+SEPARATOR+"Bob"; the body text below uses the untrimmed
			// author.
			MediaPlayerView.setContactSuffix(this.screen, MediaPlayerView.getContactSuffix(screen) + ContactSelectScreen.SEPARATOR + oneComment.getAuthor().trim());
		
			// The separator goes only between comments, so there is no leading blank line before
			// the first one.
			if (j != 0)
			{
				//Add separation between items
				strBody += "^" + "^";
			}
			// Each comment shows as author, then date with a colon, then contents, each on its
			// own line.
			strBody += oneComment.getAuthor() + "^" + oneComment.getDate() + ":" + "^" + oneComment.getContents() ;
		}

		// With no comments, the body becomes a two-line placeholder inviting the first rating or
		// comment.
		if (itemCount == 0)
		{
			strBody += "No Comments.";
			strBody += "^";
			strBody += "Be the first one to rate / comment on this article.";
		}
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL);
		MediaPlayerView.getInfoPopup(this.screen).addLine(strBody, font, 0x00AF00AF);
		
		// The popup is laid out before the screen is redrawn, so the new lines are measured when
		// they are painted.
		MediaPlayerView.getInfoPopup(this.screen).layout(false);
		MediaPlayerView.getScreen(this.screen).refresh2();
		return;
	}

	public void onError(String error)
	{
		TopBar.getInstance().setSelected(this, false);
		return;
	}
}
