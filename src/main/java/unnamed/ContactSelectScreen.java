/*
 * Shows a multiple-choice form of contact names in one of three modes: picking contacts whose
 * names are returned as one string, adding names to the address book, or managing (deleting)
 * stored addresses. The constructor picks the title, label and action command from the mode.
 * populateContacts then fills the ChoiceGroup, either from AddressBookStore or from a
 * ';'-separated string of names. It also swaps the form between that list and a status message.
 * Static package-level accessors give code outside the instance the commands, the selected names,
 * the store updates and a way to refill the list.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ContactSelectScreen extends Screen {
	private Form form;
	private ResultListener listener;
	/**
	 * The constructor overwrites this default. Any value other than the three MODE constants keeps
	 * the default title, sets no action command and uses an empty label.
	 */
	private int mode = MODE_SELECT;
	private String initialUsers = null;
	private ChoiceGroup contactList = null;
	/**
	 * Form index of whichever item is currently shown, either the status message or the contact
	 * list; it stays -1 until populateContacts first appends something.
	 */
	private int statusItemIndex = -1;
	private Command actionCommand = null;
	/**
	 * True while the form shows the status message instead of the list. It starts true so that the
	 * first non-empty fill appends the list and the action command.
	 */
	private boolean showingStatus = true;
	private CommandHandler commandListener = null;
	private static final Command cancelCommand = new Command("Cancel", Command.EXIT, 1);
	private static final Command selectCommand = new Command("Select", Command.ITEM, 1);
	private static final Command deleteCommand = new Command("Delete", Command.ITEM, 1);
	private static final Command addNewCommand = new Command("Add New", Command.ITEM, 1);
	private static final Command addCommand = new Command("Add", Command.ITEM, 1);

	/**
	 * Joins names in getSelectedNames and InviteScreen.onResult; InviteScreen.parseUserNames
	 * splits on the same ';' character.
	 */
	public static final String SEPARATOR = String.valueOf(';');

	public static final int MODE_ADD = 1;
	public static final int MODE_SELECT = 2;
	public static final int MODE_DELETE = 3;
	
	public ContactSelectScreen(DisplayHost parent, ResultListener panel2, int selmode, String initialUsers) {
		super(parent);
		this.mode = selmode;
		this.initialUsers = initialUsers;
		form = new Form("Select Contacts");
		form.addCommand(cancelCommand);
		commandListener = new CommandHandler(this);
		form.setCommandListener(commandListener);
		listener = panel2;
		String fieldLabel = "";
		if (MODE_SELECT == mode) {
			actionCommand = selectCommand;
			fieldLabel = "Select the friends you want to contact:";
		} else {
			if (MODE_ADD == mode) {
				form.setTitle("Add Contacts");
				actionCommand = addCommand;
				fieldLabel = "Add people to your contact list:";
			} else {
				if (MODE_DELETE == mode) {
					form.setTitle("Manage Contacts");
					actionCommand = deleteCommand;
					fieldLabel = "Manage your contact list:";
				}
			}
		}
		// MULTIPLE lets the user tick several names; the static helpers read them back with
		// getSelectedFlags.
		contactList = new ChoiceGroup(fieldLabel, ChoiceGroup.MULTIPLE);
		populateContacts();
	}
	
	/**
	 * Clears the choices and refills them for the current mode, then puts either the status
	 * message or the list on the form. updateButton stays true only when no name was appended,
	 * which is how an empty result is detected.
	 */
	private void populateContacts() {
		boolean updateButton = true;
		String message = "";
		contactList.deleteAll();
		// Select and delete modes list every stored address in the store's enumeration order.
		if ((MODE_SELECT == mode) || (MODE_DELETE == mode)) {
			String addr;
			Enumeration addresses = AddressBookStore.getInstance().getAddresses();
			while (addresses.hasMoreElements()) {
				addr = (String) addresses.nextElement();
				contactList.append(addr, null);
				updateButton = false;
			}
			// Set whether or not addresses exist, but only shown when none was appended.
			message = "The contact list is empty!";
		} else {
			// In add mode with a null or empty initial string nothing is appended and message
			// stays "", so the form shows an empty string item and no action command.
			if ((MODE_ADD == mode) && (initialUsers != null) && (initialUsers.length() > 0)) {
				String users;
				Vector userNames;
				userNames = InviteScreen.parseUserNames(initialUsers);
				Enumeration elements = userNames.elements();
				while (elements.hasMoreElements()) {
					users = (String) elements.nextElement();
					// The user's own alias is skipped. Example: with alias "bob", the parsed names
					// "bob", "Alice" and "alice" yield one row, "Alice", because the third matches
					// the second once both are trimmed and lower-cased.
					if (!users.equals(UserAccount.getInstance().getAlias())) {
						// case-insensitive check against the names already in the list
						boolean alreadyListed = false;
						int size = contactList.size();
						for (int i = 0; i < size; i++) {
							String listed = contactList.getString(i);
							if (users.trim().toLowerCase().equals(listed.trim().toLowerCase())) {
								alreadyListed = true;
								break;
							}
						}
						// isInContacts compares exactly and is case-sensitive, so a stored "Alice"
						// does not keep "alice" out of the list.
						if (!alreadyListed && !isInContacts(users)) {
							contactList.append(users, null);
							updateButton = false;
						}
					}
				}
				message = "All users are already in your contact list!";
			}
		}
		// On an empty result the action command is removed and the shown item is replaced by the
		// message.
		if (updateButton) {
			form.removeCommand(actionCommand);
			if (statusItemIndex != -1) {
				form.delete(statusItemIndex);
			}
			statusItemIndex = form.append(message);
		} else {
			// The list is appended only when switching from the status message; if the list is
			// already shown it was refilled in place, so nothing else changes.
			if (showingStatus) {
				if (statusItemIndex != -1) {
					form.delete(statusItemIndex);
				}
				statusItemIndex = form.append(contactList);
				form.addCommand(actionCommand);
			}
		}
		// Runs on every fill in delete mode; Displayable.addCommand has no effect when the command
		// is already present.
		if (MODE_DELETE == mode) {
			form.addCommand(addNewCommand);
		}
		showingStatus = updateButton;
	}

	/**
	 * Linear scan of the address store using exact String.equals.
	 */
	private static boolean isInContacts(String name) {
		boolean contains = false;
		String address;
		Enumeration addressEnum = AddressBookStore.getInstance().getAddresses();
		while (addressEnum.hasMoreElements()) {
			address = (String) addressEnum.nextElement();
			if (name.equals(address)) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	public Displayable getDisplayable() {
		return form;
	}

	static Command getCancelCommand() {
		return cancelCommand;
	}

	static DisplayHost parentAfterCancel(ContactSelectScreen screen) {
		return screen.getParent();
	}

	static Command getAddCommand() {
		return addCommand;
	}

	/**
	 * Stores each ticked name, trimmed, in the address book.
	 */
	static void addSelectedContacts(ContactSelectScreen screen) {
		boolean flags[] = new boolean[screen.contactList.size()];
		screen.contactList.getSelectedFlags(flags);
		for (int i = 0; i < flags.length; i++) {
			if (flags[i]) {
				AddressBookStore.getInstance().addAddress(screen.contactList.getString(i).trim());
			}
		}
	}

	static DisplayHost parentAfterAdd(ContactSelectScreen screen) {
		return screen.getParent();
	}

	static Command getSelectCommand() {
		return selectCommand;
	}

	static ResultListener getListener(ContactSelectScreen screen) {
		return screen.listener;
	}

	/**
	 * Returns the ticked names in list order joined by SEPARATOR. For example, ticks on "ann" and
	 * "cy" give "ann;cy", and no ticks give "".
	 */
	static String getSelectedNames(ContactSelectScreen screen) {
		String names = "";
		boolean flags[] = new boolean[screen.contactList.size()];
		screen.contactList.getSelectedFlags(flags);
		for (int i = 0; i < flags.length; i++) {
			if (flags[i]) {
				if (names.length() != 0) {
					names += SEPARATOR;
				}
				names += (screen.contactList.getString(i));
			}
		}
		return names;
	}

	static DisplayHost parentAfterSelect(ContactSelectScreen screen) {
		return screen.getParent();
	}

	static Command getDeleteCommand() {
		return deleteCommand;
	}

	/**
	 * Removes each ticked address using the text exactly as listed; the ChoiceGroup keeps showing
	 * them until repopulate refills it.
	 */
	static void deleteSelectedContacts(ContactSelectScreen screen) {
		boolean flags[] = new boolean[screen.contactList.size()];
		screen.contactList.getSelectedFlags(flags);
		for (int i = 0; i < flags.length; i++) {
			if (flags[i]) {
				AddressBookStore.getInstance().removeAddress(screen.contactList.getString(i));
			}
		}
	}

	static void repopulate(ContactSelectScreen screen) {
		screen.populateContacts();
	}

	static Command getAddNewCommand() {
		return addNewCommand;
	}

	static DisplayHost asHost(ContactSelectScreen screen) {
		return screen;
	}

	/**
	 * The screen argument is not consulted; the check goes straight to the address store.
	 */
	static boolean containsContact(ContactSelectScreen screen, String name) {
		return isInContacts(name);
	}
}
