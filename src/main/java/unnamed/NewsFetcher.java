/*
 * Fetches data from the news server with HTTP POST. searchNews sends a bounding box built from two
 * points, a mode string, the app version and the profile's category ids. It splits the reply on
 * '|' and parses each non-empty record into a NewsItem. fetchMatchProfiles posts with no body and
 * returns the reply split on backticks as plain strings. Both return whatever they gathered
 * instead of throwing when something fails, and both release their stream and connection in
 * finally.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public final class NewsFetcher {
    /**
     * Created lazily in getInstance; searchNews is static and does not use it.
     */
    private static NewsFetcher instance = null;

    private NewsFetcher() {
    }

    public static NewsFetcher getInstance() {
        if (null == instance) {
            instance = new NewsFetcher();
        }

        return instance;
    }

    // Returns a list of NewsItem Objects
    public static Vector searchNews(GeoPoint loc1, GeoPoint loc2, String query) {
        String str;
        String url;
        InputStream input;
        HttpConnection conn;
        OutputStream output;
        double longMin;
        double longMax;
        double latMin;
        double latMax;
        Vector tokens;
        Vector results;
        Enumeration iter;
        StringBuffer buffer;
        NewsItem newsItem;

        // connection
        // input stream
        conn = null;
        input = null;
        output = null;
        results = new Vector();

        // If either point is null, no request is made and the empty vector is returned.
        if ((null != loc1) && (null != loc2)) {
            try {
                url = "http://www.news-server.example/vicinitynews/01_03_x/search_news_range.php";
                conn = ConnectionUtil.openPostConnection(url);

                // Min and max are taken per axis, so the two points may be any opposite corners. A
                // longitude of 10 on loc1 and 5 on loc2 gives lon_s=5 and lon_e=10.
                longMin = Math.min(loc1.getLongitude(), loc2.getLongitude());
                longMax = Math.max(loc1.getLongitude(), loc2.getLongitude());
                latMin = Math.min(loc1.getLatitude(), loc2.getLatitude());
                latMax = Math.max(loc1.getLatitude(), loc2.getLatitude());

                // The query passes through String.valueOf, so a null query is sent as the encoded
                // word null. The body ends in CRLF.
                str = "lat_s=" + latMin + "&lat_e=" + latMax + "&lon_s=" + longMin + "&lon_e=" + longMax + "&mode=" +
                        encode(String.valueOf(query)) + "&version=" + AppSettings.getInstance().getAppVersion() + "&category=" +
                        encode(String.valueOf(UserProfile.create().getCategoryIds())) + "\r\n";

                new StringBuffer().append("Search String: ").append(str).toString();
                // the request header
                conn.setRequestProperty("Content-Length", String.valueOf(str.length()));

                output = ((OutputConnection) conn).openOutputStream();
                output.write(str.getBytes());

                // get the data from the feed
                input = ((InputConnection) conn).openDataInputStream();
                tokens = new Vector();

                // A non-OK status skips reading, which leaves results empty.
                if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
                    buffer = new StringBuffer();
                    // The first buffer is added before reading, so a reply with no '|' still
                    // yields one record. A trailing '|' yields an empty record, which the loop
                    // below skips.
                    tokens.addElement(buffer);

                    int ch;

                    while ((ch = input.read()) != -1) {
                        if (ch == '|') // delimiter
                         {
                            buffer = new StringBuffer();
                            tokens.addElement(buffer);
                        } else {
                            // Each byte becomes one char, with no charset decoding.
                            buffer.append((char) ch);
                        }
                    }

                    iter = tokens.elements();

                    while (iter.hasMoreElements()) {
                        str = ((StringBuffer) iter.nextElement()).toString();
                        new StringBuffer().append("input data:").append(str).toString();

                        if (str.length() > 0) {
                            // Records that NewsItem.parse rejects with null are dropped.
                            newsItem = NewsItem.parse(str);

                            if (newsItem != null) {
                                results.addElement(newsItem);
                            }
                        }
                    }
                }

                // The finally block still closes input, output and the connection after this
                // return.
                return results;

            } catch (Exception ex) {
                new StringBuffer().append("Failed to load news data: ").append(ex.toString()).toString();
            } finally {
                ConnectionUtil.closeStream(input);
                ConnectionUtil.closeStream(output);
                ConnectionUtil.closeConnection(conn);
            }
        }

        return results;
    }

    /**
     * Posts with form headers but writes no body, then splits the reply on backticks. Unlike
     * searchNews, every piece is kept, empty ones included, so a`` ``b yields a, an empty string
     * and b.
     */
    public final Vector fetchMatchProfiles() {
        String str;
        String url;
        HttpConnection conn;
        InputStream input;
        Vector matches;
        Vector vec;
        Object vector;
        Enumeration iter;
        StringBuffer buffer;
        int index;

        // connection
        // input stream
        conn = null;
        input = null;
        matches = new Vector();

        try {
            url = "http://www.news-server.example/vicinitynews/01_03_x/get_server_setting.php";
            // Opened directly with Connector and released by this class's own close helpers rather
            // than ConnectionUtil.
            conn = (HttpConnection) Connector.open(url);

            // Set the Request method type to POST
            conn.setRequestMethod(HttpConnection.POST);

            conn.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.1");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // get the data from the feed
            input = ((InputConnection) conn).openDataInputStream();
            vec = new Vector();

            if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
                buffer = new StringBuffer();
                vec.addElement(buffer);

                while ((index = input.read()) != -1) {
                    if (index == '`') // delimiter
                    {
                        buffer = new StringBuffer();
                        vec.addElement(buffer);
                    } else {
                        buffer.append((char) index);
                    }
                }

                vector = null;
                iter = vec.elements();

                while (iter.hasMoreElements()) {
                    str = ((StringBuffer) iter.nextElement()).toString();
                    new StringBuffer().append("input data:").append(str).toString();
                    vector = str;
                    matches.addElement(vector);
                }
            }
        } catch (Exception ex) {
            new StringBuffer().append("Failed to load match profile: ").append(ex.toString()).toString();

            return matches;
        } finally {
            closeStream(input);
            url = null;
            closeConnection(conn);
        }

        return matches;
    }

    /**
     * Percent-encodes the platform-default bytes of value, keeping only ASCII letters, digits and
     * - _ . * as they are. A space becomes %20, and a byte 0xC3 becomes %C3 because b is masked to
     * 0..255 before the hex lookup.
     */
    private static String encode(String value) {
        byte[] bytes = value.getBytes();
        StringBuffer out = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;

            if (((b >= 'a') && (b <= 'z')) || ((b >= 'A') && (b <= 'Z')) || ((b >= '0') && (b <= '9')) || (b == '-') ||
                    (b == '_') || (b == '.') || (b == '*')) {
                out.append((char) b);
            } else {
                out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 0x0F));
            }
        }

        return out.toString();
    }

    /**
     * Closes a non-null stream and ignores IOException, so cleanup in finally cannot throw.
     */
    private static void closeStream(InputStream stream) {
        try {
            if (stream != null) {
                stream.close();
                stream = null;
            }
        } catch (IOException e) {
        }
    }

    /**
     * Closes a non-null connection and ignores IOException, like closeStream.
     */
    private static void closeConnection(HttpConnection conn) {
        try {
            if (conn != null) {
                conn.close();
                conn = null;
            }
        } catch (IOException e) {
        }
    }
}
