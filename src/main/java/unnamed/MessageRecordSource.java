/*
 * Feeds stored message records into one conversation. newRecord supplies a MessageReader bound to
 * it, and putRecord attaches the decoded message only when its id equals the conversation's id,
 * dropping all others.
 */
package unnamed;

final class MessageRecordSource implements RecordSource
{
    private final Conversation conversation;

	public final void putRecord(final Persistable record)
	{
	    final MessageReader reader = (MessageReader) record;
	    final ListItemData message = reader.getMessage();

	    if (message.getId() == Conversation.idOf(this.conversation))
	    {
	        this.conversation.attachMessage(message);
	    }
	}
	
	public final Persistable newRecord()
	{
	    return new MessageReader(this.conversation);
	}

    MessageRecordSource(final Conversation conversation)
    {
        this.conversation = conversation;
    }
}
