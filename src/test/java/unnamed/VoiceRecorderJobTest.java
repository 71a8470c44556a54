package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Form;

import org.junit.Test;

import com.solvitix.VicinityNews.UI.NewsSubmitForm;

/** Submitting with a voice recording: "Attach Audio" > "[New Audio]" records at once; Stop, then Attach puts a WAV on the form. */
public class VoiceRecorderJobTest {

	@Test
	public void recordStopAndAttachGiveTheFormAWav() throws Exception {
		NewsSubmitForm submit = SubmitSteps.openForm();
		SubmitSteps.attach((Form) submit.getDisplayable(), "Attach Audio");
		BrowserCanvas browser = (BrowserCanvas) AppHarness.waitForCurrent(BrowserCanvas.class);
		AppHarness.command(browser, "Select"); // [New Audio]
		Vector children = (Vector) NewsFixture.field(NewsFixture.field(browser, "controller"), "children");
		// The recorder is the newest child, pushed by [New Audio].
		final VoiceRecorderScreen recorder = (VoiceRecorderScreen) children.lastElement();
		awaitState(recorder, 2, "recording");
		Thread.sleep(200); // let the microphone record some sound, else the WAV may hold only its header
		SubmitSteps.pick((PopupMenu) NewsFixture.field(recorder, "menu"), "Stop");
		awaitState(recorder, 5, "stopped");
		SubmitSteps.pick((PopupMenu) NewsFixture.field(recorder, "menu"), "Attach");

		assertSame(submit.getDisplayable(), AppHarness.waitForCurrent(Form.class));
		byte[] wav = (byte[]) NewsFixture.field(submit, "mediaData");
		// A RIFF header at byte 0 and WAVE at byte 8 mark a WAV file.
		assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
		assertEquals("WAVE", new String(wav, 8, 4, "US-ASCII"));
		// More than the 44-byte header means at least one sample. With StandInPlayer, about 200 ms
		// at 8 kHz gives roughly 1600 samples, 44 + 3200 bytes.
		assertTrue(wav.length > 44);
		assertEquals("audio/x-wav", NewsFixture.field(submit, "mediaType"));
	}

	private static void awaitState(final VoiceRecorderScreen recorder, final int state, String what)
			throws Exception {
		NewsFixture.await(what, new AppHarness.Condition() {
			public boolean holds() {
				return state == ((Integer) SubmitSteps.field(recorder, "state")).intValue();
			}
		});
	}
}
