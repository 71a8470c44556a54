package unnamed;

/**
 * Compares strings by their characters; only equal strings compare as 0.
 */
final class DefaultComparator implements ObjectComparator
{
	public int compare(Object newObj, Object oldObj)
	{
		// Both arguments must be Strings, or a ClassCastException is thrown; a null argument
		// throws NullPointerException.
		return ((String) newObj).compareTo((String) oldObj);
	}
}
