package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

/**
 * This is just a helper class for creating relatively robust and consistent
 * access to a single record store.
 * 
 * Static singleton.
 */

public final class RecordStoreHelper {
	/**
	 * Get the singleton instance of the reader/writer
	 */
	public static RecordStoreHelper getInstance() {
		if (null == instance) {
			instance = new RecordStoreHelper();
		}
		return instance;
	}

	private RecordStoreHelper() {
	}

	/**
	 * Read the first persistent record of the named store into a
	 * "Persistable" object.
	 * 
	 * @return boolean read successfully/failed indicator
	 */
	public final boolean readRecord(String name,
			Persistable record) {
		RecordStore recordstore = null;
		try {
			recordstore = RecordStore.openRecordStore(name, false);
			RecordEnumeration e = recordstore.enumerateRecords(null, null, false);
			if (e.hasNextElement()) {
				int id = e.nextRecordId();
				record.setCount(id);
				return readRecordData(recordstore, id, record);
			} else {
				("Record store not found: " + name).toString();
			}
		} catch (Exception e) {
			("Exception while reading store: " + name
					+ " : " + e.toString()).toString();
			return false;
		} finally {
			if (recordstore != null) {
				try {
					recordstore.closeRecordStore();
				} catch (Exception ne) {
					("Exception while closing store: "
							+ name + " : " + ne.toString()).toString();
				}
			}
		}
		return false;
	}

	/**
	 * Read all the persistent records of the named store into a
	 * "RecordSource" source object.
	 * 
	 * @return boolean read successfully/failed indicator
	 */
	public final boolean readAllRecords(String name,
			RecordSource record) {
		RecordStore recordstore = null;
		boolean result = false;
		try {
			recordstore = RecordStore.openRecordStore(name, false);
			RecordEnumeration e = recordstore.enumerateRecords(null, null, false);
			while (e.hasNextElement()) {
				int id = e.nextRecordId();
				final Persistable value = record.newRecord();
				// The id is set before reading, so readState may override it.
				value.setCount(id);
				if (readRecordData(recordstore, id, value)) {
					record.putRecord(value);
				}
			}
			result = true;

		} catch (Exception e) {
			("Exception while reading store: " + name
					+ " : " + e.toString()).toString();
		} finally {
			if (recordstore != null) {
				try {
					recordstore.closeRecordStore();
				} catch (Exception ne) {
					("Exception while closing store: "
							+ name + " : " + ne.toString()).toString();
				}
			}
		}
		return result;
	}

	/**
	 * Read one record into the Persistable object given
	 * 
	 * @param recordstore
	 *            RecordStore to read from
	 * @param id
	 *            id of the record to read
	 * @param record
	 *            Persistable object to read into
	 * @return boolean read successfully/unsuccessfully
	 */
	private static boolean readRecordData(RecordStore recordstore, int id,
			Persistable record) {
		String recordStoreName = "not set";
		try {
			recordStoreName = recordstore.getName();

			byte[] data = recordstore.getRecord(id);
			if (data != null) {
				ByteArrayInputStream byteinputstream = new ByteArrayInputStream(
						data);
				DataInputStream datainputstream = new DataInputStream(
						byteinputstream);
				("Reading " + data.length
						+ " bytes from stream in store " + recordStoreName).toString();
				record.readState(datainputstream);
				return true;
			} else {
				("Record store has no data: " + recordStoreName).toString();
			}
		} catch (Exception e) {
			("Exception while reading record data: "
					+ recordStoreName
							+ " recordID: " + id
							+ " " + e.toString()).toString();
		}
		return false;
	}

	/**
	 * Write (or replace) a Persistable object to a name store.
	 * 
	 */
	public final void writeRecord(String name,
			Persistable p) {
		RecordStore recordstore = null;
		try {
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(
					bytearrayoutputstream);
			p.writeState(dataoutputstream);
			("Writing " + bytearrayoutputstream.size()
					+ " bytes to stream in store " + name).toString();
			byte[] data = bytearrayoutputstream.toByteArray();
			// Serialization happens before the store opens, so a writeState failure leaves the
			// store untouched.
			recordstore = RecordStore.openRecordStore(name, true);
			if (recordstore != null) {
				if (p.getCount() == -1) {
					p.setCount(recordstore.addRecord(data, 0, data.length));
				} else {
					recordstore.setRecord(p.getCount(), data, 0, data.length);
				}
			}

		} catch (RecordStoreFullException e) {
			// A full store is reported through diskFull; other errors are only swallowed.
			getInstance().diskFull();
		} catch (Exception e) {
			("Exception while writing store: " + name
					+ " : " + e.toString()).toString();
		} finally {
			if (recordstore != null) {
				try {
					recordstore.closeRecordStore();
				} catch (Exception ne) {
                    ne.printStackTrace();
					("Exception while closing store: "
							+ name + " : " + ne.toString()).toString();
				}
			}
		}
	}

	/**
	 * Any error, including a missing store, is ignored.
	 */
	public static void deleteStore(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {

		}
	}

	/**
	 * Deletes one stored record of the named store; a record never stored is skipped.
	 */
	public final void deleteRecord(String name, Persistable p) {
		if (p.getCount() == -1) {
			return;
		}
		RecordStore recordstore = null;
		try {
			recordstore = RecordStore.openRecordStore(name, false);
			recordstore.deleteRecord(p.getCount());
		} catch (Exception e) {
		} finally {
			if (recordstore != null) {
				try {
					recordstore.closeRecordStore();
				} catch (Exception ne) {
				}
			}
		}
	}

	public final void deleteRecord(String name) {
		deleteStore(name);
	}

	/** The MIDlet's display, where the disk-full alert is shown. */
	public final void setDisplay(Display display) {
		this.display = display;
	}

	private void diskFull() {
		display.callSerially(new DiskFullAlert(this, display));
	}

	private Display display = null;

	private static RecordStoreHelper instance = null;

}
