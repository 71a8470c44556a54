/*
 * Completion task for removing a conversation. It takes the navigator and size from the list
 * screen plus a failure-message prefix. On completion it runs the base handling before deleting
 * the conversation from the local store.
 */
package unnamed;

final class RemoveConversationTask extends FailureTask
{
  private Conversation conversation;

  public RemoveConversationTask(ConversationListScreen screen, CompositeWidget owner, Conversation conversation)
  {
    super(owner, ConversationListScreen.getNavigator(screen), ConversationListScreen.getWidth(screen), ConversationListScreen.getHeight(screen), "Failed to remove Conversation from list. Reason: ");
    this.conversation = conversation;
  }

  public final void onComplete()
  {
    super.onComplete();
    ConversationStore.getInstance().deleteConv(this.conversation);
  }
}
