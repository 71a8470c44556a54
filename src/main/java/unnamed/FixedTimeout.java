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
	 * @see Timestamped#getTimestamp()
	 */
	public long getTimestamp()
	{
		return 30000L;
	}
}
