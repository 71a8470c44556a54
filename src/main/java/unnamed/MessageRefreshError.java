/*
 * Builds a FailureTask sized to the conversation list screen, using its navigator and a prefix for
 * failed message refreshes.
 */
package unnamed;

final class MessageRefreshError extends FailureTask {
    public MessageRefreshError(final ConversationListScreen _owner, final CompositeWidget _parent) {
        super(_parent, ConversationListScreen.getNavigator(_owner), ConversationListScreen.getWidth(_owner), ConversationListScreen.getHeight(_owner), "Failed to refresh messages. Reason: ");
    }
}
