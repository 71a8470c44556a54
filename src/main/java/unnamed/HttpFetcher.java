/*
 * Downloads the whole body of a URL over HTTP through one shared instance. It returns the bytes,
 * or null when the response code is not 200 OK or cannot be read. Other I/O errors propagate to
 * the caller. The input stream and the connection are closed in the finally block on every path
 * that reaches the try.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetcher {
    
    /**
     * Reused as the read buffer by every download made through the shared instance.
     */
    private byte buffer[] = new byte[4096];
    private static HttpFetcher instance = null;
    
    private HttpFetcher() {   
    }
    
    public static HttpFetcher getInstance() {
        if (null == instance) {
            instance = new HttpFetcher();
        }
        return instance;
    }
    
    public byte[] downloadBytes(String retrieveURL) throws IOException {    
        new StringBuffer().append("connect to: ").append(retrieveURL).toString();
        OutputStream os = null;
        // Opened before the try, so a failure here throws before there is anything to close.
        HttpConnection hc = (HttpConnection)Connector.open(retrieveURL);
        InputStream in = null;
        try {
            int responseCode = -1;
            try {
                responseCode = hc.getResponseCode();
                if (responseCode != HttpConnection.HTTP_OK){    
                    new StringBuffer().append("Cannot retrieve Image. code=").append(responseCode).append(" for ").append(retrieveURL).toString();
                    return null;
                }    
            } catch (NullPointerException ex) {
                new StringBuffer().append("NUll Pointer exception. no connection for ").append(retrieveURL).toString();
                return null;
            }
            in = hc.openInputStream();                
        
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int size;
            // Copies the body in chunks of up to 4096 bytes until read returns -1 at end of
            // stream.
            while ( (size = in.read(buffer)) != -1)
            {                    
                baos.write(buffer, 0, size);           
            }                
            // get bytes
            byte[] image = baos.toByteArray();
            
            baos.close();
            return image;     
        } finally {
            if (null != in) {
                in.close();
            }
            hc.close();
        }
    }
    
}

/* end of file */
