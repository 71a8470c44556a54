package unnamed;

/**
 * A record kept in the record store, known by its record id.
 */
public abstract class PersistentRecord extends BinaryRecord
{
	public final int getRecordId()
	{
		// The record id is the value that BinaryRecord's getCount returns.
		return getCount();
	}
}
