/*
 * Draws one of three bars chosen by the kind and style given at construction. Kind 0 with style 12
 * is a vertical marker, kind 1 with style 12 a horizontal marker, and kind 1 with style 11 a
 * filled bar with a caption. Other combinations draw nothing. Position and width can change
 * between paints, and getTotalHeight adds the small caption font's height so callers can lay out
 * the text under the bar.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws a progress bar with an optional caption.
 */
public final class ProgressBar {

	private int x;
	private int y;
	private int width;
	private int height;
	private int kind;
	private int style;
	private Font font;

	public ProgressBar(int x, int y, int width, int height, int kind, int style) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.kind = kind;
		this.style = style;
		this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Set position
	 *
	 * @param x
	 * @param y
	 */
	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
	public final void paint(Graphics g, long current, long max) {
		this.paint(g, current, max, 0);
	}

	public final void paint(Graphics g, long current, long max, int caption) {

		// kind 0, style 12: vertical position marker
		if ((0 == kind) && (12 == style)) {

			// The long values are cast to int, which truncates anything outside int range.
			int maxVal = (int) max;
			int currentVal = (int) current;

			int pace;

			g.setColor(250, 250, 250);
			g.fillRect(this.x, this.y, this.width, this.height);
			g.setColor(0, 0, 0);
			g.drawRect(this.x, this.y, this.width, this.height);

			// The marker is drawn only when current is below max. For example, height 100 with max
			// 4 and current 1 gives a marker 25 pixels tall, starting 25 pixels down.
			if ((maxVal > 0) && (maxVal > currentVal)) {
				pace = this.height / maxVal;

				g.setColor(200, 200, 200);
				g.fillRect((this.x + 1), (this.y + this.height * currentVal / maxVal), (this.width - 2), pace);
				g.setColor(0, 0, 0);
				g.drawRect((this.x + 1), (this.y + this.height * currentVal / maxVal), (this.width - 2), pace);
			}
		// kind 1, style 12: horizontal position marker
		} else if ((1 == kind) && (12 == style)) {


			int maxVal = (int) max;
			int currentVal = (int) current;

			int pace;

			g.setColor(250, 250, 250);
			g.fillRect(this.x, this.y, this.width, this.height);
			g.setColor(0, 0, 0);
			g.drawRect(this.x, this.y, this.width, this.height);

			// Example: width 120 with max 3 and current 2 gives a marker 40 pixels wide at x + 80.
			if (maxVal > 1) {
				pace = this.width / maxVal;

				g.setColor(200, 200, 200);
				g.fillRect(this.x + this.width * currentVal / maxVal, (this.y + 1), pace, (this.height - 2));
				g.setColor(0, 0, 0);
				g.drawRect(this.x + this.width * currentVal / maxVal, (this.y + 1), pace, (this.height - 2));
			}

		// kind 1, style 11: filled bar with caption
		} else if ((1 == kind) && (11 == style)) {
		
			long maxVal = max;
			long currentVal = current;
			
			g.setColor(200, 200, 200);
			g.fillRect(this.x, this.y, this.width, this.height);

			// A zero max is treated as 100 so the later divisions cannot divide by zero, and
			// current is clamped so the fill never exceeds the width.
			if (maxVal == 0) {
				maxVal = 100;
			}
			if (currentVal > maxVal) {
				currentVal = maxVal;
			}
		
			if (maxVal > 1){
				g.setColor(0, 0, 255);
				// Example: width 100 with current 30 and max 120 fills 100 * 30 / 120 = 25 pixels.
				g.fillRect(this.x, this.y, (int) (this.width * currentVal / maxVal), this.height);
			}
			g.setFont(this.font);
			g.setColor(0, 0, 0);
			// Caption 0 shows both values as m:ss, caption 2 as plain numbers, and caption 1 as a
			// centred percentage. Any other caption value draws no text.
			if (0 == caption) {
				g.drawString(formatTime(currentVal), this.x, (this.y + this.height + 1), Graphics.LEFT | Graphics.TOP);
				g.drawString(formatTime(maxVal), (this.x + this.width), (this.y + this.height + 1), Graphics.RIGHT | Graphics.TOP);
			} else if (2 == caption) {
				g.drawString(String.valueOf(currentVal), this.x, (this.y + this.height + 1), Graphics.LEFT | Graphics.TOP);
				g.drawString(String.valueOf(maxVal), (this.x + this.width), (this.y + this.height + 1), Graphics.RIGHT | Graphics.TOP);
			} else if (1 == caption) {
				// With current 30 and max 120 this prints "25%", truncated toward zero.
				g.drawString(String.valueOf(currentVal * 100 / maxVal) + "%", (this.x + this.width / 2), (this.y + this.height + 1), Graphics.HCENTER | Graphics.TOP);
			}
			g.setColor(150, 150, 150);
			g.drawRect(this.x, this.y, this.width, this.height);
		}
	}

	public final int getWidth() {
		return this.width;
	}

	/**
	 * The bar height plus one line of the caption font.
	 */
	public final int getTotalHeight() {
		return (this.height + this.font.getHeight());
	}

	public final int getFontHeight() {
		return this.font.getHeight();
	}

	public final Font getFont() {
		return this.font;
	}

	/**
	 * Splits the value into whole sixties and a remainder padded to two digits, so 125 gives
	 * "2:05" and 59 gives "0:59".
	 */
	private static String formatTime(long value) {
		String ret;

		ret = String.valueOf(value / 60) + ":";
		if ((value - (value / 60) * 60) < 10) {
			ret += "0";
		}
		ret += String.valueOf(value - (value / 60) * 60);
		return (ret);
	}
}
