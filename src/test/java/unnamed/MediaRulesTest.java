package unnamed;

import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** The rules the media jobs rest on: reading the phone's image files (job 9, a file from the phone). */
public class MediaRulesTest {

	@Test(timeout = 10000)
	public void largeJpegWithoutAThumbnailEndsWithNoImage() {
		byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
		assertNull(ImageUtils.loadLargeImageFromStream(new ByteArrayInputStream(jpeg)));
	}
}
