package unnamed;

/**
 * Service callback that only builds an error message string. Completion is ignored.
 */
public final class ServiceErrorListener implements CompletionListener
{
	protected ServiceErrorListener()
	{

	}
	public final void onError(String error)
	{
		StringBuffer _b41;
		_b41 = new StringBuffer();
		_b41.append("Failed calling service: ");
		_b41.append(error);
		_b41.toString();

	}

	public final void onComplete()
	{
	}
}
