/*
 * Submits news along three paths and checks that each one reaches the server. The first is plain
 * text from the form opened by "Submit New". The second is a camera photo attached through the
 * browser and camera screens. The third is raw bytes handed to BackgroundTaskRunner with
 * multi-session upload on. The first two wait until the form is released and a refreshed list
 * shows the title. The third waits on its completion listener and compares the stored file with
 * the bytes sent.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.solvitix.VicinityNews.UI.NewsSubmitForm;

/**
 * "Submit New" from the main menu (logged in): text only, a camera photo sent in one upload
 * request, and bytes sent in 1024-byte chunks (UpLoad_Multi_Session); the server then holds the file.
 */
public class SubmitJobTest {

	@Test
	public void textOnlyItemShowsInTheListUnderItsCategory() throws Exception {
		NewsSubmitForm submit = SubmitSteps.openForm();
		Form form = (Form) submit.getDisplayable();
		((ChoiceGroup) form.get(0)).setSelectedIndex(2, true);
		((TextField) form.get(1)).setString("Road closed");
		((TextField) form.get(2)).setString("Main St. is shut.");
		AppHarness.command(form, "Submit");
		NewsItem item = SubmitSteps.awaitItem(submit, "Road closed");
		// Index 2 of the category choice, set above, must come back named Traffic.
		assertEquals("Traffic", NewsArticle.getCategoryName(item.getCategory()));
		// With nothing attached, the item's media file name is empty.
		assertEquals("", item.getMediaFile());
	}

	@Test
	public void cameraPhotoIsUploadedInOneRequestAndSubmitted() throws Exception {
		NewsSubmitForm submit = SubmitSteps.openForm();
		Form form = (Form) submit.getDisplayable();
		((TextField) form.get(1)).setString("Sunset");
		SubmitSteps.attach(form, "Attach Image");
		AppHarness.command(AppHarness.waitForCurrent(BrowserCanvas.class), "Select"); // [New Image]
		CameraScreen camera = (CameraScreen) AppHarness.waitForCurrent(CameraScreen.class);
		AppHarness.command(camera, "Capture");
		SubmitSteps.pick((PopupMenu) NewsFixture.field(camera, "toolbar"), "Attach");
		// The captured bytes are read from the form before Submit so they can be compared with
		// what the server holds afterwards.
		byte[] photo = (byte[]) NewsFixture.field(submit, "mediaData");
		assertEquals("image/png", NewsFixture.field(submit, "mediaType"));
		AppHarness.command(AppHarness.waitForCurrent(Form.class), "Submit");
		NewsItem item = SubmitSteps.awaitItem(submit, "Sunset");
		assertEquals("image/png", item.getMimeType());
		assertArrayEquals(photo, AppHarness.server().getFile(item.getMediaFile()));
	}

	@Test
	public void chunkedUploadStoresTheBytesThenSubmits() throws Exception {
		SubmitSteps.openForm();
		MediaItem item = new MediaItem();
		item.setUserAlias("alice");
		item.setPassword("alicepw");
		item.setHeadline("Siren");
		item.setCategory(4);
		item.setLatLon(NewsFixture.LAT, NewsFixture.LON);
		// At 1024 bytes a chunk, 2500 bytes split into 1024, 1024 and 452.
		byte[] bytes = new byte[2500]; // three chunks
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		item.setImageData(bytes);
		item.setMediaType("audio/x-wav");
		item.setFileName(null);
		// A one-element array lets the anonymous listener pass back a result: onComplete writes
		// "done" and onError writes the reason, so the wait below ends on either.
		final String[] result = new String[1];
		AppSettings.getInstance().setMultiSessionUpload("true");
		new BackgroundTaskRunner().start(item, new CompletionListener() {
			public void onComplete() {
				result[0] = "done";
			}

			public void onError(String reason) {
				result[0] = reason;
			}
		}, new MessageDialog(null, null, null, 0, 176, 176, "", null, 273, 268435456, false));
		NewsFixture.await("the submission", new AppHarness.Condition() {
			public boolean holds() {
				return null != result[0];
			}
		});
		// Multi-session upload is switched off again because AppSettings is one instance shared
		// with the other tests in this MIDlet.
		AppSettings.getInstance().setMultiSessionUpload("false");
		assertEquals("done", result[0]);
		// The file name is read from the item after completion, since it was set to null before
		// the submission.
		assertArrayEquals(bytes, AppHarness.server().getFile(item.getFileName()));
	}
}
