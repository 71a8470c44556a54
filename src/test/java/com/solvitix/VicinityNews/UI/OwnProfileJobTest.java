/*
 * One test registers an account directly, edits its profile through the UI, and reads it back from
 * the server. It opens Options and "My online profile", checks the alias shows, picks Edit, fills
 * age, intro and gender, and chooses interests and categories on their own forms. It calls the
 * editor's picture callbacks itself, then Submits. Finally it waits for the stored profile to
 * change, checks the uploaded photo, and compares a get_profile read with the edits.
 */
package com.solvitix.VicinityNews.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.AppHarness;
import unnamed.CompletionListener;
import unnamed.ProfileRequest;
import unnamed.RegisterUserRequest;
import unnamed.UserAccount;
import unnamed.UserProfile;

/**
 * Options > "My online profile" shows the stored profile; Edit changes age, intro, gender,
 * interests, categories and the photo; Submit uploads the photo, sends change_profile and stores
 * the profile, which get_profile then reads back.
 */
public class OwnProfileJobTest {

	@Test
	public void profileChangeIsReadBackWithGetProfile() throws Exception {
		MainCanvas canvas = AccountSteps.mainScreen();
		UserAccount account = UserAccount.getInstance();
		account.setAlias("carol");
		account.setPassword("pass1");
		account.setEmail("carol@example.com");
		// The array starts as "none", not null, so assertNull passes only after onComplete has
		// run.
		final String[] error = {"none"};
		CompletionListener result = new CompletionListener() {
			public void onComplete() {
				error[0] = null;
			}

			public void onError(String reason) {
				error[0] = reason;
			}
		};
		new RegisterUserRequest().runNow(account, result);
		// The check runs right after runNow, so it depends on the listener being called before
		// runNow returns.
		assertNull(error[0]);

		AccountSteps.choose(AccountSteps.controller(canvas), "Options");
		// Selecting the item runs its default command, as FIRE would on the phone.
		AccountSteps.select(AccountSteps.item((Form) AccountSteps.waitForTitle("post by ME! Options"), "My online profile"));
		EditProfileScreen view = (EditProfileScreen) AccountSteps.find(AccountSteps.controller(canvas), EditProfileScreen.class, false);
		assertTrue(AccountSteps.shown(view).indexOf("carol\n") >= 0);
		AccountSteps.choose(view, "Edit");
		Form edit = (Form) AccountSteps.waitForTitle("Edit Profile");
		// The form's command listener is the editor screen; the test keeps it so it can call its
		// picture callbacks directly.
		ProfileEditScreen editor = (ProfileEditScreen) AccountSteps.listener(edit);
		((TextField) AccountSteps.item(edit, "Age")).setString("31");
		((TextField) AccountSteps.item(edit, "Brief intro about yourself")).setString("Hi all");
		((ChoiceGroup) AccountSteps.item(edit, "Gender")).setSelectedIndex(1, true);
		AccountSteps.select(AccountSteps.item(edit, "Your interests:"));
		Form interests = (Form) AccountSteps.waitForTitle("Select My Interests");
		((ChoiceGroup) interests.get(0)).setSelectedFlags(new boolean[] {true, false, false, false, false, false, true, false, false, false, false, false, false});
		AppHarness.command(interests, "Select");
		AccountSteps.select(AccountSteps.item(edit, "Categories (*):"));
		Form categories = (Form) AccountSteps.waitForTitle("Select Scoop Categories I want to see");
		((ChoiceGroup) categories.get(0)).setSelectedFlags(new boolean[] {true, false, true, false, false, true, false});
		AppHarness.command(categories, "Select");
		byte[] photo = resource("/icons/preload_images/car.PNG");
		editor.onItemReady("gone.png", "file:///e/Images/gone.png", null, true, false); // a picture with no thumbnail
		// This picture arrives with a thumbnail, after the one above that had none.
		editor.onItemReady("robot.PNG", "/icons/preload_images/robot.PNG", Image.createImage(photo, 0, photo.length), false, true);
		editor.onImageLoaded(photo, "image/png", Image.createImage(photo, 0, photo.length));
		int pictures = 0;
		for (int i = 0; i < edit.size(); i++) {
			pictures += edit.get(i) instanceof ImageItem ? 1 : 0;
		}
		// After three picture callbacks the form must hold exactly one ImageItem, so a later
		// picture replaces an earlier one rather than adding another.
		assertEquals(1, pictures);
		// item throws when the label is missing, so this line checks that the form names the new
		// picture.
		AccountSteps.item(edit, "Media file: New Picture");
		AppHarness.command(edit, "Submit");

		// The result of waitFor is ignored; if the age never changes, the assertions below fail
		// instead.
		AppHarness.waitFor(new AppHarness.Condition() {
			public boolean holds() {
				return "31".equals(UserProfile.create().getAge());
			}
		});
		// The photo must reach the server byte for byte, under the alias followed by
		// "_profile.png".
		assertArrayEquals(photo, AppHarness.server().getFile("carol_profile.png"));
		UserProfile read = new UserProfile();
		read.setAlias("carol");
		new ProfileRequest().runNow(read, result);
		assertNull(error[0]);
		assertEquals("31", read.getAge());
		assertEquals("Hi all", read.getAboutMe());
		assertEquals(1, read.getGenderIndex());
		assertEquals("Art, Music", read.getInterests());
		// Categories are stored as the selected indexes joined by commas.
		assertEquals("0,2,5", read.getCategoryIds());
		assertEquals("carol_profile.png", read.getImageUrl());
		// The local stored profile must hold the same category ids as the server.
		assertEquals("0,2,5", UserProfile.create().getCategoryIds());
	}

	/**
	 * Reads a classpath resource one byte at a time until read returns -1; a missing name makes
	 * the stream null, so the first read throws.
	 */
	private static byte[] resource(String name) throws Exception {
		InputStream in = OwnProfileJobTest.class.getResourceAsStream(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1; b = in.read()) {
			out.write(b);
		}
		return out.toByteArray();
	}
}
