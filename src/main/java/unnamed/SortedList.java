package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Maintains a list of elements in sorted order. Uses an {@link ObjectComparator}
 * to determine sorting order.
 */
public final class SortedList {

	private final Vector items = new Vector();
	private final ObjectComparator comparator;

	public SortedList() {
		this(new DefaultComparator());
	}

	/** Constructs a sorted list using the given {@link ObjectComparator} */
	public SortedList(ObjectComparator comparator) {
		this.comparator = comparator;
	}

	/**Inserts a value into the list */
	public final void add(Object value) {
		int i = 0;
		int j = items.size();
		// binary search for the insertion point
		while (i < j) {
			// Midpoint of the half-open range [i, j). For example, i=0 and j=5 give k=2.
			int k = (i + j) / 2;
			Object middle = items.elementAt(k);
			int l;
			// A value that compares equal to an existing element is dropped, so the list never
			// holds two equal entries.
			if ((l = comparator.compare(value, middle)) == 0) {
				new StringBuffer().append("duplicate entry added ").append(
						value).toString();
				return;
			}
			// A positive comparison moves left, so values the comparator ranks higher sit earlier
			// in the list.
			if (l > 0)
				j = k;
			else
				i = k + 1;
		}

		items.insertElementAt(value, i);
	}

	/** Removes a value from the list. */
	public final void remove(String value) {
		// Removes only the first element equal to the value.
		items.removeElement(value);
	}

	public final Enumeration elements() {
		return items.elements();

	}

	/** Custom persistence format for random access. */
	public final boolean readFrom(DataInput din) throws IOException {
		// Appends to whatever is already held, in stream order, without re-sorting or checking for
		// duplicates.
		int size = din.readInt();
		items.ensureCapacity(size);
		// for each element, read its state
		for (int i = 0; i < size; i++) {
			String str = din.readUTF();
			items.addElement(str);
		}
		return true;
	}

	/** Persists state of sortedlist according to file format. */
	public final boolean writeTo(DataOutput stream) throws IOException {
		// write size
		stream.writeInt(items.size());
		// spawn enumerator
		Enumeration elems = items.elements();
		// for each element, write its state
		while (elems.hasMoreElements()) {
			// Every element must be a String, or the cast throws ClassCastException.
			String elem = (String) elems.nextElement();
			stream.writeUTF(elem);
		}
		return true;
	}

}
