/*
 * One stored account holding login state, alias, password, user id and email, loaded from the
 * "REGISTRATION" record on first use. setState notifies each registered ByteListener only when the
 * state actually changes, and save replaces the stored record with the current fields. The record
 * layout is a byte state, then UTF alias, UTF password, long user id and UTF email, and readState
 * and writeState must keep that order.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public final class UserAccount extends BinaryRecord
{
  private static UserAccount instance = null;
  private Vector listeners;
  private byte state;
  private String alias;
  private String password;
  private long userId = 0L;
  private String email;

  private UserAccount()
  {
    // Defaults are set before the record is read so the read can overwrite them. The listener
    // vector is created only after the read.
    this.state = 0;
    this.password = "";
    this.alias = "";
    this.email = "";
    RecordStoreHelper.getInstance().readRecord("REGISTRATION", this);
    this.listeners = new Vector();
  }

  public static UserAccount getInstance()
  {
    if (instance == null)
    {
      instance = new UserAccount();
    }
    return instance;
  }

  public final byte getState()
  {
    return this.state;
  }

  public final String getPassword()
  {
    return this.password;
  }

  public final void setAlias(String alias)
  {
    this.alias = alias;
  }

  public final void setEmail(String email)
  {
    this.email = email;
  }

  public final String getEmail()
  {
    return this.email;
  }

  public final void setUserId(long id)
  {
    this.userId = id;
  }

  public final long getUserId()
  {
    return this.userId;
  }

  public final void setPassword(String pwd)
  {
    this.password = pwd;
  }

  public final String getAlias()
  {
    // The alias is returned trimmed and lower-cased while the stored value keeps what was set. For
    // example, " Bob " comes back as "bob".
    return this.alias.trim().toLowerCase();
  }

  public final void setState(byte newState)
  {
    // Setting the same state again notifies no one. Listeners run synchronously on the caller's
    // thread, for example the login thread.
    if (this.state != newState)
    {
      this.state = newState;

      for (Enumeration e = listeners.elements(); e.hasMoreElements(); )
      {
        ByteListener listener = (ByteListener)e.nextElement();
        listener.onValue((byte)newState);
      }
    }
  }

  public final void save()
  {
    RecordStoreHelper executor = RecordStoreHelper.getInstance();
    // The existing store is deleted and the inherited count set to -1 before the current fields
    // are written.
    RecordStoreHelper.deleteStore("REGISTRATION");
    setCount(-1);
    executor.writeRecord("REGISTRATION", this);
    UserAccount account = getInstance();
    new StringBuffer().append(account.state).append("").toString();
  }

  public final void readState(DataInput input)
    throws IOException
  {
    this.state = input.readByte();
    this.alias = input.readUTF();
    this.password = input.readUTF();
    this.userId = input.readLong();
    this.email = input.readUTF();
  }

  public final void writeState(DataOutput output)
    throws IOException
  {
    output.writeByte(this.state);
    output.writeUTF(this.alias);
    output.writeUTF(this.password);
    output.writeLong(this.userId);
    output.writeUTF(this.email);
  }

  public final void addListener(ByteListener bytelistener)
  {
    this.listeners.addElement(bytelistener);
  }
}
