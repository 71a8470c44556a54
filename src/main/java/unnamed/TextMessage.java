package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class TextMessage extends TimedRecord
{
  private String text2;

  protected TextMessage()
  {
  }

  public TextMessage(Conversation Conversation, String text, String text2, DisplayDate date)
  {
    super(Conversation.getId(), text, date);
    this.text2 = text2;
  }

  public final String getText()
  {
    return this.text2;
  }

  public final byte getType()
  {
    return 1;
  }

  public final void readState(DataInput input)
    throws IOException
  {
    super.readState(input);
    this.text2 = input.readUTF();
  }

  public final void writeState(DataOutput output)
    throws IOException
  {
    super.writeState(output);
    output.writeUTF(this.text2);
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
