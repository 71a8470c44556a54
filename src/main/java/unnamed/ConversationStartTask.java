/*
 * Reports the outcome of starting a conversation. On success it asks the conversation screen to
 * refresh before the base completion runs. On error it shows the reason after the fixed failure
 * prefix and then releases the screen's resources.
 */
package unnamed;

final class ConversationStartTask extends FailureTask {
    private CompositeWidget previousScreen;
    private final ConversationScreen screen;

    public ConversationStartTask(ConversationScreen screen, CompositeWidget owner, CompositeWidget previousScreen) {
        super(owner, ConversationScreen.navigatorOf(screen), ConversationScreen.widthOf(screen), ConversationScreen.heightOf(screen), "Failed to start a new conversation. Reason: ");
        this.screen = screen;
        this.previousScreen = previousScreen;
    }

    public final void onComplete() {
        ConversationScreen.requestRefresh(this.screen);
        super.onComplete();
    }

    public final void onError(String string) {
        // The owner is switched to the previous screen before the base error handling runs, so
        // that handling uses it in place of the owner given at construction.
        this.setOwner(this.previousScreen);
        super.onError(string);
        ConversationScreen.releaseResourcesOf(this.screen);
    }
}
