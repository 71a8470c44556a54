/*
 * Shows list items in a NewsList placed below the TopBar, grouped under category headers.
 * refreshItems inserts a SimpleListEntry header into the shared items vector at every change of
 * category and gives each item a vertical offset through setCount. Selection, paging and scrolling
 * are delegated to the list. The search box is centred on a location, with half-spans chosen by
 * the stored radius index.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.NamedFlag;
import unnamed.GeoPoint;
import unnamed.NewsArticle;
import unnamed.NewsItem;
import unnamed.NewsList;
import unnamed.SettingsStore;
import unnamed.SimpleListEntry;
import unnamed.TopBar;
import unnamed.UiCallback;

public final class CategoryScreen extends NewsListScreen
{
	/**
	 * The single child list that does all painting and index navigation for this screen.
	 */
	private NewsList contentList = null;

	public CategoryScreen(int width, int height, UiCallback parent, NamedFlag viewDetailCommand)
	{
		super(width, height, parent, viewDetailCommand);

		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		int topOffset;

		topOffset = TopBar.getInstance().getHeight();

		// The list starts at the TopBar height, and its highlight image is picked to match the
		// font height.
		contentList = new NewsList(width, height, topOffset, IconLibrary.pickHighlight(font.getHeight()), true,
				parent, font);

		this.insertChild(0, contentList);
	}

	protected void setCurrentIndex(int index)
	{
		super.setCurrentIndex(index);

		// Keeps the list's highlight in step with the index that the base class tracks.
		this.contentList.setSelectedIndex(this.currentIndex);
	}

	public void stopPlayer()
	{
		super.stopPlayer();
		this.contentList.stopScrolling();
	}

	protected NewsItem getCurrentItem()
	{
		// Returns null when items is null or currentIndex is past the end.
		NewsItem session = null;

		if (null != items)
		{
			if (this.currentIndex < items.size())
			{
				session = (NewsItem) items.elementAt(this.currentIndex);
			}
		}

		return session;
	}

	public void paint(Graphics g)
	{
		if (this.isReady() && null != contentList)
		{
			this.contentList.paint(g);
		}

	}

	protected int getPreviousIndex(int index)
	{
		return this.contentList.findPreviousItem(index);
	}

	protected int getNextIndex(int index)
	{
		return this.contentList.findNextItem(index);
	}

	public void refreshItems()
	{
		// The list is handed the items before the headers are inserted into that same vector
		// below.
		this.contentList.setItems(this.items);

		int yOffset = 0;

		this.contentList.layoutItems();

		SimpleListEntry newEntry;
		int count = 0;
		// Starts at -1 so the first item always gets a header, unless its category is itself -1.
		int category = -1;

		if (null != items)
		{
			count = this.items.size();

			for (int i = 0; i <= (count - 1); ++i)
			{
				NewsItem section = (NewsItem) items.elementAt(i);

				// A header entry is inserted whenever the category changes
				if (category != section.getCategory())
				{
					category = section.getCategory();

					newEntry = new SimpleListEntry(category, yOffset, NewsListScreen.getCategoryIcon(category),
							NewsArticle.getCategoryName(category));
					// Inserting at i pushes the current item to i+1; the ++i points back at it and
					// ++count follows the longer vector.
					this.items.insertElementAt(newEntry, i);
					++i;
					++count;

					Image img = NewsListScreen.getCategoryIcon(category);

					// Example: with icon height 12, title height 10 and text height 8, items A, A,
					// B give header A at 0, items at 12 and 20, header B at 28 and the B item at
					// 40.
					int contentItemHeight = 0;
					int titleHeight = this.contentList.getTitleFont().getHeight();
					if (img != null)
					{
						contentItemHeight = img.getHeight();
					}
					// A header is as tall as the taller of its icon and the title font; it is font
					// height alone when there is no icon.
					if (contentItemHeight < titleHeight)
					{
						contentItemHeight = titleHeight;
					}

					yOffset += contentItemHeight;
				}
				section.setCount(yOffset);

				yOffset += this.contentList.getTextHeight();
			}
		}
	}

	public void openNewsDetail()
	{
		this.contentList.stopScrolling();
		super.openNewsDetail();
	}

	protected boolean usesCache()
	{
		return false;
	}

	protected ItemDetailPanel getItemProvider()
	{
		return null;
	}

	protected String getSearchMode()
	{
		return "Category";
	}

	protected GeoPoint getSearchCorner(GeoPoint location)
	{
		// Lower-left corner of the search box. Example: radius index 1 at (10.0, 20.0) gives
		// (9.9912, 19.9873). An index outside 0..4 leaves both spans at 0, so the corner is the
		// location itself.
		double latDiff = 0.0;
		double longDiff = 0.0;
		int range = SettingsStore.getInstance().getRadiusIndex();

		switch (range)
		{
		case 0:
			latDiff = 0.001;
			longDiff = 0.0015;
			break;

		case 1:
			latDiff = 0.0088;
			longDiff = 0.0127;
			break;

		case 2:
			latDiff = 0.0458;
			longDiff = 0.0621;
			break;

		case 3:
			latDiff = 0.45;
			longDiff = 0.62;
			break;

		case 4:
			latDiff = 22;
			longDiff = 28;
			break;
		}

		GeoPoint adjustedPoint = new GeoPoint(location.getLatitude() - latDiff, location.getLongitude() - longDiff);

		return adjustedPoint;
	}

	/**
	 * The upper corner, using the same half-spans as getSearchCorner; the two must stay matched so
	 * the box is centered on the location.
	 */
	protected GeoPoint getOppositeCorner(GeoPoint location)
	{
		double latDiff = 0.0;
		double longDiff = 0.0;
		int range = SettingsStore.getInstance().getRadiusIndex();

		switch (range)
		{
		case 0:
			latDiff = 0.0010;
			longDiff = 0.0015;
			break;

		case 1:
			latDiff = 0.0088;
			longDiff = 0.0127;
			break;

		case 2:
			latDiff = 0.0458;
			longDiff = 0.0621;
			break;

		case 3:
			latDiff = 0.45;
			longDiff = 0.62;
			break;

		case 4:
			latDiff = 22.0;
			longDiff = 28.0;
			break;
		}

		GeoPoint adjustedPoint = new GeoPoint(location.getLatitude() + latDiff, location.getLongitude() + longDiff);

		return adjustedPoint;
	}

	protected void onBeforeLoad()
	{
		// Shown by the list while the load is running and there are no items yet.
		this.contentList.setEmptyMessage("Loading ...");
	}
	
	protected void onAfterLoad()
	{
		// Replaces the loading text, so an empty result shows this message instead.
		this.contentList.setEmptyMessage("No Scoop Submitted");
	}
}
