/*
 * A timed conversation record of type 2 that carries only text taken from the base record, with no
 * URL or MIME type.
 */
package unnamed;

public final class MemberLeftMessage extends TimedRecord
{
  protected MemberLeftMessage()
  {
  }

  public MemberLeftMessage(Conversation Conversation, String text, DisplayDate date)
  {
    super(Conversation.getId(), text, date);
  }

  public final String getText()
  {
    return super.getRecordText();
  }

  public final byte getType()
  {
    return 2;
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
