package unnamed;

/**
 * A message that notifies a participant has been removed from a conversation.
 */
public final class ParticipantRemovedMessage extends TimedRecord
{

    /**
     * Default constructor. This is here so the record store code can instantiate the class.
     */
    protected ParticipantRemovedMessage()
    {
        super();
    }

    /**
     * Construct a message with the specified text and time.
     * @param text
     * @param timestamp
     */
    public ParticipantRemovedMessage(final Conversation owner, String text, DisplayDate timestamp) {
        // Only the owner's id is kept, not the Conversation object.
        super(owner.getId(), text, timestamp);
    }

    /**
     * Get the message text.
     * @return text
     */
    public final String getText() {
        return this.getRecordText();
    }

    /**
     * @see ListItemData#getType()
     */
    public final byte getType() {
        // 6 is the same message type code that GetNewMessagesRequest maps to this class.
        return 6;
    }

	/**
	 * @see ListItemData#getUrl()
	 */
	public final String getUrl()
	{
		return null;
	}
	
	/**
	 * @see ListItemData#getMimeType()
	 */
	public final String getMimeType()
	{
		return null;
	}
}
