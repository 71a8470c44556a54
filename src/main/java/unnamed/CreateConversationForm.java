/*
 * A form that collects an invitee and a subject for a new conversation, adding a subject TextField
 * to the form set up by InviteScreen. submit stops at the first invalid field and shows an
 * AlertDialog. Otherwise it passes a two-element Vector, invitee then subject, to
 * ConversationListScreen.openConversation and then clears the form.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.TextField;

/**
 * Form for creating a new conversation with an invitee and a subject.
 */
public final class CreateConversationForm extends InviteScreen {

    private TextField subjectField = null;
    private ConversationListScreen listScreen = null;

    /**
     * Constructor.
     *
     * @param display   A display object.
     * @param listScreen Receives the invitee and subject of the new conversation.
     */
    public CreateConversationForm(DisplayHost display,
            ConversationListScreen listScreen) {
        super(display, null, true);

        this.listScreen = listScreen;

        // The subject is limited to 20 characters of any input type.
        subjectField = new TextField("Subject:", "", 20, TextField.ANY);
        // form is inherited and already exists once the super constructor has returned.
        form.append(subjectField);

    }

    protected String getTitle() {
        return "Create New Conversation";
    }



    protected void submit() {

        // The invitee is trimmed first, so an all-whitespace invitee counts as blank.
        if (inviteField.getString().trim().length() == 0) {
            AlertDialog dialog = new AlertDialog(
                    this,
                    "Error",
                    "Invite field cannot be blank");
            dialog.show();
            return;
        }
        // Any '`' or '|' in the subject blocks submission. The subject is not trimmed, so an empty
        // subject passes.
        if ((subjectField.getString().indexOf('`') >= 0) || (subjectField.getString().indexOf('|') >= 0)) {

            AlertDialog dialog = new AlertDialog(
                    this,
                    "Error",
                    "Subjust field can not contain \"`\" or \"|\" letters");


            dialog.show();
            return;
        }


        // With no list screen the entered values are dropped, but the form is still cleared.
        if (listScreen != null) {
            Vector param = new Vector();
            param.addElement(inviteField.getString());
            param.addElement(subjectField.getString());
            // The order matters: index 0 holds the invitee and index 1 the subject.
            listScreen.openConversation(param);
        }


        this.clear();

    }


}
