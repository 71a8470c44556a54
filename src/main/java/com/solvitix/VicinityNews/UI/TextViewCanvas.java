/*
 * Full-screen canvas that shows text in a scrollable TextPanel; Ok returns to the screen it was
 * opened from. Key presses, releases and repeats are passed to the panel, with 2, 1 and 4 as the
 * last argument, and the canvas repaints only when the panel reports it handled the key.
 */
package com.solvitix.VicinityNews.UI;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.DisplayHost;
import unnamed.TextPanel;

public final class TextViewCanvas extends Canvas implements DisplayHost, CommandListener
{
	private Display display;
	private DisplayHost returnScreen;
	private final static Command okCommand = new Command("Ok", Command.OK, 1);
	private TextPanel textBox = null;

	public TextViewCanvas(Display display, DisplayHost screen, boolean debugItems)
	{
		this.display = display;
		this.returnScreen = screen;

		this.addCommand(okCommand);
		this.setCommandListener(this);

		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		String body = "";
		Vector items = null;
		
		// With debugItems the vector is created empty, so in both branches the loop adds nothing
		// and the body stays empty.
		if (debugItems)
		{
			items = new Vector();
		}
		else
		{
			items = null;
		}
		
		int count = (null != items) ? items.size() : 0;

		for (int i = 0; i < count; ++i)
		{
			body += (String) items.elementAt(i) + "^" + "^";
		}

		// The panel leaves a 5-pixel margin on every side of the canvas.
		textBox = new TextPanel(5, 5, this.getWidth() - 10, this.getHeight() - 10, null, body, font);
		textBox.layout(true);
		// Scrolled to the end so that the last lines are visible first.
		textBox.scrollToBottom();
	}

	public void refresh()
	{
		// Makes this canvas the current screen of the stored display.
		this.display.setCurrent(this);
	}

	public Display getDisplay()
	{
		return this.display;
	}

	public Displayable getDisplayable()
	{
		return this;
	}

	protected void paint(Graphics g)
	{
		textBox.paint(g);
	}

	public void commandAction(Command c, Displayable s)
	{
		if (c == okCommand)
		{
			this.returnScreen.refresh();
			return;
		}
	}

	public void keyPressed(int keyCode)
	{
		int action = this.getGameAction(keyCode);

		// Repaints only when the panel returns true, so keys it does not use cause no redraw.
		if (this.textBox.handleEvent(action, keyCode, -1, 2))
		{
			this.repaint();
		}
	}

	public void keyReleased(int keyCode)
	{
		int action = this.getGameAction(keyCode);

		if (this.textBox.handleEvent(action, keyCode, -1, 1))
		{
			this.repaint();
		}
	}

	public void keyRepeated(int keyCode)
	{
		int action = this.getGameAction(keyCode);

		if (this.textBox.handleEvent(action, keyCode, -1, 4))
		{
			this.repaint();
		}
	}

}
