/*
 * Supplies empty records to read into, then accepts each filled one.
 */
package unnamed;

public interface RecordSource {
	public Persistable newRecord();
	public void putRecord(Persistable record);
}
