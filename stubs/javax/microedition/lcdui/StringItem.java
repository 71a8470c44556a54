package javax.microedition.lcdui;

/**
 * Stand-in for the phone's form item: MicroEmulator 2.0.4's StringItem, made focusable when it has a default or item command. Its own
 * is never focusable (and Item.setDefaultCommand never adds the command to the item's commands),
 * so on a Form a StringItem's default command cannot be reached by key, unlike on a phone.
 * Same fields and bodies otherwise; focus is drawn as a frame.
 */
public class StringItem extends Item {
	StringComponent stringComponent;

	public StringItem(String label, String text) {
		this(label, text, PLAIN);
	}

	public StringItem(String label, String text, int appearanceMode) {
		super(label);
		stringComponent = new StringComponent(text);
	}

	/**
	 * Always PLAIN in this stub, whatever the constructor got; MIDP returns the appearance mode
	 * given.
	 */
	public int getAppearanceMode() {
		return PLAIN;
	}

	public Font getFont() {
		return Font.getDefaultFont();
	}

	public void setFont(Font font) {
	}

	public void setPreferredSize(int width, int height) {
	}

	public String getText() {
		return stringComponent.getText();
	}

	public void setText(String text) {
		stringComponent.setText(text);
		repaint();
	}

	boolean isFocusable() {
		return null != defaultCommand || (null != commands && !commands.isEmpty());
	}

	int getHeight() {
		return super.getHeight() + stringComponent.getHeight();
	}

	int paint(Graphics g) {
		super.paintContent(g);
		g.translate(0, super.getHeight());
		stringComponent.paint(g);
		g.translate(0, -super.getHeight());
		if (hasFocus()) {
			g.drawRect(0, 0, owner.getWidth() - 1, getHeight() - 1);
		}
		return getHeight();
	}

	int traverse(int gameKeyCode, int top, int bottom, boolean action) {
		Font f = Font.getDefaultFont();
		if (gameKeyCode == Canvas.UP) {
			if (top > 0) {
				return (top % f.getHeight() == 0) ? -f.getHeight() : -(top % f.getHeight());
			}
			return Item.OUTOFITEM;
		}
		if (gameKeyCode == Canvas.DOWN) {
			if (bottom < getHeight()) {
				return (getHeight() - bottom < f.getHeight()) ? getHeight() - bottom : f.getHeight();
			}
			return Item.OUTOFITEM;
		}
		return 0;
	}
}
