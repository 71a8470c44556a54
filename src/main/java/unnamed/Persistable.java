/*
 * Contract for objects that carry a count and read or write their state through data streams.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Persistable {
	
	public int getCount();
	
	public void setCount(int value);
	
	public void readState(DataInput di) throws IOException;
	
	public void writeState(DataOutput dos) throws IOException;
	
}
