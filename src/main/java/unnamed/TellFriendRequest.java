/*
 * Request definition for HttpPostTask that posts a recipient and a sender to the tell-a-friend
 * endpoint as form data. getUrl and buildRequest supply the target and the body, and reply parsing
 * is inherited from TaskRunner.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class TellFriendRequest extends TaskRunner {
    private String from;
    private String to;

    public TellFriendRequest(String from, String to) {
        this.from = from;
        this.to = to;
    }

    protected final String getUrl() {
        return "http://www.server.example/app/01_03_x/tellafriend.php";
    }

    /**
     * The request object is ignored and only the constructor values are used. The body already
     * ends with CRLF, and HttpPostTask appends another.
     */
    protected final StringBuffer buildRequest(Object object) {
        return new StringBuffer(new StringBuffer().append("to=").append(formEncode(this.to)).append("&from=").append(formEncode(this.from)).append("\r\n").toString());
    }

    /**
     * Same encoding as NewsSubmitThread's form encoder: UTF-8 bytes, unreserved characters kept,
     * space as '+', others as %XX. A null from or to is sent as "null".
     */
    static String formEncode(String value) {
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
