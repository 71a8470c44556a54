/*
 * Splits server replies in which each field ends with a backquote.
 */
package unnamed;

public final class StringSplitter
{
	private StringSplitter()
	{
	}
	
	public static final String[] split(final int numTokens, final String line)
	{
		final String[] parts = new String[numTokens];
		
		if (-1 == StringSplitter.splitInto(numTokens, line, 0, parts))
		{
			return null;
		}
		return parts;
	}
	
	/**
	 * Each of the howMany fields must end with '`': "OK`12`x" with 2 gives "OK" and "12" and
	 * returns 6, ignoring the tail. Too few backquotes return -1 and leave intoArray partly
	 * filled.
	 */
	public static final int splitInto(final int howMany, final String str, int offset, final String[] intoArray)
	{
		for (int i = 0; i < howMany; i++)
		{
			final int nextTagPtr = str.indexOf('`', offset);

		    if (-1 != nextTagPtr)
			{
			    intoArray[i] = str.substring(offset, nextTagPtr);
				offset = nextTagPtr + 1;
			}
			else
			{
				return -1;
			}
		}
		return offset;
	}
}
