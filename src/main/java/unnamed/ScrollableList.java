package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A vertical list of ListItems. Each item's y is shifted by scrollY. m_indexOffset is the first
 * drawn item, and m_lastIndexOnScreen is the first item at or below bottom.
 */
public final class ScrollableList extends CompositeWidget implements Tickable {

	// to facilitate paint only the items visible
	private int m_indexOffset = 0;
	/**
	 * Stays 9999 until updateLastIndex or paint sets a real index.
	 */
	private int m_lastIndexOnScreen = 9999;	

	// the top Y position of this list
	private int topY = 0; 
	
	// notified when the selection changes
	private ConversationScreen listener 	= null;
	
	// scroll bar
	private ProgressBar m_scrollBar = null;
	
	// the data to be displayed
	private Vector items 	= null;
	
	// the width and height of this scrollable list
	private int width 	= 0; 
	/**
	 * This is a screen y coordinate, not a height: the scroll bar spans from topY + 1 to bottom.
	 */
	private int bottom 		= 0;
	
	// the one seleted is drawen differently
	private int m_selected = 0;
	
	private int scrollY = 0;
	
	// check if we need ticker for this list
	private boolean tickerEnabled = true;
	
	private int itemWidth = 0;
	private int itemX = 3;
	
	private UiCallback callback;
	
	// used by ticker	
	private int phase 		= 0;
	private ListCleaner loader = null;
	/**
	 * Ticker state: phase counts the pause before scrolling, count the ticks between steps, and dy
	 * the direction. nStep 5 means automatic scrolling and 0 means key-driven.
	 */
	private int dy 			= 1;
	private int count 		= 0;
	private int nStep 		= 5;
	
	// nothing to show, it may have the size of 0
	private String emptyString = "Empty List!";
	
	// rect to show the border instead of changing color
	private Rect m_focusRect = null;	

	// this is the data to describe whether it's focused now
	// when unfocused, don't show the ticker
	private boolean focused = false;
	
	// there is something new, we need to update the info
	private boolean refreshPending = false;
	
	public ScrollableList(	int width, 
						int height, 
						int top, 
						boolean enableTicker,
						UiCallback call) {
		this.width 	= width;
		this.bottom 	= height;
		
		m_indexOffset = 0;
		m_selected = 0;
		m_lastIndexOnScreen = 9999;		
		topY = top;
		this.tickerEnabled = enableTicker;
		
		scrollY = this.topY;		
		
		// The scroll bar is eight pixels wide at the right edge, and tick subtracts the same 8
		// from the width the text may use.
		m_scrollBar = 
			new ProgressBar(this.width - 8, 
							this.topY + 1, 
							8, 
							this.bottom - this.topY - 1, 
							0, 
							12);
		
		this.callback = call ;
	}
	
	// set the listener of this list
	public final void setListener(ConversationScreen screen) {
		listener = screen;
	}
	
	public final void setEmptyText(final String emptyString) {		
		this.emptyString = emptyString;
	}
	
	// pass the whole vector from outside 
	public final void setItems(Vector vector) {
		items = vector;		
	}
	
	/*
	 * changes the selected item and notifies the listener.
	 */
	private void selectItem(int idx) {
		
		// An out-of-range idx still ungreys the old item but leaves m_selected unchanged. The
		// listener is notified even when idx is already selected.
		ListItem item = null;
		
		// reset the item real selected
		if(	(null != items)
			&&
			(0 != items.size())
			&&
			(m_selected < items.size())
			&&
			(m_selected >= 0))
		{
			item = (ListItem)items.elementAt(m_selected);
			
			// set the old selected item un-selected
			item.setGrayed(false);			
		}		
		
		// select the new item
		if(	(null != items)
			&&
			(0 != items.size())
			&&
			(idx < items.size())
			&&
			(idx >= 0)) 
		{
			// change the idx
			m_selected = idx;			
			item = (ListItem)items.elementAt(m_selected);
			
			itemWidth = item.getWidth();
			
			// enble ticker
			if(tickerEnabled) {
				phase = 0;
				dy = 1;
				count = 0;
				nStep = 5;	
				itemX = 0;
				
				startAnimation();
				
				// set item gray
				item.setGrayed(true);
				
				// re-calculate the rectangle of focus
				int y = item.getY()+scrollY;
				int dstH = item.getHeight();
				
				// The focus rect is in screen coordinates and spans the full width. It is computed
				// only when the ticker is enabled, so otherwise getFocusRect stays empty.
				m_focusRect = new Rect(0, y, width, dstH);				
			}
			
			// selected changed
			if(null != listener) {				
				listener.onSelectionChanged(item);
			}
		}		
	} 			
	
	/////// IWidget /////////////////////
	
	// overrides 'CompositeWidget.onActiveChanged'
	protected final void onActiveChanged(boolean active) {
		
		focused = active;
		
		if(tickerEnabled) {
			
			if(active) {				
				startAnimation();
			} else {								
				EventTicker.getInstance().unregister(this); 
				
				// Resetting itemX returns the text to its start position when focus leaves.
				itemX = 0;
			}
		}		
	}	
	
	// startAnimation
	private void startAnimation() {
		if(tickerEnabled) {	
			EventTicker.getInstance().register(this);
		}		
	}
		
	///////////////////////////////////////	
	public final ListItem getSelectedItem()
	{
		ListItem item = null;
		// items must not be null here, because its size is read without a check.
		if(	(m_selected >= 0)
			&&
			(m_selected <= items.size() - 1))
		{
			item = ((ListItem)items.elementAt(m_selected));
		}
		
		return item;
	}

	public final void paint(final Graphics g) {
		
		if( (null != items)
			&&
			(0 != items.size()) ) {
			ListItem item 		= null; 
			
			int x = width;
			int y = 0;

			int yExtra = 0;
			
			for(int i = Math.max(0, m_indexOffset); i <= items.size() - 1; i++) 
			{
				item = ((ListItem)items.elementAt(i));
				
				// draw the shaded one differently
				if (item.isShaded())
				{
					g.setColor(0xD0D0D0);
					g.fillRect(0, item.getY() + scrollY, width, item.getHeight());					
				}
				
				if(item.isVisible() == true) 
				{
					// No need to draw if not in the range of the visible area
					if(	(item.getY() + scrollY < bottom)
						) 
					{								
						// The highlight is drawn before item.paint so the row's content lies on
						// top of it. yExtra is 0, so the highlight spans the full width.
						if(i == m_selected)
						{														
							int xPos = 0, yPos = item.getY() + scrollY, 
								w = x - xPos - yExtra /*width of scrollable list*/, 
								h = item.getHeight();						
							this.drawRect(g, xPos, yPos, w, h);							
						}						
						
						// Every visible row above bottom gets the ticker offset, not only the
						// selected row.
						item.setX(this.itemX);
					} 
					else 
					{
						// Rows from here on are not painted, including this row whose top is at or
						// below bottom.
						m_lastIndexOnScreen = i;
						break;
					}											
				}
				
				item.paint(g, scrollY);
			}				
			
			// draw the bar
			m_scrollBar.paint(g, m_selected, items.size());
		} else {
			g.setColor(0x858585);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.drawString(emptyString, width / 2, scrollY, Graphics.HCENTER | Graphics.TOP);				
		}
	}
	
	private void startLoading() {	
						
		StringBuffer l_preparSB = 
			new StringBuffer("prepareData... m_indexOffset = ");
		
		l_preparSB.append(m_indexOffset);				
		l_preparSB.append("; m_lastIndexOnScreen=");
		l_preparSB.append(m_lastIndexOnScreen);
			
		final String prepar = l_preparSB.toString();				
			
		if(loader != null) {
			loader.cancel();
		}
			
		// The previous loader is cancelled before a new one starts on its own thread.
		loader = new ListCleaner(this);
		Thread th = new Thread(loader);
		th.start();
	}	
	
	protected final boolean handleKeyDown(final int keyCode, final int action) {
		int idx = m_selected;
		boolean sendPaint = false;
		
		// select new item for display
		switch (keyCode) {
		case Canvas.UP:
			
			scrollToPrevious(idx);
			sendPaint = true;
			break;
			
		case Canvas.LEFT: 
			// LEFT and RIGHT switch to key-driven mode, where each tick moves 5 px: left for dy 1
			// and right for dy -1. handleKeyUp restores automatic mode.
			dy = 1;
			phase = 5;
			nStep = 0;
			sendPaint = true;
			break;		
			
		case Canvas.RIGHT:
			dy = -1;
			phase = 5;
			nStep = 0;
			sendPaint = true;
			break;		
			
		case Canvas.DOWN:
			
			scrollToIndex(m_selected);
			sendPaint = true;
			break;	
			
		default: 
			break;
		}	
		
		return sendPaint;
	}
	
	protected final boolean handleKeyUp(final int keyCode, final int action) {
		boolean result = false;
			
		// stop key pressing
		switch (keyCode) {			
		case Canvas.LEFT: 
		case Canvas.RIGHT:
			dy = 1;
			nStep = 5;		
			phase = 0;
			break;
			
		default: break;
		}
		
	  return result;
	}	
	
	protected final boolean handleAction(final int action) {
		if(1001 == action) {			

			dy = 1;
			phase = 0;
			nStep = 5;		
		}

		return false;
	}			
	
	// selects the previous selectable item, scrolling up when it is above the first drawn item
	private int scrollToPrevious(final int idx) {
		int newIdx = 0;
		
		if( (null != items) 
			&&
			(0 != items.size()) ) {
			
			// An idx of 0 or less selects the first visible item, and an idx past the end selects
			// the last.
			if(0 >= idx) {
				// select first one
				newIdx = findSelectable(0, 1);
			} else if(items.size() - 1 < idx) {
				// select last one
				newIdx = findSelectable(items.size() - 1, -1);
			} else {
				
				newIdx = findSelectable(idx - 1, -1);
				
				StringBuffer offsetSb = new StringBuffer("m_indexOffset = ");
				offsetSb.append(m_indexOffset);
				
				String offset = offsetSb.toString();
			}
			
			boolean changed = false;
			
			// Scrolls only when the new item is at or above the first drawn item, putting its top
			// at topY. For example, y 120 with topY 20 gives scrollY -100.
			if(newIdx <= m_indexOffset) {
				
				if(m_indexOffset == 1) {
					m_indexOffset = 0;
					scrollY = - ((ListItem)items.elementAt(m_indexOffset)).getY() + topY;
				} else {
					// findSelectable can return -1 or size(), so clamp before indexing.
					newIdx = Math.max(0, Math.min(items.size() - 1, newIdx));
					scrollY = - ((ListItem)items.elementAt(newIdx)).getY() + topY;
					m_indexOffset = newIdx;
				}
				
				refreshPending = false;
				changed = true;
			}
			
			// check if we should dynamical loading
			if(changed || refreshPending) {
				
				updateLastIndex();
				
				startLoading();
				
				refreshPending = false;
			}
		}
		
		// select it.
		selectItem(newIdx);
		
		return newIdx;
	}
	
	// scrollItemToVisible
	private int scrollToIndex(final int idx) {
		int newIdx = 0;
		int nIndex = 0;	
		
		if( (null != items) 
			&&
			(0 != items.size()) ) {

			// which idx should be selected now
			// first validate the new value after step
			if(0 > idx) {
				// select first one
				
				newIdx = findSelectable(0, 1);
			} else if(items.size() - 1 <= idx) {					
				// select last one
				
				newIdx = idx;
			} else {
				
				newIdx = findSelectable(idx + 1, 1);
			}

			// newIdx may be -1 or past the end, so it is clamped before indexing.
			nIndex = Math.min(Math.max(0, newIdx), items.size() - 1);
			
			// then check the visible, scroll it to visible
			boolean changed = false;
			
			// check partial visible
			boolean shouldScroll = false;
			
			ListItem item = ((ListItem)items.elementAt(nIndex));

			// MUST bottom
			if ((bottom - scrollY) - item.getY() - item.getHeight() < 0) {
				shouldScroll = true;
			}
					
			if(shouldScroll) {
						
				changed = true;
				
				// calculate the vertical distance we should shift
				scrollY = - item.getY() + bottom - item.getHeight();
										
				// K is the first index to be displayed
				int k = Math.min(Math.max(0, m_indexOffset + 1), items.size() - 1) - 1;
				while((k + 1 >= 0) && (k + 1 < items.size())
						&&
						((ListItem)items.elementAt(k + 1)).getY() + scrollY <= topY) {												
					++k;							
				}
										
				m_indexOffset = k;						
			}
			
			// check if we should dynamical loading
			if(changed || refreshPending) {
				
				// get maximum index
				updateLastIndex();
							
				startLoading();
				
				refreshPending = false;
			}											
		}				
		
		// select it.
		selectItem(nIndex);
		
		return nIndex;
	}
	
	private int findSelectable(final int c, final int dy) {
		int i = c;
		
		if( (null == items) 
			||
			(0 == items.size()) ) {
			
			return i;
		}
						
		// Stepping stops before index 0 and at the end, so index 0 is examined only as the start
		// index. If no visible item is found, it returns c - dy, one step back from the start (c 3
		// with dy -1 gives 4). A c that is out of range is returned unchanged.
		for(; i >= 0 && i < items.size();) {
						
			ListItem item = (ListItem)items.elementAt(i);
			
			if( item.isVisible()) {
				break;
			}
			
			i += dy;						
			if(items.size() - 1 < i 
					|| 
				i <= 0) {
				
				i = c - dy;
				break;
			}			
		}	
		
		StringBuffer paintSb = new StringBuffer("news index = ");
		paintSb.append(i);				

		String paint = paintSb.toString();
		
		return i;
	}
	
	// calculate last index which to be displayed on screen
	private void updateLastIndex() {
		// Defaults to the last index when every remaining item starts above bottom.
		m_lastIndexOnScreen = items.size() - 1;
		for(int nIndex = Math.max(0, m_indexOffset); nIndex <= items.size() - 1; nIndex++) 
		{
			StringBuffer paintSb = new StringBuffer("caculateLastIndexOnScreen index = ");
			paintSb.append(nIndex);				

			String paint = paintSb.toString();
			
			ListItem item = ((ListItem)items.elementAt(nIndex));
			
			// first get the max invisible item
			// Mark, here must be screen height, the bottom
			if( (item.getY() + scrollY) >= bottom)
			{
				m_lastIndexOnScreen = nIndex;
				
				StringBuffer paintSb1 = new StringBuffer("m_lastIndexOnScreen = ");
				paintSb1.append(m_lastIndexOnScreen);				
				
				String paint1 = paintSb1.toString();
				
				break;
			}
		}
	}
	
	// this is a public api
	// that can make the item which beyond last one seelcted.
	// the effect is one or more pages will be added.
	//
	// mark:
	// the selected item may the first partly visible item
	public final void scrollToLast() {						
		if( (null != items) 
			&&
			(0 != items.size())
			&&
			(m_selected >= items.size() - 1) ) {
			
			// make to the last to get all data
			m_lastIndexOnScreen = 1; 
			// The value 1 is kept only if scrollToIndex neither scrolls nor has a refresh pending;
			// otherwise updateLastIndex replaces it. Passing size - 2 selects the last item again
			// if it is visible.
			scrollToIndex(items.size() - 2);			
		} 			
	}	
	
	// scorll to the top
	// and now empty the data firs, and fill the new data one by one
	//	
	// make sure the items data has been assigned to the list before this call
	public final void resetScroll(final boolean fillItems) {
		
		if( (null != items) 
			&&
			(0 != items.size()) ) {
			
			// clear y offset and index offset
			m_indexOffset = 0;
			scrollY = topY;
			
			// there is someting new, refresh needed
			refreshPending = true;
			
			// refreshPending forces the following scrollToIndex to recompute the last index and
			// start loading, even if it does not scroll. When fillItems is false, -1 selects the
			// first visible item.
			if(fillItems) {
				
				// make to the last to get all data
				m_lastIndexOnScreen = 1;				

				scrollToIndex(items.size() - 2);	
				
			} else {					
				
				scrollToIndex(-1);								
			}					
		} 			
	}
	
	public final Rect getFocusRect() {
		// Never returns null. An empty rect is returned before any selection or when the ticker is
		// off.
		Rect rct = null;
		
		if(null != m_focusRect) {
			
			rct = m_focusRect;
		} else {
			rct = new Rect(0, 0, 0, 0);
		}
		
		return rct;
	}
	
	///interface Tickable
	public final boolean tick() {
		boolean refresh = false;
		
		// Returns true when itemX changed. In automatic mode it pauses until phase reaches 5, then
		// steps every sixth tick: 5 px left while the text overflows width - 8, then back to 0
		// with phase 3, which gives a two-tick pause. In key-driven mode it steps every tick while
		// the text overflows and itemX is at most 0.
		if( (focused)) { 
			
			if( (phase < 5) && (nStep == 5) ) {
				
				phase++;
			} else {
						
				if (count < nStep) {
					
					++count;
				} else {
					
					count = 0;
									
					if( 
						(itemX > 0)
						&&
						(5 == nStep)) {
						
						// draw it
						itemX = 0;
						phase = 3; 
						refresh = true;
					} else if (
							(itemX + itemWidth <= width - 8) 
							&&
							(5 == nStep)) {
						
						// draw it
						itemX = 0;
						phase = 3; 
						refresh = true;
					} else if(
								(5 == nStep)
								||
								(
									(itemX + itemWidth > width - 8) && (itemX <= 0)
									)
							) {
						
						itemX -= dy * 5; 
						refresh = true;	
						
					}
				}					
			}					
		}
		
		return refresh;
	}
	
	// draw the highlight of the selected item
	private void drawRect(
			Graphics g, 
			final int xPos, 
			final int yPos, 
			int w, 
			int h) 
	{	
		int i = 0;
		
		// top
		g.setColor(0x5CEF5C);
		g.fillRect(		xPos, 
						yPos, 
						w, 
						2);					

		// middle
		g.setColor(0xB5FFB5);
		// h must be at least 4 to leave room for the middle band between the two 2 px bands.
		g.fillRect(		xPos, 
						yPos + 2, 
						w, 
						h - 4);					

		// bottom
		g.setColor(0x5CEF5C);
		g.fillRect(		xPos, 
						yPos + h - 2, 
						w, 
						2);
	}

	// accessors used by ListCleaner
	static Vector getItems(ScrollableList list) {
		// Returns the live field, so ListCleaner sees later changes to the vector.
		return list.items;
	}

	static UiCallback getCallback(ScrollableList list) {
		return list.callback;
	}

	static int getIndexOffset(ScrollableList list) {
		return list.m_indexOffset;
	}

	static int getLastIndexOnScreen(ScrollableList list) {
		return list.m_lastIndexOnScreen;
	}
}
