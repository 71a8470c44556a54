/*
 * Static image helpers: aspect-preserving nearest-neighbour scaling, loading from a URL, from a
 * whole stream, or from the first embedded image segment of a large stream, and horizontal tiling.
 * The loaders swallow exceptions and return null, so callers must check the result.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtils {
    /**
     * Scales to fit inside width by height while keeping the aspect ratio. Ratios are 16.16
     * fixed-point source pixels per target pixel, and the larger one is used on both axes so the
     * whole image fits. Example: 200x100 into 100x100 gives ratio1 131072 (2.0) and ratio2 65536
     * (1.0), so ratio is 131072 and the output is 100 wide by 50 high. A zero width, height or
     * source dimension causes a division by zero.
     */
    public static Image scale(Image image, int width, int height) {
        int w0 = image.getWidth();
        int h0 = image.getHeight();
        int w1 = width;
        int h1 = height;
        int ratio1 = (w0 << 16) / w1;
        int ratio2 = (h0 << 16) / h1;
        new StringBuffer().append("ratio1 = ").append(ratio1).toString();
        new StringBuffer().append("ratio2 = ").append(ratio2).toString();
        int ratio = Math.max(ratio1, ratio2);
        // Starting half a step in samples the middle of each source span: at ratio 2.0 the source
        // columns picked are 1, 3, 5 and so on.
        int sum = ratio / 2;
        int x2 = width;
        int y2 = width * h0 / w0;
        // When height is the tighter limit, height fixes the output and the width is derived:
        // 100x200 into 100x100 gives 50x100.
        if (ratio1 < ratio2) {
            x2 = height * w0 / h0;
            y2 = height;
        }
        // The first pass scales columns only, into an intermediate of full source height. Each
        // one-pixel clip receives the source shifted left so that source column sum>>16 lands at
        // x; anchor 20 is TOP|LEFT.
        Image tmp = Image.createImage(Math.min(width, x2), h0);
        Graphics g = tmp.getGraphics();
        for (int x = 0; x < x2; ++x) {
            g.setClip(x, 0, 1, h0);
            g.drawImage(image, x - (sum >> 16), 0, 20);
            sum += ratio;
        }
        // The second pass does the same for rows, reading from the intermediate, and gives the
        // final size.
        Image dst = Image.createImage(Math.min(width, x2), Math.min(height, y2));
        g = dst.getGraphics();
        sum = ratio / 2;
        for (int y = 0; y < y2; ++y) {
            g.setClip(0, y, x2, 1);
            g.drawImage(tmp, 0, y - (sum >> 16), 20);
            sum += ratio;
        }
        return dst;
    }

    /**
     * Synchronized on the class, so only one download through this method runs at a time. A null
     * or empty URL, an empty download or any exception yields null.
     */
    public static synchronized Image loadImageFromUrl(String url) {
        Image image = null;
        if (url != null && url.length() > 0) {
            try {
                byte[] _imageData = null;
                if ((_imageData = HttpFetcher.getInstance().downloadBytes(url)) != null && _imageData.length > 0) {
                    new StringBuffer().append(url).append(";_imageData.length:").append(_imageData.length).toString();
                    image = Image.createImage(_imageData, 0, _imageData.length);
                    new StringBuffer().append(url).append("_imageData done!").toString();
                }
            }
            catch (Exception e) {
                new StringBuffer().append("loadImageFromUrl:").append(e).append(" in url:").append(url).toString();
            }
        }
        return image;
    }

    /**
     * Reads the stream to its end in 4096-byte chunks, then decodes the collected bytes. The input
     * stream is not closed here, so the caller must close it.
     */
    public static Image loadImageFromStream(InputStream in) {
        Image image = null;
        ByteArrayOutputStream out = null;
        byte[] b = new byte[4096];
        try {
            out = null;
            out = new ByteArrayOutputStream();
            int ii = -1;
            while ((ii = in.read(b)) != -1) {
                out.write(b, 0, ii);
            }
            b = out.toByteArray();
            if (b != null) {
                image = Image.createImage(b, 0, b.length);
            }
        }
        catch (Exception e) {
            new StringBuffer().append("loadImageFromStream:").append(e).toString();
        }
        finally {
            try {
                if (null != out) {
                    out.close();
                }
            }
            catch (Exception exception) {
            }
        }
        return image;
    }

    /**
     * Decodes only the first image segment after a leading FF D8 pair. If the stream does not
     * begin with those two bytes, nothing more is read and null is returned. Bytes go into a fixed
     * buffer until an FF D9 pair appears or the length limit is reached, and the stream is closed
     * unless an exception occurs.
     */
    public static Image loadLargeImageFromStream(InputStream in) {
        Image image = null;
        byte[] buffer = new byte[32568];
        byte[] read = new byte[]{0};
        byte currentByte = 0;
        int bufferIndex = 0;
        try {
            boolean more;
            in.read(read);
            currentByte = read[0];
            in.read(read);
            byte nextByte = read[0];
            more = (currentByte & 255) == 255 && (nextByte & 255) == 216;
            if (more) {
                // look for the next FF D8 (start of image) marker
                currentByte = 0;
                while (true) {
                    // A byte read as -1 is 0xFF in signed form. Bytes are skipped until one
                    // appears, then the next byte is tested for D8; any other byte resumes
                    // skipping.
                    if (currentByte != -1) {
                        if (in.read(read) == -1) {
                            break;
                        }
                        currentByte = read[0];
                        continue;
                    }
                    if (in.read(read) == -1) {
                        break;
                    }
                    currentByte = read[0];
                    if ((currentByte & 255) == 216) {
                        // Stores the FF D8 pair just consumed, so the buffer starts with a
                        // complete start marker.
                        buffer[bufferIndex++] = -1;
                        buffer[bufferIndex++] = currentByte;
                        currentByte = 0;
                        // copy bytes up to the FF D9 (end of image) marker or until the buffer is full
                        while (true) {
                            // Copies bytes while no FF has been seen. After an FF the next byte is
                            // copied and tested for D9, and copying also stops when the index
                            // nears the buffer's end.
                            if (currentByte != -1 && bufferIndex < 32565) {
                                in.read(read);
                                currentByte = read[0];
                                buffer[bufferIndex++] = currentByte;
                                continue;
                            }
                            in.read(read);
                            currentByte = read[0];
                            buffer[bufferIndex++] = currentByte;
                            if ((currentByte & 255) == 217 || bufferIndex >= 32566) {
                                break;
                            }
                        }
                        buffer[bufferIndex++] = -1;
                        image = Image.createImage(buffer, 0, bufferIndex - 1);
                        break;
                    }
                }
            }
            in.close();
        }
        catch (Exception e) {
            new StringBuffer().append("").append(e.toString()).toString();
        }
        return image;
    }

    /**
     * Draws whole tiles side by side. width / image width truncates, so a 100-wide area with a
     * 30-wide image gets 3 tiles covering 90 pixels. When the image is taller than height, yOffset
     * takes the middle band: a 40-high image in 20 gives offset 10. height must not exceed the
     * image height, or the source region passed to drawRegion falls outside the image.
     */
    public static void drawTiled(Graphics g, int x, int y, int width, int height, Image image) {
        int tileCount = width / image.getWidth();
        int yOffset = Math.max(0, (image.getHeight() - height) / 2);
        for (int i = 0; i <= tileCount - 1; ++i) {
            g.drawRegion(image, 0, yOffset, image.getWidth(), height, 0, x + i * image.getWidth(), y, 20);
        }
    }
}
