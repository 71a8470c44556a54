/*
 * Turns a result text into user names and adds each new name, except the user's own alias
 * (compared trimmed and lower-cased), to the address book. Names already among the owner screen's
 * contacts are skipped, and the screen is repopulated once at the end, only if something was
 * added.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

final class NameListHandler implements ResultListener{
	/**
	 * 
	 * @see unnamed.ResultListener#onResult(java.lang.String)
	 */
	public final void onResult(String text) {
		Vector users = InviteScreen.parseUserNames(text);
		boolean  added = false;
		for (Enumeration i = users.elements(); i.hasMoreElements();) {
			String name = (String) i.nextElement();
			if(name.trim().toLowerCase().equals(UserAccount.getInstance().getAlias().trim().toLowerCase())){
				continue;
			}else{
				if( !ContactSelectScreen.containsContact(this.owner, name)){
					AddressBookStore.getInstance().addAddress(name);
					added = true;
				}
			}
			
		}
		if(added){
			ContactSelectScreen.repopulate(this.owner);
		}
	}
	private final ContactSelectScreen owner;
	
	NameListHandler(ContactSelectScreen o){
		owner =o;
	}
}
