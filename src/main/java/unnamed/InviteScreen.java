/*
 * Form with a text field for ';'-separated user names and, optionally, a Contacts button that
 * opens ContactSelectScreen in select mode. Picked contacts return through onResult(String) and
 * are appended to the field. Ok passes the field text to the result listener. Ok and Cancel both
 * refresh the parent screen and call clear, which nulls the form and display, so the instance
 * cannot be shown again. parseUserNames splits such strings for other screens.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class InviteScreen implements ResultListener, DisplayHost, CommandListener, ItemCommandListener  {
    protected DisplayHost parentScreen;

    protected Form form;
    protected TextField inviteField;
    
    private Display display;
    private ResultListener listener;

    private static final Command cancelCommand = new Command("Cancel", Command.EXIT, 1);
    private Command okCommand = new Command("Ok", Command.OK, 1);
    private static final Command searchCommand = new Command("Search", Command.ITEM, 1);

    public InviteScreen(DisplayHost parent, ResultListener resultlistener, boolean useInvite) {
        parentScreen = parent;
        display = parentScreen.getDisplay();
        listener = resultlistener;
        // getTitle and getFieldLabel are overridable and run during construction, before any
        // subclass fields are initialised.
        form = new Form(getTitle());
        // Limited to 100 characters; onResult refuses appends that would exceed the same limit.
        inviteField = new TextField(getFieldLabel(), "", 100, TextField.ANY);
      
        form.append(inviteField);
 
        form.addCommand(cancelCommand);
        form.addCommand(okCommand);
        form.setCommandListener(this);

        if(useInvite){
        // button that opens the contact picker
         StringItem inviteItem = new StringItem(null, "Contacts", Item.BUTTON);      
         inviteItem.setDefaultCommand(searchCommand);
         inviteItem.setItemCommandListener(this);
         inviteItem.setLayout(StringItem.LAYOUT_CENTER);
         form.append(inviteItem);
       
         
        }
    }
    
    protected String getFieldLabel() {
        return "To:";
    }

    protected String getTitle() {
        return "Invite User";
    }
    
    protected final void clear() {
    	parentScreen = null;
    	display = null;
    	listener = null;
    	form = null;
    }
    
    /**
     * Appends the names picked in the contact list, using ';' after any existing text. Example:
     * "ann" plus "bo;cy" gives "ann;bo;cy". If the combined text would be longer than 100
     * characters, the field is left unchanged and an alert is shown.
     */
    public final void onResult(String inviteString) {
    	String inviteText = inviteField.getString();
        
        if (inviteText.length() > 0) {
            inviteText += ContactSelectScreen.SEPARATOR;
        }
        
        inviteText += inviteString;
        if(inviteText.length() <= 100){
        inviteField.setString(inviteText);}
        else {
        	// error
            AlertDialog  dialog = new AlertDialog(this, "Error", "Invite field exceeds the maximum length. Please try it again with less invites. You can add more people into this conversation by using multiple invitations." );
    		dialog.show();
        	
        }
    }
    
    public final void refresh() {
        display.setCurrent(form);
    }

    public final Displayable getDisplayable() {
        return form;
    }

    public final Display getDisplay() {
        return display;
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == cancelCommand) {
            parentScreen.refresh();
            clear();
        }else if(command == okCommand){
            submit();
        }
    }
    
    /**
     * Blank or whitespace-only text shows an alert and keeps the form open. Otherwise the
     * untrimmed text goes to the listener, if one was given, before the parent is shown.
     */
    protected void submit() {
        if (inviteField.getString().trim().length() == 0){
        	 AlertDialog  dialog = new AlertDialog(this, "Error", "Invite field cannot be blank");
    		dialog.show();
            return;
        }
        if (listener != null) {
            listener.onResult(inviteField.getString());
        }
        
        parentScreen.refresh();
        clear();

    }
    
    /**
     * Splits on ';', trims each piece and drops empty ones; null or empty input gives an empty
     * Vector. Example: " ann;;bo ; " gives "ann" and "bo", because the piece between the two ';'
     * and the trailing " " are empty after trimming.
     */
    public static Vector parseUserNames(String userNames)
    {
        Vector nameVect = new Vector();
        if(userNames == null || userNames.length() <= 0)
        	return nameVect;
        int p = 0;
        int index;
        
        while (p < userNames.length()) {
            index = userNames.indexOf(';', p);
            if (index >= 0) {
                String user = userNames.substring(p, index);
                if (user.trim().length() > 0) {
                    nameVect.addElement(user.trim());
                }
                p = index + 1;
                String token = "user:" + user;
                continue;
            } else {
                int len = userNames.length();
                if (p < len ) {
                    String user = userNames.substring(p, len);
                    if (user.trim().length() > 0) {
                        nameVect.addElement(user.trim());
                    }
                    String val = "user:" + user;
                    return nameVect;
                } else {
                    return nameVect;
                }
            }
        }
        
        return nameVect;
    }
    
    /**
     * The Contacts button opens the picker in select mode, with this screen as both parent and
     * result listener.
     */
    public void commandAction(Command c, Item item) {
        if (c == searchCommand) {
            ContactSelectScreen screen = new ContactSelectScreen(this, this, ContactSelectScreen.MODE_SELECT, null);
            screen.refresh();
        }
    }

}
