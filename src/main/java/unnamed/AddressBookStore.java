/*
 * Keeps one lazily created sorted list of address strings, loaded from and saved to the
 * "AddressBook" record. Each add or remove dispatches a change event to listeners and then
 * rewrites the whole record, so the stored copy follows every change. readState and writeState
 * make the record's contents the list's own serialized form.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;

public final class AddressBookStore extends BinaryRecord
{
  private static AddressBookStore instance = null;
  private SortedList addresses = new SortedList();
  private ListenerList notifier;

  private AddressBookStore()
  {
    // Reading the record calls readState on this object, so the addresses field must already be
    // set by its initializer. The listener list is created only after the read.
    RecordStoreHelper.getInstance().readRecord("AddressBook", this);
    this.notifier = new ListenerList();
  }

  public static AddressBookStore getInstance()
  {
    if (instance == null)
    {
      instance = new AddressBookStore();
    }
    return instance;
  }

  public final void addAddress(String address)
  {
    this.addresses.add(address);
    notifyChange(this, 1);
    register();
  }

  public final void removeAddress(String address)
  {
    this.addresses.remove(address);
    notifyChange(this, 1);
    register();
  }

  public final Enumeration getAddresses()
  {
    return this.addresses.elements();
  }

  private void register()
  {
    RecordStoreHelper.getInstance().writeRecord("AddressBook", this);
  }

  private void notifyChange(Object source, int type)
  {
    this.notifier.dispatch(source, 1);
  }

  public final void readState(DataInput input)
    throws IOException
  {
    this.addresses.readFrom(input);
  }

  public final void writeState(DataOutput output)
    throws IOException
  {
    this.addresses.writeTo(output);
  }
}
