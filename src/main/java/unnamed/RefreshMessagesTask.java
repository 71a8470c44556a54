/*
 * FailureTask built from a ConversationScreen's navigator and size, with a refresh-failure message
 * prefix.
 */
package unnamed;

final class RefreshMessagesTask extends FailureTask {
    public RefreshMessagesTask(ConversationScreen parent, CompositeWidget newScreen) {
        super(newScreen, ConversationScreen.navigatorOf(parent), ConversationScreen.widthOf(parent), ConversationScreen.heightOf(parent), "Failed to refresh messages. Reason: ");
    }
}
