/*
 * Invite screen variant that asks for a user name to add as a contact and submits it through the
 * inherited invite flow.
 */
package unnamed;

public final class AddContactScreen extends InviteScreen {
    public AddContactScreen(DisplayHost parent, ResultListener listener) {
        super(parent, listener, false);
    }

    protected final String getTitle() {
        return "Add Contacts";
    }

    protected final String getFieldLabel() {
        return "Type the user name you would like to add to your contact list:";
    }

    /**
     * A blank or whitespace-only name is not submitted: the parent screen is shown again and the
     * field is cleared.
     */
    protected final void submit() {
        if (super.inviteField.getString().trim().length() == 0) {
            super.parentScreen.refresh();
            this.clear();
            return;
        }
        super.submit();
    }
}
