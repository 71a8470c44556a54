/*
 * Shows news items as markers on a map view. Left and right move the selection only among items
 * the map reports as on screen. refreshItems converts each item's position to screen coordinates.
 * paint draws the markers, the selected one in red, and the detail panel that setCurrentIndex
 * updates. The search area is the visible map, converted from its two screen corners.
 */
package com.solvitix.VicinityNews.UI;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.GeoPoint;
import unnamed.MapView;
import unnamed.NamedFlag;
import unnamed.NewsItem;
import unnamed.PageRange;
import unnamed.TopBar;
import unnamed.UiCallback;

public final class MapListScreen extends NewsListScreen {
	private MapView filter;
	private ItemDetailPanel detailPanel;
	private boolean enabled;
	/**
	 * Top bar height. Markers are drawn this far down so they sit below the top bar.
	 */
	private int offsetY;
	/**
	 * The selection's last on-screen state. updateIndicator runs only when this changes.
	 */
	private boolean wasSelected;

	public MapListScreen(int width, int height, MapView filter, UiCallback owner,
			NamedFlag viewDetailCommand) {
		super(width, height, owner, viewDetailCommand);
		this.filter = null;
		detailPanel = null;
		enabled = true;
		offsetY = 0;
		wasSelected = true;
		this.filter = filter;
		offsetY = TopBar.getInstance().getHeight();
		detailPanel = new ItemDetailPanel(width, height, offsetY, true, false);
	}

	/**
	 * Returns null when the selected item is off the map, so an off-screen selection counts as no
	 * selection.
	 */
	protected final NewsItem getCurrentItem() {
		NewsItem selected = null;
		if (null != items && currentIndex < items.size()) {
			NewsItem current = (NewsItem) items.elementAt(currentIndex);
			if (filter.isOnScreen(current)) {
				selected = current;
			}
		}
		return selected;
	}

	public final void paint(Graphics g) {
		NewsItem selected = null;
		if (null != items) {
			int size = items.size();
			boolean onScreen = false;
			for (int i = 0; i <= size - 1; i++) {
				NewsItem item = (NewsItem) items.elementAt(i);
				if (filter.isOnScreen(item)) {
					if (i == currentIndex) {
						selected = item;
						onScreen = true;
					} else {
						// Unselected markers are drawn first and the selected one after the loop,
						// so the selected marker sits on top.
						drawMarker(g, item, 0xaf);
					}
				}
			}
			if (onScreen != wasSelected) {
				wasSelected = onScreen;
				updateIndicator();
			}
			if (onScreen) {
				if (selected != null) {
					g.setColor(0xff0000);
					g.fillArc(selected.getScreenX() - 7, selected.getScreenY()
							+ offsetY - 7, 14, 14, 0, 360);
					drawMarker(g, selected, 0xff0000);
				}
				detailPanel.paint(g);
			}
		}
	}

	private void drawMarker(Graphics g, NewsItem item, int color) {
		g.setColor(0xffffff);
		g.fillArc(item.getScreenX() - 5, item.getScreenY()
				+ offsetY - 5, 10, 10, 0, 360);
		g.setColor(color);
		g.fillArc(item.getScreenX() - 3, item.getScreenY()
				+ offsetY - 3, 6, 6, 0, 360);
	}

	public final void setEnabled(boolean flag) {
		enabled = flag;
	}

	protected final boolean handleKeyDown(int action, int keyCode) {
		boolean repaint = false;
		// Left and right are handled only when the screen is enabled and the superclass did not
		// handle the key.
		if (enabled && !(repaint = super.handleKeyDown(action, keyCode))) {
			switch (action) {
			case Canvas.LEFT:
				setCurrentIndex(getPreviousIndex(currentIndex));
				stopPlayer();
				repaint = true;
				break;

			case Canvas.RIGHT:
				setCurrentIndex(getNextIndex(currentIndex));
				stopPlayer();
				repaint = true;
				break;
			}
		}
		return repaint;
	}

	protected final void setCurrentIndex(int index) {
		super.setCurrentIndex(index);
		if (items != null && index >= 0 && index <= items.size() - 1) {
			detailPanel.setItem((NewsItem) items.elementAt(index));
		}
	}

	/**
	 * Scans upward from index plus one, wrapping to 0, and returns the first on-screen item; if
	 * none is on screen, it returns index. With 4 items and index 1, it checks 2, 3 and 0. An
	 * index outside 0..size-2 scans all items from 0. A null or empty list returns 0.
	 */
	protected final int getPreviousIndex(int index) {
		int last = 0;
		int d = 0;
		if (null != items && items.size() > 0) {
			if (0 <= index && items.size() - 1 > index) {
				last = index + 1;
				d = index;
			} else {
				last = 0;
				d = 0;
			}
			do {
				if (last < 0 || last >= items.size())
					return 0;
				PageRange item = (PageRange) items.elementAt(last);
				if (filter.isOnScreen(item))
					return last;
				if (last >= items.size() - 1)
					last = 0;
				else
					last++;
			} while (last != d);
		}
		return last;
	}

	/**
	 * Scans downward from index minus one, wrapping to the last item. With 4 items and index 2, it
	 * checks 1, 0 and 3, and falls back to 2. Index 0 or an out-of-range index scans all items
	 * from the last.
	 */
	protected final int getNextIndex(int index) {
		int first = 0;
		int d = 0;
		if (null != items && items.size() > 0) {
			if (0 < index && items.size() - 1 >= index) {
				first = index - 1;
				d = index;
			} else {
				d = first = items.size() - 1;
			}
			do {
				if (first < 0 || first >= items.size())
					return items.size() - 1;
				PageRange item = (PageRange) items.elementAt(first);
				if (filter.isOnScreen(item))
					return first;
				if (first <= 0)
					first = items.size() - 1;
				else
					first--;
			} while (first != d);
		}
		return first;
	}

	/**
	 * The loop body is empty. The update clause converts each item's map position into the screen
	 * coordinates that paint reads.
	 */
	public final void refreshItems() {
		if (null != items) {
			for (Enumeration iter = items.elements(); iter
					.hasMoreElements(); filter
					.latLonToScreen((NewsItem) iter.nextElement()))
				;
		}
	}

	protected final boolean usesCache() {
		return true;
	}

	protected final ItemDetailPanel getItemProvider() {
		return detailPanel;
	}

	protected final String getSearchMode() {
		return "Map";
	}

	protected final GeoPoint getSearchCorner(GeoPoint current) {
		PageRange pos = new PageRange();
		pos.setScreenPosition(0, 0);
		filter.screenToLatLon(pos);
		return pos;
	}

	protected final GeoPoint getOppositeCorner(GeoPoint current) {
		PageRange pos = new PageRange();
		pos.setScreenPosition(width, height);
		filter.screenToLatLon(pos);
		return pos;
	}
}
