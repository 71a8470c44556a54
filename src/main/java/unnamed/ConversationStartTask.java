package unnamed;

final class ConversationStartTask extends FailureTask {
    private CompositeWidget contact;
    private final ConversationScreen manager;

    public ConversationStartTask(ConversationScreen display, CompositeWidget background, CompositeWidget contact) {
        super(background, ConversationScreen.navigatorOf(display), ConversationScreen.widthOf(display), ConversationScreen.heightOf(display), "Failed to start a new conversation. Reason: ");
        this.manager = display;
        this.contact = contact;
    }

    public final void onComplete() {
        ConversationScreen.requestRefresh(this.manager);
        super.onComplete();
    }

    public final void onError(String string) {
        this.setOwner(this.contact);
        super.onError(string);
        ConversationScreen.releaseResourcesOf(this.manager);
    }
}
