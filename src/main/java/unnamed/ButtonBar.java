package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * This class is to take care of the layout of the Buttons on a line.
 */

public final class ButtonBar extends CompositeWidget {
	/**
	 * Constructor of the ButtonBar.
	 * 
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param h
	 * @param items
	 * @param listener
	 */
	public ButtonBar(int x, int y, int width, int h, Vector items,
			MessageDialog listener) {

		startX = x;
		startY = y;
		this.items = items;
		totalWidth = width;
		this.listener = listener;

		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		chosenItems = new Vector();

	}

	public static int getButtonHeight() {
		Font tmp = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		// Four pixels of padding; paint draws the text 2 pixels below the top.
		return tmp.getHeight() + 4;
	}

	public final void paint(Graphics g) {
		if (items != null) {
			int size = items.size();

			g.setFont(font);

			// draw the buttons.
			int offsetX = startX + buttonSpacing / 2;
			for (int i = 0; i < size; ++i) {
				String text = (String) items.elementAt(i);
				// Items already in chosenItems are painted as inactive, with light text and no
				// green highlight, but can still carry the red selection border.
				if (i == selectedIndex && !chosenItems.contains(text)) {
					g.setColor(0xCFFFCF);
				} else {
					g.setColor(0xCFCFCF);
				}

				int textWidth = font.stringWidth(text);
				g.fillRoundRect(offsetX + i * (buttonSpacing + buttonWidth),
						startY, buttonWidth, buttonHeight, 10, 10);
				if(chosenItems.contains(text)){
					g.setColor(0xEFEFEF);
				}else{
					g.setColor(0x000000);
				}
				g.drawString(text, offsetX + i
						* (buttonSpacing + buttonWidth)
						+ (buttonWidth - textWidth) / 2, startY
						+ 2, Graphics.TOP | Graphics.LEFT);
				if (i == selectedIndex) {
					g.setColor(0xFF0000);
				} else {
					g.setColor(0x000000);
				}

				g.drawRoundRect(offsetX + i * (buttonSpacing + buttonWidth),
						startY, buttonWidth, buttonHeight, 10, 10);
			}

		}
	}

	/**
	 * If the user want to change the next-hightlighted button, it is handled
	 * here.
	 * 
	 * 
	 * @see unnamed.CompositeWidget#handleKeyDown(int, int)
	 */
	protected final boolean handleKeyDown(int keyCode, int gameKeyCode) {
		boolean handled = false;
		switch (keyCode) {
		case Canvas.RIGHT:
			// shift to right
			++selectedIndex;
			// Selection is clamped, not wrapped. With an empty list it becomes -1, and FIRE would
			// then fail in elementAt.
			if (selectedIndex > items.size() - 1) {
				selectedIndex = items.size() - 1;
			}
			handled = true;
			break;
		case Canvas.LEFT:
			// shift to left.
			--selectedIndex;
			if (selectedIndex < 0) {
				selectedIndex = 0;
			}
			handled = true;
			break;
		case Canvas.FIRE:
			// set which option is chosen.
			Object key = items.elementAt(this.selectedIndex);
			// Already chosen items do not notify the listener.
			if (!chosenItems.contains(key)) {
				listener.onButtonPressed(key);
			}
			handled = true;
			break;
		}

		return handled;
	}

	/**
	 * 
	 * 
	 * @see unnamed.CompositeWidget#handleKeyUp(int, int)
	 */
	protected final boolean handleKeyUp(int keyCode, int gameKeyCode) {
		boolean handled = false;

		return handled;
	}

	/**
	 * 
	 * 
	 * @see unnamed.CompositeWidget#handleAction(int)
	 */
	protected final boolean handleAction(int gameAction) {
		return false;
	}

	/**
	 * This function is used to layout the option panel.
	 */
	public final void layout() {
		buttonHeight = getButtonHeight();
		// calculate how many space left to display the button, in order to
		// display them more evenly.
		int maxStringWidth = 0;
		if (items != null) {
			int size = items.size();
			int itemWidth;
			for (int i = 0; i < size; ++i) {
				itemWidth = font.stringWidth((String) items.elementAt(i));
				maxStringWidth = Math.max(itemWidth, maxStringWidth);
			}
			// Width comes from the longest label plus 4; if the labels are wider than totalWidth,
			// the integer spacing goes negative and the buttons overlap.
			buttonWidth = maxStringWidth + 4;
			if (size >= 1) {
				buttonSpacing = (totalWidth - buttonWidth * size) / (size);
				("m_buttonSpace = " + buttonSpacing).toString();
			}

		}
	}

	private Font font = null;
	private Vector items = null;
	private Vector chosenItems = null;
	private int startX = 0;
	private int startY = 0;
	private int totalWidth = 0;
	private int selectedIndex = 0;
	private int buttonHeight = 0;
	private int buttonWidth = 0;
	private int buttonSpacing = 0;
	private MessageDialog listener = null;

}
