/*
 * Abstract base for records that carry an int counter and write and read their own state through
 * DataOutput and DataInput, with the format left to subclasses.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class BinaryRecord implements Persistable {
	private int id;

    public BinaryRecord() {
        this(-1);
    }

    private BinaryRecord(int count) {
        // The argument is ignored, so the count starts at -1.
        setCount(-1);
    }

	public final int getCount() {
		return id;
	}

	public void setCount(int i) {
		this.id = i;
	}

	public abstract void writeState(DataOutput dataoutput) throws IOException;

	public abstract void readState(DataInput datainput) throws IOException;
}
