package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

/**
 * Base of every request to the server: builds the POST body for a target object, posts it to
 * the request's URL on a worker and turns the server's reply into an error message (null on
 * success).
 */
public abstract class TaskRunner
{
	/** The URL the request is posted to. */
	protected abstract String getUrl();

	/** The POST body for the given target. */
	protected abstract StringBuffer buildRequest(Object target);

	/**
	 * Parses the reply; the default reads the usual three-field header.
	 * @return null on success, else the error text
	 */
	protected String parseReply(Object target, String response)
	{
		// A null split result is reported as an unreadable reply instead of being indexed below.
		String[] fields = StringSplitter.split(3, response);
		if (null == fields)
		{
			return "Invalid response from server.";
		}
		return extractMessage(target, fields);
	}

	/** Field 1 is "1" on success; otherwise field 2 holds the reason. */
	protected String extractMessage(Object target, String[] fields)
	{
		// The constant goes first, so a null field 1 counts as a failure rather than throwing.
		if ("1".equals(fields[1]))
		{
			return null;
		}
		return fields[2];
	}

	/**
	 * Both execute and runNow get their worker here, so an override changes both paths.
	 */
	protected HttpPostTask createWorker(Object target, CompletionListener callback)
	{
		return new HttpPostTask(this, target, callback);
	}

	/** Sends the request on a worker thread; the callback hears the result. */
	public void execute(Object target, CompletionListener callback)
	{
		// Returns at once; the result reaches the callback later, from the worker's thread.
		createWorker(target, callback).start();
	}

	/** Sends the request in the caller's thread. */
	public final void runNow(Object target, CompletionListener callback)
	{
		// Blocks until the reply is parsed, so the callback has run by the time this returns.
		createWorker(target, callback).run();
	}

	/**
	 * Does nothing here; subclasses override it when they have work to stop.
	 */
	public void cancel()
	{
	}

	public static void closeStream(InputStream is)
	{
		ConnectionUtil.closeStream(is);
	}

	public static void closeOutputStream(OutputStream os)
	{
		ConnectionUtil.closeStream(os);
	}

	public static void closeConnection(HttpConnection con)
	{
		ConnectionUtil.closeConnection(con);
	}
}
