package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The news list of the category view: ListEntry rows placed at y = getId() below the top offset.
 * Rows that are not selectable are category headers (icon and name in the title font); the others
 * are news rows (the label, and for the selected row its description, scrolled as a ticker when
 * it is too wide). It does not consume keys: the owner moves the selection. The ticker repaints
 * through EventTicker's listener, so the UiCallback argument is not kept.
 */
public final class NewsList extends CompositeWidget implements Tickable {
	private int width = 0;
	private int height = 0;
	private int top = 0;
	private Image highlight = null;
	private boolean tickerEnabled = false;
	private Font font = null;
	private Font titleFont = null;
	private int textHeight = 0;

	private Vector items = null;
	private int selected = -1;
	private int scrollY = 0;
	private int tickerX = 0;
	private String emptyMessage = "";

	public NewsList(int width, int height, int top, Image highlight, boolean tickerEnabled,
			UiCallback callback, Font font) {
		this.width = width;
		this.height = height;
		this.top = top;
		this.highlight = highlight;
		this.tickerEnabled = tickerEnabled;
		this.font = font;
		this.titleFont = Font.getFont(font.getFace(), Font.STYLE_BOLD, font.getSize());
		// A row is the font height plus 2, or the highlight image's height if that is taller. A
		// font 14 high with a 20-high image gives 20.
		this.textHeight = font.getHeight() + 2;
		if (null != highlight && highlight.getHeight() > this.textHeight) {
			this.textHeight = highlight.getHeight();
		}
	}

	/** The list keeps the given Vector itself, so later inserts by the owner show through. */
	public final void setItems(Vector items) {
		this.items = items;
	}

	/** Starts a new list at its top with nothing selected. */
	public final void layoutItems() {
		stopScrolling();
		this.scrollY = 0;
		this.selected = -1;
	}

	public final Font getTitleFont() {
		return this.titleFont;
	}

	/** The height of a news row. */
	public final int getTextHeight() {
		return this.textHeight;
	}

	public final void setEmptyMessage(String message) {
		this.emptyMessage = message;
	}

	/**
	 * Selects a row and scrolls it, and the header just above it, into view.
	 */
	public final void setSelectedIndex(int index) {
		stopScrolling();
		this.selected = index;
		// An out-of-range index is stored, but nothing is scrolled and the ticker stays stopped.
		if (null == this.items || index < 0 || index >= this.items.size()) {
			return;
		}
		int first = index;
		// A header directly above the row is kept in view along with it.
		if (index > 0 && !((ListEntry) this.items.elementAt(index - 1)).isSelectable()) {
			first = index - 1;
		}
		int rowTop = ((ListEntry) this.items.elementAt(first)).getId();
		int rowBottom = ((ListEntry) this.items.elementAt(index)).getId() + this.textHeight;
		if (rowTop < this.scrollY) {
			this.scrollY = rowTop;
		} else if (rowBottom - this.scrollY > this.height - this.top) {
			this.scrollY = rowBottom - (this.height - this.top);
		}
		// The ticker is registered even for short text; tick then returns false.
		if (this.tickerEnabled) {
			EventTicker.getInstance().register(this);
		}
	}

	/** Stops the ticker of the selected row and shows its text from the start again. */
	public final void stopScrolling() {
		EventTicker.getInstance().unregister(this);
		this.tickerX = 0;
	}

	/** The first news row after index, or index itself when there is none. */
	public final int findNextItem(int index) {
		if (null != this.items) {
			for (int i = index + 1; i < this.items.size(); i++) {
				if (((ListEntry) this.items.elementAt(i)).isSelectable()) {
					return i;
				}
			}
		}
		return index;
	}

	/** The last news row before index, or index itself when there is none. */
	public final int findPreviousItem(int index) {
		if (null != this.items) {
			// Clamping to the size lets an index past the end still find the last news row.
			for (int i = Math.min(index, this.items.size()) - 1; i >= 0; i--) {
				if (((ListEntry) this.items.elementAt(i)).isSelectable()) {
					return i;
				}
			}
		}
		return index;
	}

	public final void paint(Graphics g) {
		if (null == this.items || 0 == this.items.size()) {
			g.setColor(0x858585);
			g.setFont(this.titleFont);
			g.drawString(this.emptyMessage, this.width / 2, this.top + 2, Graphics.HCENTER | Graphics.TOP);
			return;
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		for (int i = 0; i < this.items.size(); i++) {
			ListEntry entry = (ListEntry) this.items.elementAt(i);
			// Row ids are y offsets within the list, so the scroll is subtracted to get the screen
			// y.
			int y = this.top + entry.getId() - this.scrollY;
			// Rows must be in increasing y order, because the first row below the view ends the
			// loop.
			if (y >= this.height) {
				break;
			}
			if (!entry.isSelectable()) {
				Image icon = entry.getIcon();
				int rowHeight = this.titleFont.getHeight();
				int x = 2;
				if (null != icon) {
					rowHeight = Math.max(rowHeight, icon.getHeight());
				}
				if (y + rowHeight <= this.top) {
					continue;
				}
				// Each row is clipped to the list area, intersected with the caller's clip. The
				// caller's clip is restored at the end.
				g.setClip(0, this.top, this.width, this.height - this.top);
				g.clipRect(clipX, clipY, clipW, clipH);
				if (null != icon) {
					g.drawImage(icon, x, y + rowHeight / 2, Graphics.LEFT | Graphics.VCENTER);
					x += icon.getWidth() + 2;
				}
				g.setColor(0x000000);
				g.setFont(this.titleFont);
				g.drawString(entry.getLabel(), x, y + (rowHeight - this.titleFont.getHeight()) / 2,
						Graphics.LEFT | Graphics.TOP);
			} else {
				if (y + this.textHeight <= this.top) {
					continue;
				}
				String text = entry.getLabel();
				int x = 4;
				g.setClip(0, this.top, this.width, this.height - this.top);
				g.clipRect(clipX, clipY, clipW, clipH);
				if (i == this.selected) {
					if (null != this.highlight) {
						for (int hx = 0; hx < this.width; hx += this.highlight.getWidth()) {
							g.drawImage(this.highlight, hx, y, Graphics.LEFT | Graphics.TOP);
						}
					} else {
						g.setColor(0xB5FFB5);
						g.fillRect(0, y, this.width, this.textHeight);
					}
					// The selected row shows its description instead of its label, shifted left by
					// the ticker offset.
					text = entry.getDescription();
					x -= this.tickerX;
				}
				// Text is clipped 2 pixels inside each side of the row.
				g.clipRect(2, y, this.width - 4, this.textHeight);
				g.setColor(0x000000);
				g.setFont(this.font);
				g.drawString(null == text ? "" : text, x, y + (this.textHeight - this.font.getHeight()) / 2,
						Graphics.LEFT | Graphics.TOP);
			}
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Moves the selected row's text left a step while it is wider than the row, and starts it
	 * again once its end has shown.
	 */
	public final boolean tick() {
		if (null == this.items || this.selected < 0 || this.selected >= this.items.size()) {
			return false;
		}
		String text = ((ListEntry) this.items.elementAt(this.selected)).getDescription();
		// Overflow is how much wider the text is than the row less 8. For width 240 and text 300
		// wide, overflow is 68, and the offset wraps to 0 once it passes 83.
		int overflow = this.font.stringWidth(null == text ? "" : text) - (this.width - 8);
		if (overflow <= 0) {
			return false;
		}
		this.tickerX += 3;
		if (this.tickerX > overflow + 15) {
			this.tickerX = 0;
		}
		return true;
	}

	/** The selected row, in screen coordinates. */
	public final Rect getFocusRect() {
		int y = this.top;
		if (null != this.items && this.selected >= 0 && this.selected < this.items.size()) {
			y = this.top + ((ListEntry) this.items.elementAt(this.selected)).getId() - this.scrollY;
		}
		return new Rect(0, y, this.width, this.textHeight);
	}

	protected final boolean handleKeyDown(int keyCode, int gameKeyCode) {
		return false;
	}

	protected final boolean handleKeyUp(int keyCode, int gameKeyCode) {
		return false;
	}

	protected final boolean handleAction(int gameAction) {
		return false;
	}
}
