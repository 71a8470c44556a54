/*
 * One test goes through the login gate twice. From My Messages it picks New User, registers, fills
 * the profile age, and waits for My Messages. It then deletes the stored account and profile,
 * clears the account singleton, and logs in through Submit New's Existing User, checking the
 * downloaded profile and account details. A last pass shows that a logged-in user goes straight to
 * Submit Scoop.
 */
package com.solvitix.VicinityNews.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.AppHarness;
import unnamed.ConversationListScreen;
import unnamed.NewsFixture;
import unnamed.RecordStoreHelper;
import unnamed.UserAccount;
import unnamed.UserProfile;

/**
 * Registering and logging in through the login gate: "New User" registers and fills the profile, ending on My
 * Messages; on a fresh store "Existing User" logs in, stores the downloaded profile and ends on
 * Submit New; a logged-in user then goes straight there.
 */
public class RegisterLoginJobTest {

	@Test
	public void registerThenLogInOnFreshStore() throws Exception {
		MainCanvas canvas = AccountSteps.mainScreen();
		AccountSteps.choose(AccountSteps.controller(canvas), "My Messages");
		AppHarness.waitForCurrent(List.class);
		AccountSteps.key(Canvas.FIRE); // "New User"
		Form register = (Form) AppHarness.waitForCurrent(Form.class);
		// The password holds '&' and '+' and is typed again at login below, so that login succeeds
		// only if both requests carry it the same way.
		fill(register, new String[] {"alice", "p&ss+1", "p&ss+1", "alice@example.com"});
		AppHarness.command(register, "Register");
		Form profile = (Form) AccountSteps.waitForTitle("Edit Profile");
		// State 2 is expected right after Register, before the profile is submitted.
		assertEquals(2, UserAccount.getInstance().getState());
		((TextField) AccountSteps.item(profile, "Age")).setString("30");
		AppHarness.command(profile, "Submit");
		// Reflection errors while the screen changes count as not there yet, so the wait keeps
		// polling.
		NewsFixture.await("My Messages after the profile", new AppHarness.Condition() {
			public boolean holds() {
				try {
					return AccountSteps.controller(canvas) instanceof ConversationListScreen && canvas == AppHarness.current();
				} catch (Exception e) {
					return false;
				}
			}
		});
		assertEquals("30", UserProfile.create().getAge());

		// A fresh install: no stored account or profile.
		RecordStoreHelper.deleteStore("REGISTRATION");
		RecordStoreHelper.deleteStore("MY_PROFILE");
		// Clearing the static instance by reflection stops getInstance from returning the account
		// built before, and the new one must report state 0.
		Field instance = UserAccount.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		assertEquals(0, UserAccount.getInstance().getState());

		AppHarness.command(canvas, "Back");
		AccountSteps.choose(AccountSteps.controller(canvas), "Submit New");
		List gate = (List) AppHarness.waitForCurrent(List.class);
		// Index 1 is selected before FIRE, so Existing User is opened rather than the default New
		// User.
		gate.setSelectedIndex(1, true);
		AccountSteps.key(Canvas.FIRE); // "Existing User"
		Form login = (Form) AccountSteps.waitForTitle("Log In");
		fill(login, new String[] {"alice", "p&ss+1"});
		AppHarness.command(login, "Log In");
		Alert done = (Alert) AccountSteps.waitForTitle("Success");
		// The local profile was deleted, so an age of 30 here must have come down from the server
		// at login.
		assertEquals("30", UserProfile.create().getAge());
		assertEquals("alice@example.com", UserAccount.getInstance().getEmail());
		assertTrue(UserAccount.getInstance().getUserId() > 0);
		AppHarness.command(done, "OK");
		AccountSteps.waitForTitle("Submit Scoop");

		// mainScreen makes the main canvas current again, and Submit New must now skip the gate.
		AccountSteps.mainScreen();
		AccountSteps.choose(AccountSteps.controller(canvas), "Submit New");
		AccountSteps.waitForTitle("Submit Scoop");
	}

	/**
	 * Fills the form's first items in order, one value each; each of those items must be a
	 * TextField, or the cast throws.
	 */
	private static void fill(Form form, String[] values) {
		for (int i = 0; i < values.length; i++) {
			((TextField) form.get(i)).setString(values[i]);
		}
	}
}
