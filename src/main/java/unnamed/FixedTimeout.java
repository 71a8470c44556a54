package unnamed;

final class FixedTimeout implements Timestamped
{
	
	/**
	 * Constructor.
	 */
	FixedTimeout(ConversationScreen parent)
	{
		super();
	}
	
	/**
	 * @see Timestamped#getIntervalMillis()
	 */
	public long getIntervalMillis()
	{
		return 30000L;
	}
}
