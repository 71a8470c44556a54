/*
 * Fills conversations from stored records: each record read gets a fresh Conversation as its
 * target, and each one read successfully is handed to the owning ConversationStore.
 */
package unnamed;

final class ChannelRecordSource implements RecordSource {
	/**
	 * 
	 * 
	 * @see unnamed.RecordSource#newRecord()
	 */
	public final Persistable newRecord() {
		return new Conversation();
	}
	/**
	 * 
	 * 
	 * @see unnamed.RecordSource#putRecord(unnamed.Persistable)
	 */
	public final void putRecord(Persistable c) {
		Conversation chn = (Conversation)c;
		ConversationStore.storeConv(this.owner, chn);
	}
	
	ChannelRecordSource(ConversationStore channelStore)
	{
		this.owner = channelStore;
	}
	
	private final ConversationStore owner;
    
}
