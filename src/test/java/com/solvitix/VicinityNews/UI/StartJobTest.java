package com.solvitix.VicinityNews.UI;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.AppHarness;
import unnamed.SettingsStore;

/** Job 1: splash, terms on the first run, the location question, then the main screen. */
public class StartJobTest {

	@Test
	public void firstRunAgreesThenReachesMainScreen() throws Exception {
		AppHarness.start();
		AppHarness.command(AppHarness.waitForCurrent(TermsAgreementCanvas.class), "Agree");
		assertTrue(SettingsStore.getInstance().isFirstRun());
		AppHarness.command(AppHarness.waitForCurrent(LocationConfirmCanvas.class), "No");
		AppHarness.waitForCurrent(MainCanvas.class);
	}
}
