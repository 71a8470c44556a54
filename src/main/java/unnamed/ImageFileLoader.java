/*
 * Loads images and raw data streams from the device file system through FileConnection. loadImage
 * picks a decoder by file size, then scales the result with ImageUtils.scale; any failure is
 * swallowed and yields null. openStream records the file's size, which getFlags returns
 * afterwards, so getFlags reflects only the most recent openStream call.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public class ImageFileLoader extends ResourceLoader {
    /**
     * Size in bytes of the file last opened by openStream, cut to int; 0 until then.
     */
    private int fileSize = 0;

    public ImageFileLoader() {
    }

    public final Image loadImage(String fileConnUrl, int width, int height) {
        Image image = null;
        InputStream inputStream = null;
        FileConnection fileConnection = null;
        try {
            fileConnection = (FileConnection)Connector.open(fileConnUrl);
            inputStream = fileConnection.openInputStream();
            Image image2 = null;
            // Files over 150000 bytes go through the marker-scanning reader, which copies only one
            // bounded image segment; smaller files are read whole into memory.
            if (fileConnection.fileSize() > 150000L) {
                image2 = ImageUtils.loadLargeImageFromStream(inputStream);
                new StringBuffer().append("load large image file:").append(fileConnUrl).toString();
            } else {
                image2 = ImageUtils.loadImageFromStream(inputStream);
                new StringBuffer().append("load small image file:").append(fileConnUrl).toString();
            }
            // A failed decode leaves the result null and skips scaling.
            if (null != image2) {
                image = ImageUtils.scale(image2, width, height);
            }
        }
        catch (Exception e) {
            new StringBuffer().append("loadImageFromFile:").append(fileConnUrl).append(";").append(e).toString();
        }
        finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != fileConnection) {
                    fileConnection.close();
                }
            }
            catch (Exception exception) {
            }
        }
        return image;
    }

    public final DataInputStream openStream(String url) {
        try {
            DataInputStream result = null;
            // A null URL returns null without opening anything; an IO failure is rethrown
            // unchecked.
            if (url != null) {
                FileConnection fileConnection = (FileConnection)Connector.open(url);
                this.fileSize = (int)fileConnection.fileSize();
                result = fileConnection.openDataInputStream();
                // Closing the connection here leaves the returned stream open, since a Generic
                // Connection Framework connection is held until its open streams are closed; the
                // caller must close the stream.
                fileConnection.close();
            }
            return result;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final int getFlags() {
        return this.fileSize;
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
