package unnamed;

public final class DirectMessage extends TimedRecord
{
  protected DirectMessage()
  {
  }

  public DirectMessage(Conversation Conversation, String text, DisplayDate date)
  {
    super(Conversation.getId(), text, date);
  }

  public final String getText()
  {
    return super.getTitle2();
  }

  public final byte getType()
  {
    return 2;
  }

  public final String getTitle()
  {
    return null;
  }

  public final String getSubtitle()
  {
    return null;
  }
}
