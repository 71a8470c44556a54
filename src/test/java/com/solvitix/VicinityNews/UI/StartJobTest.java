package com.solvitix.VicinityNews.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import unnamed.AppHarness;
import unnamed.DisplayHost;
import unnamed.SettingsStore;

/** Splash, terms on the first run, the location question, then the main screen. */
public class StartJobTest {

	@Test
	public void firstRunAgreesThenReachesMainScreen() throws Exception {
		AppHarness.start();
		// On the first run the terms come first, and Agree must store the acceptance.
		AppHarness.command(AppHarness.waitForCurrent(TermsAgreementCanvas.class), "Agree");
		assertTrue(SettingsStore.getInstance().isTermsAccepted());
		AppHarness.command(AppHarness.waitForCurrent(LocationConfirmCanvas.class), "No");
		AppHarness.waitForCurrent(MainCanvas.class);
	}

	/** A splash whose image failed to load has no timer: a key or Continue still leads on. */
	@Test
	public void splashWithoutItsImageIsLeftByKeyOrContinue() throws Exception {
		// A one-element array, so the anonymous host can count refreshes.
		final int[] refreshed = {0};
		Display display = Display.getDisplay(AppHarness.start());
		SplashScreen splash = new SplashScreen(display, new DisplayHost() {
			public void refresh() {
				refreshed[0]++;
			}

			public Display getDisplay() {
				// Only refresh is used here, so the display and displayable can stay null.
				return null;
			}

			public Displayable getDisplayable() {
				return null;
			}
		});
		splash.keyPressed(Canvas.KEY_NUM5);
		AppHarness.command(splash, "Continue");
		// Both the key and Continue must lead on: one refresh each.
		assertEquals(2, refreshed[0]);
	}
}
