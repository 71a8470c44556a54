/*
 * One test plays an audio item from its detail view. It builds a one-second WAV, uploads it with
 * an item that names it, chooses Play, and waits for the player to start and the view's state to
 * return to 0. It checks that the first menu entry reads Play again. It then chooses Play and Stop
 * while holding the server's monitor, and checks that no player is left behind.
 */
package com.solvitix.VicinityNews.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.media.Player;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

import unnamed.AppHarness;
import unnamed.NamedFlag;
import unnamed.NewsFixture;

/** An audio item's "Play" in the detail view fetches the WAV from the server and plays it to its end. */
public class PlayAudioJobTest {

	@Test
	public void audioItemPlaysToTheEnd() throws Exception {
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		// 16000 zero bytes at 8000 Hz, 16-bit mono make 8000 two-byte frames, one second of sound.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]),
				new AudioFormat(8000, 16, 1, true, false), 8000), AudioFileFormat.Type.WAVE, wav); // 1 s
		NewsFixture.upload("clip.wav", "audio/x-wav", wav.toByteArray());
		NewsFixture.news(NewsFixture.LAT, NewsFixture.LON, "Voice note", "", 1, "audio/x-wav", "clip.wav");

		final MediaPlayerView view = DetailJobTest.open();
		DetailJobTest.choose(view, "Play");
		NewsFixture.await("the player starts", new AppHarness.Condition() {
			public boolean holds() {
				Player p = (Player) field(view, "player");
				return null != p && Player.STARTED == p.getState();
			}
		});
		NewsFixture.await("the end of the clip", new AppHarness.Condition() {
			public boolean holds() {
				return 0 == ((Integer) field(view, "state")).intValue();
			}
		});
		Vector items = (Vector) field(MediaPlayerView.getCommandMenu(view), "items");
		// After the clip ends, the first menu entry must read Play again.
		assertEquals("Play", ((NamedFlag) items.elementAt(0)).getName());

		// Stop while the player is still being built (the stand-in holds the clip back) keeps it stopped.
		Thread build;
		// Play and Stop are both chosen inside the block, so Stop reaches the view while the
		// playback thread is still waiting for the clip; the thread is read right after Play
		// starts it.
		synchronized (AppHarness.server()) {
			DetailJobTest.choose(view, "Play");
			build = (Thread) field(view, "playbackThread");
			DetailJobTest.choose(view, "Stop");
		}
		// The wait is capped at ten seconds; after it, neither the player nor a state other than 0
		// may remain.
		build.join(10000);
		assertNull(field(view, "player"));
		assertEquals(0, ((Integer) field(view, "state")).intValue());
	}

	/**
	 * Wraps reflection errors in AssertionError so it can be called from Condition.holds, which
	 * declares no checked exceptions.
	 */
	static Object field(Object o, String name) {
		try {
			return NewsFixture.field(o, name);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
