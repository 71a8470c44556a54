/*
 * Background thread that submits one news article in up to three steps and reports through a
 * CompletionListener. It first asks the server for a post file name based on the media's
 * extension. It then uploads the media from a file path or in-memory data through FileUploader,
 * and finally posts the article fields with that file name. Each step runs only if the previous
 * one returned null. The first error message, or a cancellation message, goes to onError, success
 * calls onComplete, and the progress dialog advances as the steps proceed.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

final class NewsSubmitThread extends Thread {
    private final MediaItem article;
    private final CompletionListener callback;
    private final MessageDialog progress;
    /**
     * Progress value passed to the dialog and the uploader; it is 1 once the post-id step
     * finishes.
     */
    private int progressStep;
    /**
     * Set by cancel from another thread and checked only between steps; an upload in progress is
     * reached through the uploader's own cancel.
     */
    private boolean cancelled;
    private FileUploader uploader;

    public NewsSubmitThread(BackgroundTaskRunner backgroundTaskRunner, MediaItem article, CompletionListener callback, MessageDialog progress) {
        this.progressStep = 0;
        this.cancelled = false;
        this.uploader = null;
        this.article = article;
        this.callback = callback;
        this.progress = progress;
        // Created in the constructor so cancel can reach it before run starts.
        this.uploader = new FileUploader(100, progress, 1000);
    }

    /**
     * Takes effect after the current step: run replaces whatever that step returned with the
     * cancellation message, and the non-null result skips all later steps.
     */
    public final void cancel() {
        this.cancelled = true;
        this.uploader.cancel();
    }

    public final void run() {
        String postIdResult = this.fetchPostId();
        // Cancellation overrides even a successful post-id result, so no upload or submission
        // follows.
        if (this.cancelled) {
            postIdResult = "News submission cancelled by user.";
        }
        this.progressStep = this.progressStep + 1;
        this.progress.setProgress(this.progressStep, 100);
        // Upload happens only when the post-id step succeeded and a file name is still set;
        // fetchPostId clears the name when no extension could be found. A file path is preferred
        // over in-memory data, and if neither is set nothing is uploaded but the article is still
        // submitted.
        if (postIdResult == null && this.article.getFileName() != null) {
            if (null != this.article.getMediaPath()) {
                postIdResult = this.uploader.uploadFile(this.article.getMediaPath(), this.article.getFileName(), this.article.getMimeType(), this.progressStep, AppSettings.getInstance().isMultiSessionUpload());
            } else if (null != this.article.getImageData()) {
                postIdResult = this.uploader.uploadData(this.article.getImageData(), this.article.getFileName(), this.article.getMimeType(), this.progressStep, AppSettings.getInstance().isMultiSessionUpload());
                new StringBuffer().append("uploadDataArray: ").append(this.article.getFileName()).toString();
            }
            if (this.cancelled) {
                postIdResult = "News submission cancelled by user.";
            }
        }
        // Jumps to 99 of 100 before the final post, whatever value the upload reached.
        this.progress.setProgress(99, 100);
        if (postIdResult == null) {
            postIdResult = this.submitArticle();
        }
        if (postIdResult == null) {
            this.callback.onComplete();
        } else {
            this.callback.onError(postIdResult);
        }
    }

    /**
     * Returns null on success or an error message. The extension is the file name's text after the
     * last '.', or the whole name when it has no '.'; "clip.3gp" gives "3gp". Without a file name
     * it comes from the MIME type, and with neither the file name is cleared and no request is
     * made.
     */
    private String fetchPostId() {
        String errorMessage = null;
        HttpConnection httpConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        StringBuffer stringBuffer = new StringBuffer();
        String string = null;
        if (this.article.getFileName() != null && this.article.getFileName().length() > 0) {
            int end = this.article.getFileName().lastIndexOf(46);
            string = this.article.getFileName().substring(end + 1, this.article.getFileName().length());
        } else if (this.article.getMimeType() != null && this.article.getMimeType().length() > 0) {
            string = MimeTypes.getInstance().getExtension(this.article.getMimeType());
        }
        if (string != null) {
            try {
                String string2 = "https://www.server.example/app/01_03_x/get_news_postid.php";
                httpConnection = ConnectionUtil.openPostConnection(string2);
                OutputConnection outputConnection = httpConnection;
                // Alias, password and extension are form-encoded and the body ends with CRLF.
                // Content-Length uses the character count, which equals the bytes written because
                // the encoded body is plain ASCII.
                String string3 = new StringBuffer().append("user_alias=").append(formEncode(this.article.getUserAlias())).append("&password=").append(formEncode(this.article.getPassword())).append("&file_ext=").append(formEncode(string)).append("\r\n").toString();
                httpConnection.setRequestProperty("Content-Length", String.valueOf(string3.length()));
                outputStream = outputConnection.openOutputStream();
                outputStream.write(string3.getBytes());
                InputConnection inputConnection = httpConnection;
                inputStream = inputConnection.openDataInputStream();
                int c = -1;
                while ((c = inputStream.read()) != -1) {
                    stringBuffer.append((char)c);
                }
                stringBuffer.toString().trim();
                // The reply is split into three fields. The second must parse as an integer, where
                // 1 means success, and the third holds either the server-assigned file name or the
                // error text. A null split result gives the support message, and a non-numeric
                // status throws and becomes the coverage message.
                String[] stringArray = StringSplitter.split(3, stringBuffer.toString());
                if (stringArray == null) {
                    errorMessage = "Internal error. Please contact Acme support admin@server.example";
                } else {
                    boolean success = Integer.parseInt(stringArray[1]) == 1;
                    if (success) {
                        // The server-assigned name replaces the local file name, so both the
                        // upload and the final post use it.
                        this.article.setFileName(stringArray[2]);
                    } else {
                        errorMessage = stringArray[2];
                    }
                }
            }
            catch (Exception exception) {
                new StringBuffer().append("Failed to send msg: ").append(exception.toString()).toString();
                errorMessage = "Failed to make connection to server. Ensure you have sufficient wireless coverage and try again.";
            }
            finally {
                ConnectionUtil.closeStream(inputStream);
                ConnectionUtil.closeStream(outputStream);
                ConnectionUtil.closeConnection(httpConnection);
            }
        } else {
            this.article.setFileName(null);
        }
        return errorMessage;
    }

    /**
     * Posts all article fields as form data, sending an absent file name as empty. The reply has
     * the same three-field format as in fetchPostId, and only a status other than 1 gives an
     * error, taken from the third field.
     */
    private String submitArticle() {
        String errorMessage = null;
        HttpConnection httpConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            String string = "https://www.server.example/app/01_03_x/submit_news.php";
            httpConnection = ConnectionUtil.openPostConnection(string);
            OutputConnection outputConnection = httpConnection;
            String string2 = "";
            if (this.article.getFileName() != null) {
                string2 = this.article.getFileName();
            }
            // Longitude, latitude and category are appended in their plain string form without
            // encoding. The other text fields go through formEncode, which turns null into the
            // text "null".
            String string3 = new StringBuffer().append("user_alias=").append(formEncode(this.article.getUserAlias())).append("&password=").append(formEncode(this.article.getPassword())).append("&longitude=").append(this.article.getLongitude()).append("&latitude=").append(this.article.getLatitude()).append("&news_title=").append(formEncode(this.article.getHeadline())).append("&description=").append(formEncode(this.article.getBody())).append("&mime_type=").append(formEncode(this.article.getMimeType())).append("&news_category=").append(this.article.getCategory()).append("&file_name=").append(formEncode(string2)).append("\r\n").toString();
            new StringBuffer().append("submit article 3.str=").append(string3).toString();
            httpConnection.setRequestProperty("Content-Length", String.valueOf(string3.length()));
            outputStream = outputConnection.openOutputStream();
            outputStream.write(string3.getBytes());
            InputConnection inputConnection = httpConnection;
            inputStream = inputConnection.openDataInputStream();
            int c = -1;
            while ((c = inputStream.read()) != -1) {
                stringBuffer.append((char)c);
            }
            stringBuffer.toString().trim();
            String[] stringArray = StringSplitter.split(3, stringBuffer.toString());
            if (stringArray == null) {
                errorMessage = "Internal error. Please contact Acme support admin@server.example";
            } else {
                boolean success = Integer.parseInt(stringArray[1]) == 1;
                if (!success) {
                    errorMessage = stringArray[2];
                }
            }
        }
        catch (Exception exception) {
            new StringBuffer().append("Failed to send msg: ").append(exception.toString()).toString();
            errorMessage = "Failed to make connection to server. Ensure you have sufficient wireless coverage and try again.";
        }
        finally {
            ConnectionUtil.closeStream(inputStream);
            ConnectionUtil.closeStream(outputStream);
            ConnectionUtil.closeConnection(httpConnection);
        }
        return errorMessage;
    }

    /**
     * Percent-encodes the UTF-8 bytes of value for a form body. Letters, digits, '-', '_', '.' and
     * '*' pass through, space becomes '+', and every other byte becomes %XX in upper-case hex. "a
     * b&é" becomes "a+b%26%C3%A9", and null becomes "null". The platform default encoding is used
     * only if UTF-8 is unsupported.
     */
    private static String formEncode(String value) {
        String text = String.valueOf(value);
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 255 turns the signed byte into 0 to 255, so b >> 4 and b & 15 index the
            // hex digits correctly.
            int b = bytes[i] & 255;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.' || b == '*') {
                sb.append((char)b);
            } else if (b == ' ') {
                sb.append('+');
            } else {
                sb.append('%');
                sb.append("0123456789ABCDEF".charAt(b >> 4));
                sb.append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return sb.toString();
    }
}
