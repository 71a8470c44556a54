/*
 * One test checks a news detail's "About Author" and "Add to Contacts" against the running app and
 * its server. It seeds one news item, sets the poster's profile through change_profile.php, opens
 * the detail and waits until the profile view has its text. It then checks the shown fields, the
 * address book store and the return to the detail.
 */
package com.solvitix.VicinityNews.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.AddressBookStore;
import unnamed.AppHarness;
import unnamed.NewsFixture;

/**
 * "About Author" on a news detail downloads the poster's profile and shows its public
 * fields; "Add to Contacts" stores the name in the address book and returns to the detail.
 */
public class AuthorProfileJobTest {

	@Test
	public void authorProfileShownAndAddedToContacts() throws Exception {
		NewsFixture.news(NewsFixture.LAT, NewsFixture.LON, "Street fair", "Food and music.", 1);
		// The profile must be on the server before "About Author" is chosen, because the view
		// downloads it at that point; the reply text is compared exactly as returned.
		assertEquals("`1``", NewsFixture.post("change_profile.php", "user_alias=poster&password=pass1&age=40"
				+ "&about_me=Hi+there&sex=2&interests=Cars&image_mime_type=&image_url=&second_mimetype=&second_url="
				+ "&email=&notification=0&category=0"));
		final MediaPlayerView detail = DetailJobTest.open();
		DetailJobTest.choose(detail, "About Author");
		final EditProfileScreen view = (EditProfileScreen) AccountSteps.find(detail, EditProfileScreen.class, false);
		// The profile arrives after the view is built, so an exception while reading its fields
		// counts as not loaded yet and the wait keeps polling.
		NewsFixture.await("the author's profile", new AppHarness.Condition() {
			public boolean holds() {
				try {
					return AccountSteps.shown(view).indexOf("Hi there") >= 0;
				} catch (Exception e) {
					return false;
				}
			}
		});
		String shown = AccountSteps.shown(view);
		// The fields must come in this order, with label and value on separate lines; gender code
		// 2 from the post above is expected to read as Male.
		assertTrue(shown, shown.indexOf("User Name:\nposter\nAge:\n40\nGender:\nMale\nAbout Me:\nHi there\nMy Interests:\nCars\n") >= 0);
		assertTrue(shown, shown.indexOf("poster@x.org") < 0);

		AccountSteps.choose(view, "Add to Contacts");
		Enumeration names = AddressBookStore.getInstance().getAddresses();
		assertEquals("poster", names.nextElement());
		assertTrue(RecordStore.openRecordStore("AddressBook", false).getNumRecords() > 0);
		// After "Add to Contacts" the profile view must be gone from the detail's widget tree, and
		// the detail's displayable current again.
		assertNull(AccountSteps.find(detail, EditProfileScreen.class, false));
		assertEquals(detail.getDisplayable(), AppHarness.current());
	}
}
