/*
 * Covers the checks around submitting news. The form's own refusals never create a submitter. A
 * server refusal and a user cancel both end in a failure dialog on the list, whose Ok shows the
 * form again. An uploader still reports a cancel after an earlier chunked upload. The file
 * browser's root folder follows the media type and the card setting. Failure dialogs are found by
 * scanning the list screen's children, once the submit worker thread has ended.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.solvitix.VicinityNews.UI.NewsSubmitForm;

/** The rules submitting news rests on: the form's checks, the error paths after Submit, the browser's root folder. */
public class SubmitRulesTest {

	@Test
	public void formRefusesAnEmptyTitleAndReservedLettersAnywhere() throws Exception {
		NewsSubmitForm submit = SubmitSteps.openForm();
		// An empty title is refused with its own message, ahead of the character checks.
		assertRefused(submit, "", "", "Missing info for title field.");
		// Reserved letters are refused at the start of the title and in its middle alike.
		assertRefused(submit, "`Leading", "", "Title field error");
		assertRefused(submit, "Road|closed", "", "Title field error");
		// Once the title passes, the description is checked for the same letters.
		assertRefused(submit, "Road closed", "|Leading", "Description field can not contain");
		// The submitter is still null, so none of the refused entries started a submission.
		assertNull(NewsFixture.field(submit, "submitter"));
	}

	@Test
	public void serverRefusalAndCancelShowTheReasonAndKeepTheForm() throws Exception {
		NewsSubmitForm submit = SubmitSteps.openForm();
		Form form = (Form) submit.getDisplayable();
		((TextField) form.get(1)).setString(" "); // passes the form's check, not the server's
		AppHarness.command(form, "Submit");
		failure(submit, "Failed to submit. Reason: Please enter a title");

		((TextField) form.get(1)).setString("Long recording");
		// 300 * 1024 = 307200 bytes; in 1024-byte chunks that makes 300 requests, long enough for
		// Cancel to land mid-upload.
		submit.onImageLoaded(new byte[300 * 1024], "audio/x-wav", null);
		AppSettings.getInstance().setMultiSessionUpload("true"); // 300 chunks
		AppHarness.command(form, "Submit");
		((MessageDialog) NewsFixture.field(submit, "progressDialog")).onButtonPressed("Cancel");
		failure(submit, "Failed to submit. Reason: News submission cancelled by user.");
		AppSettings.getInstance().setMultiSessionUpload("false");
	}

	@Test
	public void uploaderReusedAfterAChunkedUploadStillReportsACancel() throws Exception {
		NewsFixture.start();
		FileUploader uploader = new FileUploader(100, new MessageDialog(null, null, null, 0, 176, 176, "", null, 273, 268435456, false), 1000);
		// A chunked upload of 1500 bytes returns null, the result with no error message.
		assertNull(uploader.uploadData(new byte[1500], "a.wav", "audio/x-wav", 0, true));
		uploader.cancel();
		// After cancel(), a second upload on the same uploader, this time not chunked, returns the
		// cancel message.
		assertEquals("Sending is Cancelled.", uploader.uploadData(new byte[1500], "b.wav", "audio/x-wav", 0, false));
	}

	@Test
	public void fileBrowserRootFollowsTheJadPathsForEachMediaType() throws Exception {
		AppHarness.start();
		assertEquals("file:///e/Images/", root(1, true));
		assertEquals("file:///e/Videos/", root(2, true));
		assertEquals("file:///e/Sounds/", root(3, true));
		assertEquals("file:///", root(1, false)); // no file access
		String card = AppSettings.getSdCardPath();
		// The finally block puts the card path back, since AppSettings keeps it for the tests that
		// follow.
		AppSettings.setSdCardPath(""); // no memory card to open: the phone's folder
		try {
			assertEquals("file:///c/Images/", root(1, true));
			assertEquals("file:///c/Sounds/", root(3, true));
		} finally {
			AppSettings.setSdCardPath(card);
		}
	}

	private static String root(int mediaType, boolean fileAccess) {
		FileBrowser browser = new FileBrowser();
		browser.captureEnabled = fileAccess;
		// The label is discarded; the call matters only because it sets rootDir.
		browser.getSearchLabel(mediaType);
		return browser.rootDir;
	}

	private static void assertRefused(NewsSubmitForm submit, String title, String text, String error)
			throws Exception {
		Form form = (Form) submit.getDisplayable();
		((TextField) form.get(1)).setString(title);
		((TextField) form.get(2)).setString(text);
		AppHarness.command(form, "Submit");
		Alert alert = (Alert) AppHarness.waitForCurrent(Alert.class);
		// Only the alert's leading text is compared, so messages that go on after it still match.
		assertEquals(error, alert.getString().substring(0, error.length()));
		AppHarness.command(alert, "OK");
		// After OK, the same form object must be current again, not a new one.
		assertSame(form, AppHarness.waitForCurrent(Form.class));
	}

	/** Waits for the failure dialog on the list, checks its text, then its Ok shows the form again. */
	private static void failure(NewsSubmitForm submit, final String text) throws Exception {
		final ListViewScreen screen = NewsFixture.listView();
		// The worker thread is taken before the wait so the condition can hold off until it has
		// ended.
		final Thread worker = (Thread) SubmitSteps.field(SubmitSteps.field(submit, "submitter"), "worker");
		final MessageDialog[] dialog = new MessageDialog[1];
		NewsFixture.await(text, new AppHarness.Condition() {
			public boolean holds() {
				if (worker.isAlive()) { // the dialog is shown only at the end of onError
					return false;
				}
				Vector children = (Vector) SubmitSteps.field(screen, "children");
				for (int i = 0; i < children.size(); i++) {
					if (children.elementAt(i) instanceof MessageDialog && String.valueOf(
							SubmitSteps.field(children.elementAt(i), "message")).startsWith("Failed to submit.")) {
						dialog[0] = (MessageDialog) children.elementAt(i);
					}
				}
				return null != dialog[0];
			}
		});
		assertEquals(text, SubmitSteps.field(dialog[0], "message"));
		// Ok queues the switch back to the form; settle lets that setCurrent run before the form
		// is checked.
		dialog[0].onButtonPressed("Ok");
		SubmitSteps.settle();
		assertSame(submit.getDisplayable(), AppHarness.waitForCurrent(Form.class));
	}
}
