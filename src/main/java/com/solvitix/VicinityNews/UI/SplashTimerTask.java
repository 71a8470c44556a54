/*
 * On each timer run, advances the splash counter and repaints. Once the counter passes the
 * maximum, it cancels the timer and shows the next screen.
 */
package com.solvitix.VicinityNews.UI;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {
	private final SplashScreen splash;

	SplashTimerTask(SplashScreen splash) {
		this.splash = splash;
	}

	public final void run() {
		if (SplashScreen.getTick(splash) <= SplashScreen.getMaxTicks(splash)) {
			SplashScreen.advanceTick(splash);
			splash.repaint();
		} else {
			SplashScreen.getTimer(splash).cancel();
			SplashScreen.getNextScreen(splash).refresh();
			Runtime.getRuntime().gc();
		}
	}
}
