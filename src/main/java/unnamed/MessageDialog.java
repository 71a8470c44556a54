/*
 * Overlay dialog drawn on top of a parent widget. init sizes a rounded box from the screen height,
 * picks a font, builds an Ok/Cancel ButtonBar from flag bits and adds either a ProgressBar or a
 * wrapped TextPanel. A button press reports to the BooleanListener and then dismisses the dialog,
 * which detaches it from its parent, drops its references and asks the navigator and the optional
 * DisplayHost to refresh. Display and Displayable are borrowed from the navigator, so once it is
 * cleared they return null.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.solvitix.VicinityNews.UI.IconLibrary;

public final class MessageDialog extends CompositeWidget implements DisplayHost {
	private TextPanel textBox = null;
	private CompositeWidget parentScreen = null;
	private UiCallback navigator = null;
	private DisplayHost dismissListener = null;
	private int width = 0;
	private int height = 0;
	private int offset = 0;
	private int dialogWidth = 0;
	private int dialogHeight = 0;
	private int dialogX = 0;
	private int dialogY = 0;
	/**
	 * Set from bit 0x10000000 of the style flags; when true, handleAction ignores codes 1001 and
	 * 1002.
	 */
	private boolean modal = false;
	private BooleanListener resultListener = null;
	/**
	 * Label of the button that counts as a positive result; Ok overrides Cancel when both bits are
	 * set.
	 */
	private Object okValue = null;
	private String message = null;
	private Image icon = null;
	private ProgressBar progressBar = null;
	private int progressValue = 0;
	private int progressMax = 100;
	private Font font = null;
	private ButtonBar buttonBar = null;
	/**
	 * Caption mode passed to ProgressBar.paint: 0 for bit 1024, 2 for bit 2048, otherwise 1.
	 */
	private int caption = 0;
	private boolean consumeKeys = false;

    public MessageDialog(UiCallback callback, CompositeWidget widget1, BooleanListener booleanlistener, int i, int j, int k, String s, Image image, int l, int i1, boolean flag) {
        init(callback, widget1, booleanlistener, i, j, k, s, image, l, i1, flag, null);
    }

    public MessageDialog(UiCallback uicallback, CompositeWidget compositewidget, BooleanListener booleanlistener, int i, int j, int k, String s, Image image, int l, int i1, boolean flag, DisplayHost displayhost) {
		init(uicallback, compositewidget, booleanlistener, i, j, k, s, image, l, i1, flag, displayhost);
	}

    private void init(UiCallback callback, CompositeWidget widget1, BooleanListener booleanlistener, int k, int l, int i1, String s, Image image, int j1, int k1, boolean flag, DisplayHost displayhost) {
        dismissListener = displayhost;
        parentScreen = widget1;
        resultListener = booleanlistener;
        offset = k;
        width = l;
        height = i1;
        navigator = callback;
        message = s;
        icon = image;
        // The box spans the screen width minus a 15-pixel margin on each side.
        dialogWidth = width - 30;
        dialogX = 15;
        modal = (j1 & 0x10000000) > 0;
        int l1 = k1;
        int i = j1;
        MessageDialog dialog = this;
        Vector options = new Vector();
        // Height cap is two thirds of the screen; for example, height 320 gives 640/3 = 213.
        int maxHeight = (dialog.height << 1) / 3;
        dialog.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // Falls back to the small font when fewer than three medium lines fit once 25 pixels of
        // padding are taken off.
        if (maxHeight - 25 < 3 * dialog.font.getHeight()) {
            dialog.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        }
        if ((i & 16) != 0) {
            options.addElement("Cancel");
            dialog.okValue = "Cancel";
        }
        if ((i & 1) != 0) {
            // Inserted at index 0 so Ok comes first even though Cancel was added earlier.
            options.insertElementAt("Ok", 0);
            dialog.okValue = "Ok";
        }
        int buttonBarHeight = 0;
        if (options.size() > 0) {
            buttonBarHeight = ButtonBar.getButtonHeight();
        }
        if ((i & 256) != 0) {
            // Progress mode (bit 256) uses a fixed height of two text lines, a button row and
            // padding.
            dialog.dialogHeight = 5 + (dialog.font.getHeight() << 1) + ButtonBar.getButtonHeight() + 15;
        } else {
            // Estimates the wrapped line count as total text width over inner width plus two; for
            // example, screen width 240 gives inner width 200, and a 500-pixel message gives
            // 500/200+2 = 4 lines. The message must be non-null here.
            dialog.dialogHeight = (dialog.font.stringWidth(dialog.message) / (dialog.dialogWidth - 10) + 2) * dialog.font.getHeight() + 15 + buttonBarHeight;
            dialog.dialogHeight = Math.min(dialog.dialogHeight, maxHeight);
        }
        // vertical placement of the dialog box
        switch (l1) {
        // The top sits at height minus offset; 0x100000 aligns the box to the bottom, 0x10000000
        // centres it in the band between offset and height, and any other value leaves dialogY at
        // 0.
        case 0x1000000:
            dialog.dialogY = dialog.height - dialog.offset;
            break;

        case 0x100000:
            dialog.dialogY = dialog.height - dialog.dialogHeight;
            break;

        case 0x10000000:
            dialog.dialogY = (dialog.height + dialog.offset - dialog.dialogHeight) / 2;
            break;
        }
        if (options.size() > 0) {
            // The bar sits 5 pixels above the box bottom and is inset 5 pixels on each side.
            dialog.buttonBar = new ButtonBar(dialog.dialogX + 5, (dialog.dialogY + dialog.dialogHeight) - buttonBarHeight - 5, dialog.dialogWidth - 10, buttonBarHeight, options, dialog);
            dialog.buttonBar.layout();
            dialog.addChild(dialog.buttonBar);
        }
        if ((i & 256) != 0) {
            dialog.progressBar = new ProgressBar(dialog.dialogX + 5, dialog.dialogY + 10 + dialog.font.getHeight(), dialog.dialogWidth - 10, 5, 1, 11);
            if ((i & 1024) != 0) {
                dialog.caption = 0;
            } else if ((i & 2048) != 0) {
                dialog.caption = 2;
            } else {
                dialog.caption = 1;
            }
        } else {
            // The text area leaves 15 pixels of padding plus the button row.
            dialog.textBox = new TextPanel(dialog.dialogX + 5, dialog.dialogY + 5, dialog.dialogWidth - 10, dialog.dialogHeight - 15 - buttonBarHeight, null, dialog.message, dialog.font);
            if ((i & 4096) != 0) {
                dialog.textBox.setFooterImage(dialog.icon);
            }
            dialog.textBox.layout(true);
            dialog.addChild(dialog.textBox);
        }
        // Without the flag the dialog is not attached here, though dismiss still removes it from
        // the parent.
        if (flag) {
            parentScreen.addChild(this);
        }
    }

	public final void setMessage(String s) {
		message = s;
		// Progress dialogs have no text box; for them the new message only shows through
		// drawString in paint.
		if (null != textBox) {
			textBox.setText(message);
			textBox.layout(true);
		}
	}

	public final void refresh() {
		getDisplay().setCurrent(getDisplayable());
		if (navigator != null) {
			navigator.refresh2();
		}
	}

	public final void onButtonPressed(Object obj) {
		if (resultListener != null) {
			// Reports true only when the pressed object is the same reference as okValue.
			resultListener.onResult(okValue == obj);
		}
		dismiss();
	}

	public final void dismiss() {
		if (null != parentScreen) {
			parentScreen.removeChild(this);
		}
		// Children and references are cleared so that setProgress does nothing and getDisplay and
		// getDisplayable return null afterwards.
		removeAllChildren();
		if (null != navigator) {
			navigator.refresh2();
		}
		navigator = null;
		parentScreen = null;
		resultListener = null;
		icon = null;
		progressBar = null;
		textBox = null;
		// The optional DisplayHost is refreshed last, after the navigator repaint, and then
		// cleared.
		if (dismissListener != null) {
			dismissListener.refresh();
		}
		dismissListener = null;
	}

	protected final boolean handleAction(int i) {
		boolean flag = false;
		if (!modal) {
			// When not modal, code 1001 is turned into event 8 and 1002 is swallowed; a modal
			// dialog returns false for both.
			if (i == 1001) {
                handleEvent(8, -1, -1, 2);
				flag = true;
            } else if (i == 1002) {
                flag = true;
            }
		}
		return flag;
	}

	public final void setConsumeKeys(boolean flag) {
		consumeKeys = flag;
	}

    protected final boolean handleKeyDown(int i, int j) {
        // Keys are reported as handled only after setConsumeKeys(true).
        return consumeKeys;
    }

    protected final boolean handleKeyUp(int i, int j) {
        return consumeKeys;
    }

	public final void paint(Graphics g) {
		// Covers the area below offset with the tiled dark image, then draws the white box with a
		// black border.
		tileBackground(width, height, 0, offset, IconLibrary.getBackgroundDarkIcon(), g);
		g.setColor(0xffffff);
		g.fillRoundRect(dialogX, dialogY, dialogWidth, dialogHeight, 5, 5);
		g.setColor(0);
		g.drawRoundRect(dialogX, dialogY, dialogWidth, dialogHeight, 5, 5);
		// Only progress dialogs draw extra content here; text mode draws nothing further.
		if (progressBar != null) {
			if (message != null) {
				g.drawString(message, dialogX + 5, dialogY + 5, 20);
			}
			if (icon != null) {
				// Anchor 33 is HCENTER|BOTTOM, so the icon is centred horizontally and its bottom
				// rests 5 pixels above the box bottom.
				g.drawImage(icon, (width - icon.getWidth()) / 2, (dialogY + dialogHeight) - 5, 33);
			}
			progressBar.paint(g, progressValue, progressMax, caption);
		}
	}

	public final void setProgress(int value, int max) {
		// Text dialogs ignore this; the repaint goes through the navigator.
		if (progressBar != null) {
			progressValue = value;
			progressMax = max;
			if (navigator != null) {
				navigator.refresh2();
			}
		}
	}

	public final Displayable getDisplayable() {
		if (navigator != null) {
			return navigator.getDisplayable();
		} else {
			return null;
		}
	}

	public final Display getDisplay() {
		if (navigator != null) {
			return navigator.getDisplay();
		} else {
			return null;
		}
	}

	public static void tileBackground(int i, int j, int k, int l, Image image, Graphics g) {
		int i1 = image.getWidth();
		int j1 = image.getHeight();
		// Tile counts add one so partial tiles cover the edges; for example, width 240 with
		// 32-pixel tiles draws 240/32+1 = 8 columns, starting at y = l.
		int k1 = (i / i1) + 1;
		int l1 = ((j - l) / j1) + 1;
		for (int i2 = 0; i2 <= k1 - 1; i2++) {
			for (int j2 = 0; j2 <= l1 - 1; j2++) {
				g.drawImage(image, 0 + i2 * i1, l + j2 * j1, 20);
			}

		}

	}
}
