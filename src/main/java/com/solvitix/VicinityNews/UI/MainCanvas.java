/*
 * Hosts the active widget tree on a double-buffered canvas. Key and command events go to the
 * current controller. Whenever the controller reports a change, refresh2 paints the whole tree
 * into a new off-screen image and marks the full screen dirty. paint then copies each queued
 * region from that image to the display. showAlert queues only a smaller region. The soft keys
 * swap between Back/Exit and Menu/Stop as the busy and enabled states change.
 */
package com.solvitix.VicinityNews.UI;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Rect;
import unnamed.AppSettings;
import unnamed.CompositeWidget;
import unnamed.DisplayHost;
import unnamed.EventTicker;
import unnamed.UiCallback;

public final class MainCanvas extends Canvas implements UiCallback,
		DisplayHost, CommandListener {
	private Display display;
	private CompositeWidget controller = null;
	private Image backBuffer = null;
	private Vector dirtyRegions = null;
	private String passcodeInput = "";
	private static final javax.microedition.lcdui.Command backCommand = new javax.microedition.lcdui.Command(
			"Back", Command.BACK, 1);
	private static final javax.microedition.lcdui.Command exitCommand = new javax.microedition.lcdui.Command(
			"Exit", Command.BACK, 1);
	private static final javax.microedition.lcdui.Command menuCommand = new javax.microedition.lcdui.Command(
			"Menu", Command.OK, 1);
	private static final javax.microedition.lcdui.Command stopCommand = new javax.microedition.lcdui.Command(
			"Stop", Command.ITEM, 1);
	/**
	 * Records whether Exit or Back is attached, so setBusy only swaps commands when the state
	 * actually changes.
	 */
	private Command currentCommand;
	/**
	 * Sized once from the canvas size at construction. refresh2 and showAlert look for this object
	 * in dirtyRegions.
	 */
	private Rect fullRegion;
	/**
	 * True while renderBackBuffer runs, so a showAlert call made during that render does not start
	 * a nested render.
	 */
	private boolean rendering;

	public MainCanvas(Display display) {
		currentCommand = exitCommand;
		fullRegion = new Rect(0, 0, getWidth(), getHeight());
		rendering = false;
		this.display = display;
		addCommand(exitCommand);
		currentCommand = exitCommand;
		addCommand(menuCommand);
		setCommandListener(this);
		dirtyRegions = new Vector();
	}

	/**
	 * Deactivates the old controller before activating the new one. A controller must be set
	 * before any key or command arrives, because those handlers call it without a null check.
	 */
	public final void showScreen(CompositeWidget screen) {
		if (null != controller) {
			controller.setActive(false);
		}
		controller = screen;
		if (null != controller) {
			controller.setActive(true);
		}
	}

	public final void commandAction(javax.microedition.lcdui.Command cmd,
			Displayable disp) {
		// Back and Exit send the same event code. Any other command keeps -1.
		int event = -1;
		if (cmd == backCommand || cmd == exitCommand) {
			event = 0x3ea;
		} else if (cmd == menuCommand) {
			event = 0x3e9;
		} else if (cmd == stopCommand) {
			event = 0x3eb;
		}
		if (controller.handleEvent(-1, -1, event, 3)) {
			refresh2();
		}
	}

	public final void refresh() {
		EventTicker.getInstance().setListener(this);
		display.setCurrent(this);
		refresh2();
	}

	protected final void paint(Graphics g) {
		if (backBuffer != null && null != dirtyRegions) {
			while (dirtyRegions.size() > 0) {
				// Takes regions from the front, so they are copied in the order they were queued.
				// Source and target coordinates are the same.
				Rect dirty = (Rect) dirtyRegions.elementAt(0);
				dirtyRegions.removeElement(dirty);
				g.drawRegion(backBuffer, dirty.x, dirty.y, dirty.width,
						dirty.height, 0, dirty.x, dirty.y, 20);
			}
		}
	}

	public final void keyRepeated(int keyCode) {
		int action = getGameAction(keyCode);
		if (controller.handleEvent(action, keyCode, -1, 4)) {
			refresh2();
		}
	}

	public final void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		if (controller.handleEvent(action, keyCode, -1, 2)) {
			refresh2();
		} else if (AppSettings.getInstance().isDebugEnabled()) {
			// Hidden key sequences ("***" / "###") open the text view
			if (KEY_STAR == keyCode) {
				// The buffer resets only on a match or on a key other than star, pound or zero.
				// For example, after "**#", another key must clear it before "###" can match.
				passcodeInput = (new StringBuffer())
						.append(passcodeInput)
						.append("*").toString();
				if (passcodeInput.equals("***")) {
					passcodeInput = "";
					(new TextViewCanvas(display, this, false)).refresh();
				}
			} else if (KEY_POUND == keyCode) {
				passcodeInput = (new StringBuffer())
						.append(passcodeInput)
						.append("#").toString();
				if (passcodeInput.equals("###")) {
					passcodeInput = "";
					(new TextViewCanvas(display, this, true)).refresh();
				}
			} else if (KEY_NUM0 == keyCode) {
				passcodeInput = (new StringBuffer())
						.append(passcodeInput)
						.append("0").toString();
				if (passcodeInput.equals("000")) {
				}
			} else {
				passcodeInput = "";
			}
		}
	}

	public final void setEnabled(boolean enabled) {
		if (enabled) {
			removeCommand(menuCommand);
			addCommand(stopCommand);
		} else {
			removeCommand(stopCommand);
			addCommand(menuCommand);
		}
	}

	public final void setBusy(boolean busy) {
		if (busy) {
			if (currentCommand == backCommand) {
				removeCommand(backCommand);
				addCommand(exitCommand);
				currentCommand = exitCommand;
			}
		} else if (currentCommand == exitCommand) {
			removeCommand(exitCommand);
			addCommand(backCommand);
			currentCommand = backCommand;
		}
	}

	public final void keyReleased(int keyCode) {
		int action = getGameAction(keyCode);
		if (controller.handleEvent(action, keyCode, -1, 1)) {
			refresh2();
		}
	}

	private void renderBackBuffer() {
		rendering = true;
		try {
			Graphics bufferGraphics;
			// Creates a new image each time. backBuffer is replaced only after the whole tree has
			// been painted, so a failure keeps the previous frame.
			Image temp = Image.createImage(getWidth(), getHeight());
			bufferGraphics = temp.getGraphics();
			if (controller != null) {
				controller.paintAll(bufferGraphics);
			}
			backBuffer = temp;
		} catch (Exception ex) {
			String err = (new StringBuffer()).append("error:").append(ex)
					.toString();
		}
		Runtime.getRuntime().gc();
		rendering = false;
	}

	public final void refresh2() {
		renderBackBuffer();
		// Drops any smaller queued regions, because the full region covers them.
		dirtyRegions.removeAllElements();
		dirtyRegions.addElement(fullRegion);
		repaint();
	}

	public final void showAlert(Rect alert) {
		if (!rendering) {
			renderBackBuffer();
		}
		// Skips queuing when the full screen or an equal region is already pending.
		// Vector.contains compares with equals.
		if (!dirtyRegions.contains(fullRegion)
				&& !dirtyRegions.contains(alert)) {
			dirtyRegions.addElement(alert);
		}
		repaint();
	}

	public final Display getDisplay() {
		return display;
	}

	public final Displayable getDisplayable() {
		return this;
	}
}
