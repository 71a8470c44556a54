package unnamed;

/**
 * Reads a string piece by piece, each piece ending at a given delimiter.
 */
public final class Tokenizer
{
	private final String text;
	private int position = 0;

	public Tokenizer(String text)
	{
		this.text = text;
	}

	/**
	 * Returns the text up to the next delimiter (or to the end) and moves past the delimiter.
	 */
	public final String readUntil(String delimiter)
	{
		int end = text.indexOf(delimiter, position);
		// With no delimiter left, the rest of the text is the last piece.
		if (-1 == end)
		{
			end = text.length();
		}
		String piece = text.substring(position, end);
		// Clamped to the length, so calls past the end return "": "a,b" split on "," gives "a",
		// then "b", then "".
		position = Math.min(end + delimiter.length(), text.length());
		return piece;
	}
}
