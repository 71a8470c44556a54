/*
 * Timed conversation record of type 1 that also stores an invitee name. Its state is the base
 * record's state followed by the invitee as a UTF string, so readState and writeState must keep
 * that order.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class TextMessage extends TimedRecord
{
  private String invitee;

  protected TextMessage()
  {
  }

  public TextMessage(Conversation conversation, String text, String invitee, DisplayDate date)
  {
    super(conversation.getId(), text, date);
    this.invitee = invitee;
  }

  public final String getInvitee()
  {
    return this.invitee;
  }

  public final byte getType()
  {
    return 1;
  }

  public final void readState(DataInput input)
    throws IOException
  {
    super.readState(input);
    this.invitee = input.readUTF();
  }

  public final void writeState(DataOutput output)
    throws IOException
  {
    super.writeState(output);
    output.writeUTF(this.invitee);
  }

  public final String getUrl()
  {
    return null;
  }

  public final String getMimeType()
  {
    return null;
  }
}
