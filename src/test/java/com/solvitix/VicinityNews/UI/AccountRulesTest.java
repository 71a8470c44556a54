/*
 * Tests the rules the account screens rest on. Register refusals come from local checks and from
 * the server, and log-in refusals show on an Error Form or an Alert. A saved UserProfile is read
 * back field by field. A profile submitted unchanged keeps its preloaded image url.
 */
package com.solvitix.VicinityNews.UI;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.AppHarness;
import unnamed.CompositeWidget;
import unnamed.DisplayHost;
import unnamed.NewsFixture;
import unnamed.RecordStoreHelper;
import unnamed.RegisterUserRequest;
import unnamed.UserAccount;
import unnamed.UserProfile;

/** The rules the account screens rest on: the register form's checks, refusals, the stored profile. */
public class AccountRulesTest {

	@Test
	public void registerFormRefusesBadInputAndTakenName() throws Exception {
		AccountSteps.mainScreen();
		NewsFixture.user("dave", "pass1");
		// State 0 is what each refusal below is asserted to leave in place.
		UserAccount.getInstance().setState((byte) 0);
		CompositeWidget host = AccountSteps.controller(AccountSteps.mainScreen());
		new RegisterScreen((DisplayHost) host, (DisplayHost) host, host, null, 176, 176).refresh();
		Form form = (Form) AccountSteps.waitForTitle("Register");
		// Columns are alias, password, confirmation, email and the expected alert text. The last
		// row reuses the name registered by NewsFixture.user, so only the server can refuse it.
		String[][] cases = {
			{"ab", "pass1", "pass1", "a@b.c", "Please enter a user name longer than 2 characters"},
			{";ann", "pass1", "pass1", "a@b.c", "Alias field can not contain: \"`\" , \";\" or \"|\" letters."},
			{"ann", "abc", "abc", "a@b.c", "Please enter a password longer than 3 characters"},
			{"ann", "pass1", "pass2", "a@b.c", "The password entered for the confirmation field does not match"},
			{"ann", "pass1", "pass1", "@b.c", "Please enter a valid email address"},
			{"ann", "pass1", "pass1", "|a@b.c", "Please enter a valid email address"},
			{"dave", "pass1", "pass1", "d@e.com", "Failed to register. Reason: The user name dave is already taken. Please choose another one"}};
		for (int i = 0; i < cases.length; i++) {
			// The form's first four items take the case's first four columns in order.
			for (int f = 0; f < 4; f++) {
				((TextField) form.get(f)).setString(cases[i][f]);
			}
			AppHarness.command(form, "Register");
			Alert alert = (Alert) AccountSteps.waitForTitle("Error");
			assertEquals(cases[i][4], alert.getString());
			assertEquals(0, UserAccount.getInstance().getState());
			// The test dismisses the alert and waits for the Register form to return, so the next
			// case fills the same form.
			AppHarness.command(alert, "OK");
			AccountSteps.waitForTitle("Register");
		}
	}

	@Test
	public void logInRefusesShortNameAndWrongPassword() throws Exception {
		AccountSteps.mainScreen();
		NewsFixture.user("dave", "pass1");
		UserAccount.getInstance().setState((byte) 0);
		CompositeWidget host = AccountSteps.controller(AccountSteps.mainScreen());
		new LoginScreen((DisplayHost) host, (DisplayHost) host).refresh();
		Form form = (Form) AccountSteps.waitForTitle("Log In");
		((TextField) form.get(0)).setString("da");
		((TextField) form.get(1)).setString("pass1");
		AppHarness.command(form, "Log In");
		// The short-name refusal shows on a Form titled Error whose first item is a StringItem,
		// not on an Alert.
		assertEquals("Please enter a user name longer than 2 characters", ((StringItem) ((Form) AccountSteps.waitForTitle("Error")).get(0)).getText());
		AppHarness.command(AppHarness.current(), "Back");
		((TextField) form.get(0)).setString("dave");
		((TextField) form.get(1)).setString("pass2");
		AppHarness.command(AccountSteps.waitForTitle("Log In"), "Log In");
		// The wrong password only fails once the server has replied, so the test waits until an
		// Alert titled Error is current.
		AppHarness.waitFor(new AppHarness.Condition() {
			public boolean holds() {
				return AppHarness.current() instanceof Alert && "Error".equals(AppHarness.current().getTitle());
			}
		});
		assertEquals("Failed to log in. Reason: Wrong password", ((Alert) AppHarness.current()).getString());
		assertEquals(0, UserAccount.getInstance().getState());
	}

	@Test
	public void storedProfileRoundTrip() throws Exception {
		AccountSteps.mainScreen();
		UserAccount.getInstance().setAlias("Erin ");
		UserProfile p = new UserProfile();
		String[] values = {"30", "intro", "", "Member", "image/png", "erin_profile.png", "Art, TV", "bio"};
		p.setAge(values[0]);
		p.setAboutMe(values[1]);
		p.setMemberSince(values[3]);
		p.setImageMimeType(values[4]);
		p.setImageUrl(values[5]);
		p.setSecondMimeType(values[6]);
		p.setSecondUrl(values[7]);
		p.setInterests("Cars");
		p.setGenderIndex(7);
		p.setAcceptsMessagesIndex(0);
		p.setCategoryIds("");
		p.save();
		UserProfile q = UserProfile.create();
		// The expected line shows what the store returns. Gender index 7 reads as Male, accepts
		// index 0 as Yes, and an empty category list as 0,1,2,3,4,5,6. The alias "Erin " comes
		// back as erin; the other fields return as set.
		assertEquals("30|intro|Cars|Member|image/png|erin_profile.png|Art, TV|bio|Male|Yes|0,1,2,3,4,5,6|erin",
				q.getAge() + "|" + q.getAboutMe() + "|" + q.getInterests() + "|" + q.getMemberSince() + "|" + q.getImageMimeType() + "|"
						+ q.getImageUrl() + "|" + q.getSecondMimeType() + "|" + q.getSecondUrl() + "|" + q.getGenderName() + "|"
						+ q.getAcceptsMessagesText() + "|" + q.getCategoryIds() + "|" + q.getAlias());
	}

	@Test
	public void stickerKeptWhenProfileSubmittedUnchanged() throws Exception {
		MainCanvas canvas = AccountSteps.mainScreen();
		UserAccount account = UserAccount.getInstance();
		account.setAlias("fay");
		account.setPassword("pass1");
		account.setEmail("fay@example.com");
		// runNow registers in the calling thread, so the account exists on the server before the
		// profile screen is built.
		new RegisterUserRequest().runNow(account, null);
		// The stored profile is removed so that the later wait can tell from a non-empty image url
		// that the submit has saved the profile.
		RecordStoreHelper.deleteStore("MY_PROFILE");
		UserProfile p = new UserProfile();
		p.setAlias("fay");
		p.setImageMimeType("image/png");
		p.setImageUrl("$$LOCAL_IMAGE$$/icons/preload_images/car.PNG");
		CompositeWidget host = AccountSteps.controller(canvas);
		new ProfileEditScreen((DisplayHost) host, host, p, (DisplayHost) host, canvas, 176, 176).refresh();
		AppHarness.command(AccountSteps.waitForTitle("Edit Profile"), "Submit");
		AppHarness.waitFor(new AppHarness.Condition() {
			public boolean holds() {
				return UserProfile.create().getImageUrl().length() > 0;
			}
		});
		// The preloaded image path survives the unchanged submit as given, not replaced by an
		// uploaded url.
		assertEquals("$$LOCAL_IMAGE$$/icons/preload_images/car.PNG", UserProfile.create().getImageUrl());
	}
}
