package unnamed;

/**
 * Handles service calls by formatting any error text into a message; completion needs no action.
 */
public final class ServiceErrorListener implements CompletionListener
{
	protected ServiceErrorListener()
	{

	}
	public final void onError(String error)
	{
		StringBuffer logLine;
		logLine = new StringBuffer();
		logLine.append("Failed calling service: ");
		logLine.append(error);
		logLine.toString();

	}

	public final void onComplete()
	{
	}
}
