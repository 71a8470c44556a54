/*
 * Shows a loading screen while a timer task advances a tick counter. startSplash makes the canvas
 * current, loads and fits the splash image, then schedules SplashTimerTask. The task repaints the
 * progress bar and finally refreshes the next screen through the static accessors below.
 */
package com.solvitix.VicinityNews.UI;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DisplayHost;
import unnamed.ImageUtils;
import unnamed.ProgressBar;

/**
 * Shows a splash image and progress bar, then hands control to the next screen after about 100
 * ticks or on any key or command.
 */
public final class SplashScreen extends Canvas implements CommandListener {
	private Display display;
	private DisplayHost nextScreen;
	private Timer timer;
	private ProgressBar progressBar;
	private Font font;
	/**
	 * Height available for the image. startSplash reduces it to leave room below for the text and
	 * the progress bar.
	 */
	private int imageAreaHeight;
	private static final javax.microedition.lcdui.Command continueCommand = new javax.microedition.lcdui.Command(
			"Continue", 4, 1);
	private int tick;
	private int maxTicks;
	private Image splashImage;

	public SplashScreen(Display display, DisplayHost host) {
		font = null;
		imageAreaHeight = 0;
		tick = 0;
		maxTicks = 100;
		splashImage = null;
		this.display = display;
		nextScreen = host;
		imageAreaHeight = getHeight();
		font = Font.getFont(64, 1, 8);
		addCommand(continueCommand);
		setCommandListener(this);
		progressBar = new ProgressBar(25, getHeight() - 5 - font.getHeight(),
				getWidth() - 50, 5, 1, 11);
	}

	public final void startSplash() {
		display.setCurrent(this);
		try {
			splashImage = Image.createImage("/icons/splashscreen.PNG");
			imageAreaHeight = getHeight()
					- (5 + font.getHeight() + 5);
			// Scales only when the image is larger than the space; smaller images keep their size.
			if (splashImage.getHeight() > imageAreaHeight
					|| splashImage.getWidth() > getWidth()) {
				splashImage = ImageUtils.scale(splashImage,
						getWidth(), imageAreaHeight);
			}
		} catch (IOException ex) {
			// If the image fails to load, no timer is started, so the splash stays until a key or
			// command.
			return;
		}
		SplashTimerTask task = new SplashTimerTask(this);
		timer = new Timer();
		// First run after 100 ms, then every 50 ms. With a maximum of 100, the task runs 102
		// times, so the hand-off comes about 5.15 s after the start.
		timer.schedule(task, 100L, 50L);
	}

	protected final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (splashImage != null) {
			g.drawImage(splashImage, getWidth() / 2,
					imageAreaHeight / 2, 3);
		}
		progressBar.paint(g, tick, maxTicks, 1);
		g.drawString("Loading ...", getWidth() / 2, getHeight() - 5
				- 2 * font.getHeight(), 17);
	}

	public final void commandAction(
			javax.microedition.lcdui.Command command, Displayable displayable) {
		// Null if startSplash has not scheduled the timer yet or the image failed to load.
		if (timer != null) {
			timer.cancel();
		}
		nextScreen.refresh();
		Runtime.getRuntime().gc();
	}

	protected final void keyPressed(int keyCode) {
		if (timer != null) {
			timer.cancel();
		}
		nextScreen.refresh();
		Runtime.getRuntime().gc();
	}

	static int getTick(SplashScreen owner) {
		return owner.tick;
	}

	static int getMaxTicks(SplashScreen owner) {
		return owner.maxTicks;
	}

	/**
	 * Returns the value from before the increment.
	 */
	static int advanceTick(SplashScreen owner) {
		return owner.tick++;
	}

	static Timer getTimer(SplashScreen owner) {
		return owner.timer;
	}

	static DisplayHost getNextScreen(SplashScreen owner) {
		return owner.nextScreen;
	}
}
