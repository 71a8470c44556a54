/*
 * Downloads map tile bytes over HTTP for a tile address built by the projection. Only the most
 * recent caller's fetch completes: each call stores its thread in owner, and an earlier fetch that
 * sees a different owner stops and returns null. Checked exceptions from the connection are
 * rethrown unchecked.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class MapFetcher {
    private MercatorProjection urlBuilder = null;
    /**
     * Never changed in the shown code; while it is true, a non-OK HTTP status does not stop the
     * body from being read and returned.
     */
    private boolean tolerateErrors = true;
    /**
     * Thread of the latest fetchMap call. It is shared by all calls on this instance and compared
     * by identity to stop older fetches.
     */
    private Thread owner = null;

    public MapFetcher(MercatorProjection mercatorProjection) {
        this.urlBuilder = mercatorProjection;
    }

    public final byte[] fetchMap(int tileX, int tileY, int zoom, Thread caller) {
        try {
            this.owner = caller;
            String string = this.urlBuilder.tileUrl(tileX, tileY, zoom);
            new StringBuffer().append("connect to: ").append(string).toString();
            HttpConnection httpConnection = (HttpConnection)Connector.open(string);
            try {
                int responseCode;
                // The status is requested only while this call is still the owner; if a newer call
                // has taken over, the read step below returns null.
                if (this.owner == caller && (responseCode = httpConnection.getResponseCode()) != HttpConnection.HTTP_OK && !this.tolerateErrors) {
                    new StringBuffer().append("Cannot retrieve Map. code=").append(responseCode).append(" for ").append(string).toString();
                    httpConnection.close();
                    return null;
                }
            }
            catch (NullPointerException nullPointerException) {
                new StringBuffer().append("NUll Pointer exception. no connection for ").append(string).toString();
                httpConnection.close();
                return null;
            }
            ByteArrayOutputStream byteArrayOutputStream = null;
            InputStream inputStream = null;
            try {
                if (this.owner == caller) {
                    // Each fetch reads into its own buffer, so an older fetch still reading can't
                    // overwrite the bytes of a newer one.
                    byte[] buffer = new byte[4096];
                    inputStream = httpConnection.openInputStream();
                    ByteArrayOutputStream byteArrayOutputStream2 = byteArrayOutputStream = new ByteArrayOutputStream();
                    int n = -1;
                    while ((n = inputStream.read(buffer)) != -1) {
                        // Ownership is checked again after every chunk, so a newer fetch stops
                        // this one mid-download. Clearing the reference makes the method return
                        // null even though some bytes were read.
                        if (this.owner != caller) {
                            byteArrayOutputStream = null;
                            break;
                        }
                        byteArrayOutputStream2.write(buffer, 0, n);
                    }
                    byteArrayOutputStream2.close();
                }
            }
            finally {
                // Runs on every path, including an abandoned read, so the connection is released
                // whether or not bytes are returned.
                ConnectionUtil.closeStream(inputStream);
                ConnectionUtil.closeConnection(httpConnection);
            }
            if (byteArrayOutputStream != null) {
                return byteArrayOutputStream.toByteArray();
            }
            return null;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
