package unnamed;

final class ConversationStartTask extends FailureTask {
    private CompositeWidget contact;
    private final ConversationScreen manager;

    public ConversationStartTask(ConversationScreen display, CompositeWidget background, CompositeWidget contact) {
        super(background, ConversationScreen.getNavigator(display), ConversationScreen.getWidth(display), ConversationScreen.getHeight(display), "Failed to start a new conversation. Reason: ");
        this.manager = display;
        this.contact = contact;
    }

    public final void onComplete() {
        ConversationScreen.callRefresh(this.manager);
        super.onComplete();
    }

    public final void onError(String string) {
        this.setOwner(this.contact);
        super.onError(string);
        ConversationScreen.callReleaseResources(this.manager);
    }
}
