/*
 * Looks up the coordinates of a city, state, zip and country on a background thread and reports
 * the outcome to a GeocodingHandler. The fields are POSTed, the whole reply is read, and the reply
 * is split into tokens. Token 1 is a status flag: 1 leads to onLocation with tokens 2 and 3 as
 * latitude and longitude, and any other value passes token 2 to onMessage. Any exception becomes a
 * generic connection message.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

final class LocationLookupThread extends Thread {

    private GeocodingHandler listener;

    private String city;
    private String state;
    private String country;
    private String zip;

    public LocationLookupThread(FetchLauncher fetchLauncher, String city, String state,
                                String zip, String country, GeocodingHandler listener)
    {
        super();
        this.city = city;
        this.state = state;
        this.country = country;
        this.zip = zip;
        this.listener = listener;
    }

    public final void run() {

        HttpConnection mConn 			= null;
        InputStream mInputStream 		= null;
        OutputStream mOutputStream 		= null;

        StringBuffer serverResponseSb = new StringBuffer();

        try {

            // open connection
            String requestURL = "http://service.example/news/01_03_x/find_location.php";

            mConn = ConnectionUtil.openPostConnection(requestURL);

            // build the POST body
            StringBuffer sb = new StringBuffer();

            // Each value goes through formEncode before being joined as a name=value pair.
            sb.append("&city=");
            sb.append(TellFriendRequest.formEncode(city));
            sb.append("&state=");
            sb.append(TellFriendRequest.formEncode(state));			    
            sb.append("&country=");
            sb.append(TellFriendRequest.formEncode(country));
            sb.append("&zip=");
            sb.append(TellFriendRequest.formEncode(zip));			    
            sb.append("\r\n");

            // set the HTTP headers and write the data stream
            String mbyTextData = sb.toString();
            // Content-Length is the character count of the body. It is set before
            // openOutputStream, because an HttpConnection accepts request headers only before the
            // body is written.
            mConn.setRequestProperty("Content-Length", String.valueOf(mbyTextData.length()));
            mOutputStream = mConn.openOutputStream();
            mOutputStream.write(mbyTextData.getBytes());

            mInputStream = mConn.openDataInputStream();

            int c = 0;
            // The reply is read one byte at a time until end of stream, and each byte becomes one
            // char. Only single-byte text comes through intact.
            while( (c = mInputStream.read()) != -1) {
                serverResponseSb.append((char) c);
            }

            String fullResponse = serverResponseSb.toString();
            // An empty reply ends the run without calling the listener at all.
            if (serverResponseSb.length() > 0)
            {
                String toks[] = StringSplitter.split(4, serverResponseSb.toString());
                // A status that is not a number throws here, outside the inner try. It lands in
                // the outer catch and gives the connection-failure message.
                boolean success = Integer.parseInt(toks[1]) == 1;
                if (success)
                {
                    double latitude;
                    double longitude;
                    try
                    {
                        // For example, the tokens "x", "1", "40.5" and "-3.25" lead to
                        // onLocation(40.5, -3.25).
                        latitude = Double.parseDouble(toks[2]);
                        longitude = Double.parseDouble(toks[3]);
                        listener.onLocation(latitude, longitude);
                    }
                    catch (NumberFormatException nfe)
                    {
                        new StringBuffer("Could not convert response to double ").append(serverResponseSb.toString()).toString();
                        listener.onMessage("Internal error occurred. Contact support at support@service.example");
                        return;
                    }
                }
                else
                {
                    listener.onMessage(toks[2]);
                    return;
                }
            }


        } catch (Exception e) {

            StringBuffer stackSb = new StringBuffer("Failed to send msg: ");
            stackSb.append(e.toString());
            String stack = stackSb.toString();
            // Any failure ends here, including too few tokens in the reply.
            listener.onMessage("Failed to make connection to server. Ensure you have sufficient wireless coverage and try again.");
            return;

        } finally {

            // Runs on every path, including the early returns, and closes both streams before the
            // connection.
            ConnectionUtil.closeStream(mInputStream);
            ConnectionUtil.closeStream(mOutputStream);

            ConnectionUtil.closeConnection(mConn);		

        }

    }   

}
