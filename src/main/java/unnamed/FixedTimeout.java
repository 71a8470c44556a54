/*
 * Supplies a constant 30,000 ms polling interval, whatever conversation screen it was built for.
 */
package unnamed;

final class FixedTimeout implements PollInterval
{
	
	/**
	 * Constructor.
	 */
	FixedTimeout(ConversationScreen parent)
	{
		super();
	}
	
	/**
	 * @see PollInterval#getIntervalMillis()
	 */
	public long getIntervalMillis()
	{
		return 30000L;
	}
}
