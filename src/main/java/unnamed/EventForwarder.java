package unnamed;

/**
 * Listens to every stored conversation and keeps the store's unread list: a conversation that gets
 * flagged (3) is read, one that loses its flag (4) is unread again.
 */
final class EventForwarder implements Callback
{
	private final ConversationStore store;

	EventForwarder(ConversationStore store)
	{
		this.store = store;
	}

	public final void onResult(Object obj, int type)
	{
		// Other event types are ignored. For types 3 and 4, obj must be a Conversation.
		if (type == 3)
		{
			ConversationStore.removeUnread(this.store, (Conversation) obj);
		}
		else if (type == 4)
		{
			ConversationStore.addUnread(this.store, (Conversation) obj);
		}
	}
}
