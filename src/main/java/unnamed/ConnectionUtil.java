/*
 * Helpers for HTTP form posts: openPostConnection returns a connection already set to POST with a
 * user-agent and form-encoded content type, and the close helpers release connections and streams.
 * Callers write the body and then close everything through these helpers.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ConnectionUtil 
{
	private ConnectionUtil()
	{
		
	}

	
	//---
	public static HttpConnection openPostConnection(String url) throws IOException
	{
		HttpConnection con = null;
		
		new StringBuffer().append("openConnection 1, url=").append(url).toString();
		
		// An I/O failure here propagates to the caller, and a URL that is not HTTP fails the cast.
		con = (HttpConnection)Connector.open(url);
		con.setRequestMethod(HttpConnection.POST);
		con.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.1");
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");				

		return con;
	}	
	
	
	//---
	public static void closeConnection(HttpConnection con) 
	{
		// Null is ignored and close errors are dropped, so these can run in finally blocks without
		// hiding an earlier exception.
		if (con != null) 
		{
			try 
			{
				con.close();
			} 
			catch(IOException e) 
			{
				// NOP.
			}
		}
	}
	
	
	//---
	public static void closeStream(InputStream is) 
	{
		if (is != null) 
		{
			try 
			{
				is.close();
			} 
			catch(IOException e) 
			{
				// NOP.
			}
		}
	}

	
	//---
	public static void closeStream(OutputStream os) 
	{
		if (os != null) 
		{
			try 
			{
				os.close();
			} 
			catch(IOException e) 
			{
				// NOP.
			}
		}
	}	
}
