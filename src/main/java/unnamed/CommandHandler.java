/*
 * Routes each command fired on a contact selection screen to the matching action on its owner:
 * cancel, add, select, delete, or add new. Cancel, add and select end by refreshing the screen
 * that the owner returns for that outcome. Delete stays on the list and rebuilds it.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Command listener class */
final class CommandHandler implements CommandListener
{
	private final ContactSelectScreen owner;

	private CommandHandler(ContactSelectScreen owner, byte b)
	{
		this.owner = owner;
	}

	public final void commandAction(Command c, Displayable s)
	{
		if(c == ContactSelectScreen.getCancelCommand())
		{
			ContactSelectScreen.parentAfterCancel(owner).refresh();
		}
		else if(c == ContactSelectScreen.getAddCommand())
		{
			// Contacts are added before the next screen is refreshed, so that screen shows the
			// updated set.
			ContactSelectScreen.addSelectedContacts(owner);
			ContactSelectScreen.parentAfterAdd(owner).refresh();
		}
		else if (c == ContactSelectScreen.getSelectCommand())
		{
			/* Signal Observer */
			if (ContactSelectScreen.getListener(owner) != null)
			{
				// The listener check lets select work even when no observer is registered.
				ContactSelectScreen.getListener(owner).onResult(ContactSelectScreen.getSelectedNames(owner));
			}

			ContactSelectScreen.parentAfterSelect(owner).refresh();
		}
		else if(c== ContactSelectScreen.getDeleteCommand())
		{
			ContactSelectScreen.deleteSelectedContacts(owner);
			// The list is rebuilt after deletion so that removed contacts disappear from the
			// current screen.
			ContactSelectScreen.repopulate(owner);
		}
		else if(c== ContactSelectScreen.getAddNewCommand())
		{
			/* Show add new contact screen */
			InviteScreen addContactScreen = new AddContactScreen(ContactSelectScreen.asHost(owner), new NameListHandler(owner));
			// The add-contact screen gets a handler bound to this owner, so names entered there
			// come back to the same selection screen.
			addContactScreen.refresh();
		}
	}

	CommandHandler(ContactSelectScreen contactSelectScreen)
	{
		this(contactSelectScreen, (byte) 0);
	}
}
