/*
 * Lays out and paints a detail strip for one news item. setItem stores the item and calls layout.
 * layout picks the category icon, splits the text into line vectors and computes the strip height.
 * paint then draws a background, the icon and the stored lines, starting at the top offset.
 * Compact mode wraps only the title. The other mode truncates the title and a rating, headline and
 * date line, and shrinks tall icons.
 */
package com.solvitix.VicinityNews.UI;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageUtils;
import unnamed.NewsItem;
import unnamed.TextWrapper;

public final class ItemDetailPanel {
	private Font titleFont;
	private Font bodyFont;
	private int width;
	private boolean tiled;
	private int tileCount;
	private int lineCount;
	private int totalHeight;
	private int offsetY;
	private Image icon;
	private Vector titleLines;
	private Vector bodyLines;
	private Vector extraLines;
	private boolean compactLayout;
	private NewsItem item;

	public ItemDetailPanel(int width, int height, int offsetY, boolean tiled) {
		this(width, height, offsetY, false, true);
	}

	public ItemDetailPanel(int width, int height, int offsetY, boolean tiled,
			boolean compact) {
		titleFont = null;
		bodyFont = null;
		this.tiled = false;
		tileCount = 0;
		lineCount = 0;
		totalHeight = 0;
		this.offsetY = 0;
		icon = null;
		titleLines = null;
		bodyLines = null;
		extraLines = null;
		compactLayout = true;
		totalHeight = 0;
		item = null;
		this.tiled = tiled;
		this.width = width;
		compactLayout = compact;
		titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// One column more than fits, so a partial tile covers the right edge. Example: width 176
		// with 16-pixel tiles gives 12, and paint draws columns 0 to 12.
		tileCount = this.width / IconLibrary.getBackgroundIcon().getWidth() + 1;
		this.offsetY = offsetY;
	}

	public final int getTotalHeight() {
		return totalHeight;
	}

	public final void setItem(NewsItem item) {
		this.item = item;
		layout();
	}

	/**
	 * Does nothing when no item is set, so the previous lines and height remain and are still
	 * painted.
	 */
	public final void layout() {
		if (item != null) {
			icon = NewsListScreen.getCategoryIcon(item.getCategory());
			if (compactLayout) {
				titleLines = new Vector();
				bodyLines = new Vector();
				extraLines = new Vector();
				totalHeight = 0;
				int iconWidth = 0;
				if (null != icon) {
					iconWidth = icon.getWidth();
				}
				totalHeight += TextWrapper.wrapText(titleLines, item.getLabel(),
						titleFont, 0, width - iconWidth);
				// The strip is never shorter than the entertainment icon, even for a one-line
				// title.
				totalHeight = Math.max(totalHeight, IconLibrary
						.getEntertainmentIcon().getHeight());
				new StringBuffer().append("m_height = ").append(
						totalHeight).toString();
				// Always one more row than whole tiles cover. Example: 30 pixels with 16-pixel
				// tiles gives 2 rows.
				lineCount = totalHeight
						/ IconLibrary.getBackgroundIcon().getHeight() + 1;
			} else {
				titleLines = new Vector();
				bodyLines = new Vector();
				extraLines = null;
				totalHeight = 0;
				int iconWidth = 0;
				if (null != icon) {
					// Icons taller than 20 pixels are scaled to 50 by 20 before their width is
					// read, so the text starts after the scaled width.
					if (icon.getHeight() > 20) {
						icon = ImageUtils.scale(icon, 50, 20);
					}
					iconWidth = icon.getWidth();
				}
				totalHeight += TextWrapper.truncateText(titleLines, item
						.getLabel(), titleFont, 0, width - iconWidth);
				totalHeight += TextWrapper.truncateText(bodyLines,
						(new StringBuffer()).append("Rate:").append(
								item.getAverageRating()).append(
								" By:").append(
								item.getHeadline()).append(
								" On:").append(
								item.getDateTime()).toString(),
						bodyFont, 0, width - iconWidth);
				totalHeight = Math.max(totalHeight,
						null != icon ? icon.getHeight() : 0);
				// Adds a row only when more than 2 pixels spill past the whole tiles. With
				// 16-pixel tiles, a height of 34 stays at 2 rows and 35 becomes 3.
				lineCount = totalHeight
						/ IconLibrary.getBackgroundIcon().getHeight();
				if (lineCount
						* IconLibrary.getBackgroundIcon().getHeight() < totalHeight - 2) {
					lineCount++;
				}
			}
		}
	}

	public final void paint(Graphics g) {
		// Nothing is drawn until layout has run with an item.
		if (titleLines != null) {
			g.setColor(255, 255, 127);
			if (tiled) {
				for (int x = 0; x <= tileCount; x++) {
					for (int y = 0; y <= lineCount - 1; y++) {
						g.drawImage(IconLibrary.getBackgroundIcon(),
								0 + x * IconLibrary.getBackgroundIcon().getWidth(),
								offsetY
										+ y * IconLibrary.getBackgroundIcon().getHeight(),
								20);
					}

				}

			} else {
				g.setColor(0xffffff);
				g.fillRect(0, offsetY, width,
						lineCount * IconLibrary.getBackgroundIcon().getHeight());
			}
			// Text starts 2 pixels in, moved right by the icon width when there is an icon.
			int locationX = 2;
			if (null != icon) {
				g.drawImage(icon, 0, offsetY + 1, 20);
				locationX += icon.getWidth();
			}
			// Each drawLines result is added to y, so the next block of lines starts below the
			// previous one.
			int y = offsetY;
			if (null != titleLines) {
				y += TextWrapper.drawLines(g, titleLines, 0, titleFont, 0,
						totalHeight, locationX, y);
			}
			if (null != bodyLines) {
				y += TextWrapper.drawLines(g, bodyLines, 0, bodyFont, 0,
						totalHeight, locationX, y);
			}
			if (null != extraLines) {
				TextWrapper
						.drawLines(g, extraLines, 0, bodyFont, 0, totalHeight, locationX, y);
			}
		}
	}
}
