/*
 * Drives the contacts flow end to end on the app's own screens as alice. It checks Manage Contacts
 * on an empty book, saves bob from a conversation's Save Contacts form, adds dave by name and
 * deletes bob. After each command that opens a screen, nextForm polls until a new Form is current,
 * so the next step acts on that screen. addresses flattens the address book so each assertion pins
 * both its content and its order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Enumeration;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Contacts: saved from a conversation, added by name and deleted on Manage Contacts. */
public class ContactsJobTest {

	/**
	 * Joins the entries in the order getAddresses enumerates them, each followed by a space, so
	 * "dave bob " means dave comes out first.
	 */
	private static String addresses() {
		StringBuffer b = new StringBuffer();
		for (Enumeration e = AddressBookStore.getInstance().getAddresses(); e.hasMoreElements();) {
			b.append(e.nextElement()).append(' ');
		}
		return b.toString();
	}

	/** Waits until a form other than the given one is shown. */
	private static Form nextForm(final Displayable before) throws InterruptedException {
		// The form must also differ from the given screen, which keeps a form that is still
		// current from passing as the next one.
		MessagingSteps.await(new AppHarness.Condition() {
			public boolean holds() {
				return AppHarness.current() instanceof Form && AppHarness.current() != before;
			}
		});
		return (Form) AppHarness.current();
	}

	/**
	 * The form's first item is the names list: the entry equal to name gets true and every other
	 * entry gets false, so the following Add or Delete acts on that name.
	 */
	private static void check(Form form, String name) {
		ChoiceGroup names = (ChoiceGroup) form.get(0);
		for (int i = 0; i < names.size(); i++) {
			names.setSelectedIndex(i, name.equals(names.getString(i)));
		}
	}

	@Test
	public void savedAddedAndDeletedContacts() throws Exception {
		MessagingSteps.startAsAlice();
		// with an empty address book, Manage Contacts says so
		Widgets.choose(MessagingSteps.openMessages(), "Manage Contacts");
		// A null earlier screen lets any Form pass, since nothing shown before Manage Contacts
		// needs ruling out.
		Form empty = nextForm(null);
		assertEquals("The contact list is empty!", ((StringItem) empty.get(0)).getText());
		AppHarness.command(empty, "Cancel");
		Conversation conv = MessagingSteps.conversationFromBob("Contacts");
		ConversationScreen screen = MessagingSteps.open(conv);
		// The conversation's screen is kept so nextForm can tell the Save Contacts form apart from
		// it.
		Displayable canvas = AppHarness.current();
		Widgets.choose(screen, "Save Contacts");
		Form save = nextForm(canvas);
		check(save, "bob");
		AppHarness.command(save, "Add");
		assertEquals("bob ", addresses());

		Widgets.choose(MessagingSteps.openMessages(), "Manage Contacts");
		Form manage = nextForm(canvas);
		AppHarness.command(manage, "Add New");
		Form add = nextForm(manage);
		((TextField) add.get(0)).setString("dave");
		AppHarness.command(add, "Ok");
		// Ok returns to the same Manage Contacts form instance rather than a new one, so the check
		// and Delete below act on the form already held.
		assertEquals(manage, nextForm(add));
		assertEquals("dave bob ", addresses());
		// The list now holds dave and bob; bob alone ends up selected.
		check(manage, "bob");
		AppHarness.command(manage, "Delete");
		assertEquals("dave ", addresses());
	}
}
