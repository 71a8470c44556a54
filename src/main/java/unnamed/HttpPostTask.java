/*
 * Background thread that sends one form-encoded POST described by a TaskRunner and reports the
 * outcome. run calls postRequest with the runner's URL. The runner builds the body from the
 * request data and turns the reply text into an error message or null. A null result calls
 * onComplete and any other result goes to onError; with no listener the outcome is dropped.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpPostTask extends Thread {
    private final Object requestData;
    private final CompletionListener callback;
    private final TaskRunner request;

    public HttpPostTask(TaskRunner taskRunner, Object object, CompletionListener callback2) {
        this.request = taskRunner;
        this.requestData = object;
        this.callback = callback2;
    }

    public void run() {
        String errorMessage = this.postRequest(this.request.getUrl());
        if (this.callback != null) {
            if (errorMessage == null) {
                this.callback.onComplete();
            } else {
                this.callback.onError(errorMessage);
            }
        }
    }

    /**
     * Returns null on success or a user-facing error message, and is protected so subclasses can
     * replace the transport. Any exception from opening, writing, reading or reply parsing becomes
     * the fixed coverage message.
     */
    protected String postRequest(String url) {
        String errorMessage = null;
        HttpConnection httpConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            HttpConnection httpConnection2 = (HttpConnection)Connector.open(url);
            httpConnection2.setRequestMethod("POST");
            httpConnection2.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.1");
            httpConnection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConnection = httpConnection2;
            new StringBuffer().append("url:").append(url).toString();
            // The body always ends with CRLF, and Content-Length is set from this string's
            // character count before the body is written.
            String string2 = this.request.buildRequest(this.requestData).append("\r\n").toString();
            new StringBuffer().append("str:").append(string2).toString();
            httpConnection.setRequestProperty("Content-Length", String.valueOf(string2.length()));
            outputStream = httpConnection.openOutputStream();
            outputStream.write(string2.getBytes());
            inputStream = httpConnection.openDataInputStream();
            int c = -1;
            // Reads the reply one byte at a time and widens each byte to a char, so a multi-byte
            // character arrives as several separate chars.
            while ((c = inputStream.read()) != -1) {
                stringBuffer.append((char)c);
            }
            new StringBuffer().append("return:").append(stringBuffer.toString()).toString();
            errorMessage = this.request.parseReply(this.requestData, stringBuffer.toString());
        }
        catch (Exception exception) {
            new StringBuffer().append("Failed to send msg: ").append(exception.toString()).toString();
            errorMessage = "Failed to make connection to server. Ensure you have sufficient wireless coverage and try again.";
        }
        finally {
            // These run on every path, so they may receive null when opening failed before a
            // stream or connection was assigned.
            TaskRunner.closeStream(inputStream);
            TaskRunner.closeOutputStream(outputStream);
            TaskRunner.closeConnection(httpConnection);
        }
        return errorMessage;
    }
}
