package unnamed;

import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** The rules the media screens rest on: reading the phone's image files (a file from the phone to submit). */
public class MediaRulesTest {

	/**
	 * The timeout makes a loader that never returns on this input fail the test rather than hang
	 * the run.
	 */
	@Test(timeout = 10000)
	public void largeJpegWithoutAThumbnailEndsWithNoImage() {
		// Only the JPEG start and end markers around three bytes, so there is no thumbnail to fall
		// back on.
		byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
		assertNull(ImageUtils.loadLargeImageFromStream(new ByteArrayInputStream(jpeg)));
	}
}
