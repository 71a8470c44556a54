/*
 * Shows the user's conversations from ConversationStore as a scrolling list of rows, each tagged
 * with its Conversation, and keeps the rows current through change notifications. These come from
 * the store and from each listed conversation. The list is built in full on the first refresh,
 * then rebuilt, restyled or shrunk in onResult depending on the notification type. The
 * conversations vector and the itemsByConversation table must change together, because rows are
 * found through the table and positioned through the vector. Popup menu commands lead to the
 * detail screen, a message fetch, new-conversation and contact screens, or a confirm dialog whose
 * answer arrives in onResult(boolean).
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.solvitix.VicinityNews.UI.IconLibrary;

/**
 * List of conversations
 */
public final class ConversationListScreen 
    extends CompositeWidget 
    implements Callback, BooleanListener, MenuCommandListener, DisplayHost
{
    private ScrollableList conversationList = null;
    /**
     * Holds the ListItem rows in display order, not the Conversation objects; the same vector is
     * handed to conversationList.setItems.
     */
    private Vector conversations = null;    
    private UiCallback navigator = null;
    private CompositeWidget previousScreen;
    /**
     * Maps each listed Conversation to its ListItem, so a notification naming a conversation can
     * find its row to restyle or remove it.
     */
    private Hashtable itemsByConversation;    
    private PopupMenu commandMenu = null;
    private Font boldFont = null;
    private Font plainFont = null;
    
    private int screenWidth = 0;
    private int screenHeight = 0;
    
    /**
     * Set by the first refresh, so only that call builds the list; after it, changes reach the
     * list through onResult.
     */
    private boolean loaded = false;
    
    // commands
    private static NamedFlag viewDetailsCommand
        = new NamedFlag("View Details"); 
    /**
     * The command flags are static, so the enabled state that updateCommands sets is shared by
     * every instance of this screen.
     */
    private static NamedFlag refreshCommand
        = new NamedFlag("Refresh"); 
    private static NamedFlag newCommand 
        = new NamedFlag("New");
    private static NamedFlag removeCommand 
        = new NamedFlag("Remove"); 
    private static NamedFlag manageContactsCommand 
        = new NamedFlag("Manage Contacts"); 

    /**
     * The conversation screen opened from this list, or null; onResult compares its conversation
     * against the notifier so an open conversation is not restyled as unflagged, and refresh
     * clears it.
     */
    private ConversationScreen detailScreen = null;
    
    public ConversationListScreen(
        UiCallback navigator, 
        CompositeWidget prev,
        int width, 
        int height) 
    {
        this.navigator = navigator;
        this.previousScreen = prev;
        this.screenWidth = width;
        this.screenHeight = height;        
        // The list area starts below the shared TopBar, whose height is passed as the list's top
        // offset.
        conversationList = new ScrollableList(
            width, 
            height, 
            TopBar.getInstance().getHeight(), 
            false, 
            navigator);
        // Shown while the list is empty, until the first build swaps it for the no-conversation
        // text.
        conversationList.setEmptyText("Loading...");
        conversations = new Vector();
        itemsByConversation = new Hashtable();
        
        boldFont = Font.getFont(
            Font.FACE_PROPORTIONAL, 
            Font.STYLE_BOLD, 
            Font.SIZE_SMALL);
        
        plainFont = Font.getFont(
            Font.FACE_PROPORTIONAL, 
            Font.STYLE_PLAIN , 
            Font.SIZE_SMALL);
        
        // create context menu
        commandMenu = new PopupMenu(width, height);        
        commandMenu.addItem(viewDetailsCommand);
        commandMenu.addItem(refreshCommand);
        commandMenu.addItem(newCommand);
        commandMenu.addItem(removeCommand);
        commandMenu.addItem(manageContactsCommand);
        // Menu selections are delivered to onCommand.
        commandMenu.setListener(this);
        
        addChild(conversationList);
        addChild(commandMenu);
        addChild(TopBar.getInstance());

        // Registers for store notifications, which arrive in the ConversationStore branch of
        // onResult.
        ConversationStore.getInstance().addListener(this);
        ConversationStore.getInstance().getAllConvs();
    }
    
    public void openConversation(Vector results) {
        // Expects exactly two strings, the member names and then the subject; a result of any
        // other size opens nothing.
        if (results.size() == 2) {
            String members = (String) results.elementAt(0);
            String subject = (String) results.elementAt(1);

            // need a dummy one for internal use only
            if (subject.length() == 0) {
                subject = "[No Subject]";
            }
            // The conversation is owned by the current user's alias and is marked hidden. It is
            // opened straight in the detail screen and is not added to this list.
            Conversation conversation = new Conversation(
                    subject, 
                    UserAccount.getInstance().getAlias());
            conversation.setHidden(true);
            conversation.addMembers(InviteScreen.parseUserNames(members));
            showDetails(conversation);
        }
        else {
            new StringBuffer().append("objectsUpdated: return objects is not correct. object is null =").append(results == null).toString();
        }
    }
    
    protected final boolean handleAction(int keyCode) {
        // Returns whether the key was consumed: back and menu keys are handled here, and any other
        // code returns false so the caller can act on it.
        boolean handled = false;
        
        if (keyCode == 1002) {
            
            // back
            previousScreen.refresh();
            
            TopBar.getInstance().clearContent();
            handled = true;
        }
        else {

            // show menu
            if (keyCode == 1001) {
                // The result is whatever the menu's show call reports, not always true.
                handled = commandMenu.show();
            }
        }
        return handled;
    }    
    
        
    public final void refresh() {
    
        // forget detail screen
        detailScreen = null;
        
        if (!loaded) {
            loaded = true;
            reloadConversations();
        }
        
        // display
        getDisplay().setCurrent(getDisplayable());
        TopBar.getInstance().clearContent();
        TopBar.getInstance().setContent("My Conversations");
        navigator.setBusy(false);        
        navigator.showScreen(this);
        navigator.refresh2();
    }

    private void reloadConversations() {
    
        // Without the list or navigator there is nothing to fill or repaint, so the rebuild is
        // skipped.
        if ((conversationList == null || navigator == null)) {
            return;
        }
        
        // show loading text
        conversationList.setEmptyText("Loading...");
        
        // Each rebuild starts from the store's full enumeration and empties both the row vector
        // and the lookup table, so no row from an earlier build survives.
        Enumeration e = ConversationStore.getInstance().getAllConvs();
        Conversation conv = null;
        int offY = 0;
        ListItem item = null;
        conversations.removeAllElements();
        itemsByConversation.clear();
        boolean shaded = false;
        
        Font f  = null;
        Image icon = null;
        
        while (e.hasMoreElements()) {
        
            conv = (Conversation)e.nextElement();
            // Flagged conversations get the plain font and no icon; the others get the bold font
            // and the mail icon, the same styling updateItemState applies later.
            if (!conv.isFlagged()) {
                f = boldFont;
                icon = IconLibrary.getMailIcon();
            }            
            else{                
                f = plainFont;
                icon = null;
            }            
            
            item = new ListItem(
                true, 
                f,
                true, 
                screenWidth - 8);
            
            if(null != icon){                
                item.setIcon(icon);
            }   

            
            // members
            String members = conv.getOthers(
                UserAccount.getInstance().getAlias());
            
            String memberTags = "";
            
            // A non-blank participant string gives "With:" followed by the names; null or
            // all-whitespace gives the fallback text.
            if (members != null && !(members != null && members.trim().length() == 0)) {
                memberTags = "With:" + members;
            }
            else {
                memberTags = "No other participants";
            }
            
            // build item details
            String details = memberTags + '^' 
                + "Updated " + conv.getDate();
                
            // The hint holds two parts joined by '^': members "x" give "With:x^Updated " followed
            // by the conversation's date.
            item.setHint(details);
            item.setTag(conv);
            // Rows are stacked by running height: with rows 40 pixels high the first sits at Y 0,
            // the second at 40 and the third at 80.
            item.setY(offY);
            item.setShaded(shaded);
            // Prefixing "" makes the title a string even when the subject is null.
            item.setTitle("" + conv.getSubject());            
            
            // next item
            conversations.addElement(item);
            offY += item.getHeight();
            itemsByConversation.put(conv, item);
            // Alternates the shaded flag between rows, so the first row gets false, the second
            // true, and so on.
            shaded = !shaded;
            
            // Registers for this conversation's own notifications, which reach onResult with the
            // conversation as notifier.
            conv.addListener(this);
            
        }
        
        conversationList.setItems(conversations);
        // The scroll position is reset because the whole row set has been replaced.
        conversationList.resetScroll(false);
        // Enables or disables the row-dependent commands for the new row count.
        updateCommands();
        
        // Once built, an empty list shows this text instead of the loading text.
        conversationList.setEmptyText("No Active Conversation");
        navigator.refresh2();
    }
    
    /**
     * User has selected a command from one of the menus
     */
    public final void onCommand(NamedFlag command) {
        
        if (command == viewDetailsCommand) {
            showSelectedDetails();
        }
        else if (command == refreshCommand) {
            // The fetch task receives this screen for both of its callback parameters. It is
            // marked selected on the top bar before the asynchronous fetch starts.
            MessageRefreshError task = new MessageRefreshError(
                this,
                this);
            TopBar.getInstance().setSelected(task, true);
            MessagePoller.getInstance().fetchAsync(task);
        }
        else if (command == newCommand) {
            // create new conversation
            InviteScreen inviteForm = new CreateConversationForm(
                this, this);
            inviteForm.refresh();
        }
        else if (command == removeCommand) {
            // remove selected item
            MessageDialog dialog = new MessageDialog(
                navigator,
                this,
                this,
                TopBar.getInstance().getHeight(),
                screenWidth,
                screenHeight,
                "Permanently leave this conversation?",
                null,
                Graphics.TOP | Graphics.HCENTER,
                268435456,
                true);
            dialog.refresh();        
        } else if (command == manageContactsCommand) {
            // Opens the contact screen in delete mode, with this screen as the one it belongs to.
            ContactSelectScreen contactsMgtScreen = new ContactSelectScreen(
            this, null, ContactSelectScreen.MODE_DELETE, null);
            contactsMgtScreen.refresh();
        }
    }    
    
    /**
     * Only a confirmed dialog (Ok) triggers removal; removal is sent for the selected row and only
     * if that row is still in the list.
     */
    public final void onResult(boolean confirmed) {
        if (confirmed) {
        
            ListItem item = conversationList.getSelectedItem();
            if (item != null) {
                
                // The selected row must still be one of the rows in the vector; a row dropped by a
                // rebuild since selection ends the call without a request.
                int pos = conversations.indexOf(item);
                int count = conversations.size();
                if (pos < 0 || pos >= count) {
                    return;
                }
                
                // remove this conversation
                Conversation conversation = (Conversation)item.getTag();
                // The removal request runs for the row's conversation, and its outcome goes to a
                // RemoveConversationTask that is marked selected on the top bar first.
                TaskRunner action = new RemoveParticipantRequest();
                RemoveConversationTask notify = new RemoveConversationTask(
                    this,
                    this,
                    conversation);
                TopBar.getInstance().setSelected(notify, true);
                action.execute(conversation, notify);
            }
        }
    }
    
    /**
     * Access the conversation that was selected
     */
    private void showSelectedDetails() {
    
        ListItem item = conversationList.getSelectedItem();
        if (item != null) {
            showDetails((Conversation)item.getTag());
        }
    }
    
    /**
     * Show conversation
     */
    private void showDetails(Conversation conv) {

        // A row without a conversation tag opens nothing.
        if (conv != null) {
            // Kept in detailScreen so onResult can tell when a notification concerns the
            // conversation shown there.
            detailScreen = new ConversationScreen(
                navigator,
                this,
                screenWidth,
                screenHeight,
                conv);
            detailScreen.refresh();
        }
    }
    
    /**
     * User has pressed a key
     */
    protected final boolean handleKeyDown(int keyCode, int gameAction) {
        
        boolean handled = false;
        switch (keyCode) {
        
            // A key code equal to Canvas.FIRE opens the selected conversation; every other key is
            // reported as not handled.
            case Canvas.FIRE:
                showSelectedDetails();
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * Key release
     */
    protected final boolean handleKeyUp(int keyCode, int gameAction) {
        
        // Key releases count as handled while the menu is hidden and are left unhandled while it
        // is showing.
        if (!commandMenu.isVisible()) {            
            return true;
        }
        return false;
    }
    
    public final void paint(final Graphics graphics) {
        // Fills the whole screen area with white as the background.
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

                                                                          
        
    /**
     * Data has changed
     */
    public final void onResult(Object notifier, int type) {

        if (notifier instanceof Conversation) {
        
            // update item
            Conversation changed = (Conversation)notifier;
            new StringBuffer().append("notifyDataChanged:").append(type).toString();
            // Types 9, 10 and 0, like 11 below, rebuild the whole list from the store.
            if (type == 9 || type == 10 || type == 0) {
                reloadConversations();
            }
            else if(type ==5) {
                updateItemState(notifier, true);
            }else if(type ==6){
                // Types 6 and 4 restyle the row as unflagged, unless this conversation is open in
                // the detail screen. In that case the conversation is set flagged instead and the
                // row is not touched.
                if (detailScreen == null || ConversationScreen.conversationOf(detailScreen) != notifier) {
                    updateItemState(notifier, false);
                }
                else {
                    changed.setFlagged(true);
                }
            }else if(type ==3){
                updateItemState(notifier, true);
            }else if(type==4){
                if (detailScreen == null || ConversationScreen.conversationOf(detailScreen) != notifier) {
                    updateItemState(notifier, false);
                }
                else {
                    changed.setFlagged(true);
                }
            }
            else if (type == 2) {
                // conversation deleted
                ListItem item = 
                    (ListItem)itemsByConversation.get(notifier);
                
                new StringBuffer().append("_item is not null :").append(item != null).toString();
                new StringBuffer().append("_item in m_itemList:").append(conversations.contains(item)).toString();
                new StringBuffer().append("m_itemList size before delete:").append(conversations.size()).toString();
                
                // Type 2 removes the row only if it is still in both structures and the navigator
                // and list exist; otherwise the notification changes nothing.
                if (item != null 
                    && conversations.contains(item) 
                    && navigator != null 
                    && conversationList != null) {
                    
                    // get item so we can delete it
                    int pos = conversations.indexOf(item);
                    int count = conversations.size();
                    int shift = item.getHeight();                    
                    
                    // remove item and shift up all items after it
                    conversations.removeElement(item);
                    // Removing from the table as well keeps it in step with the vector.
                    itemsByConversation.remove(notifier);
                    
                    new StringBuffer().append("m_itemList size:").append(conversations.size()).toString();
                    new StringBuffer().append("_item in m_itemList:").append(conversations.contains(item)).toString();
                    
                    pos = Math.max(pos, 0);                    
                    // Because count is the size before removal, the loop covers the new indexes
                    // pos to count - 2, exactly the rows after the removed one, and moves each up
                    // by its height. For example, with rows at Y 0, 40 and 80, removing pos 1 with
                    // count 3 runs only i = 1 and moves the last row from 80 to 40.
                    for (int i = pos; i < count - 1; ++i) {
                        item = (ListItem)conversations
                            .elementAt(i);
                        item.setY(item.getY() - shift);
                    }
                    
                    conversationList.setItems(conversations);
                    // After a removal the view scrolls to the last row.
                    conversationList.scrollToLast();
                    updateCommands();
                    navigator.refresh2();
                }
            }
            else if (type == 11) {
                // conversation has been hidden.
                reloadConversations();
            }
        }else if(notifier instanceof ConversationStore){
            // Store notifications only switch the top bar's mail indicator: type 6 turns it on and
            // type 5 turns it off.
            if(6 == type){
                TopBar.getInstance().setMailState(true);
            }else if(5 == type){
                TopBar.getInstance().setMailState(false);
            }
        }
    }
    
    
    /**
     * As in a full rebuild: flagged rows are plain with no icon, the others bold with the mail icon.
     */
    private void updateItemState(Object notifier, boolean bIsFlagged)
    {
        ListItem item = 
            (ListItem)itemsByConversation.get(notifier);
        // A conversation with no row causes no change and no repaint.
        if (item != null) {
            if (bIsFlagged){
                item.setFont(plainFont);
                item.setIcon(null);
                }
            else{
                item.setFont(boldFont);
                item.setIcon(IconLibrary.getMailIcon());
            }
            navigator.refresh2();
        }        
    }
    
    /**
     * Update commands which cannot be used if there are no items
     */
    private void updateCommands() {    
        // Both commands act on a selected row, so they are enabled only while at least one row
        // exists.
        boolean exist = conversations.size() > 0;
        viewDetailsCommand.setEnabled(exist);
        removeCommand.setEnabled(exist);
    }

    /**
     * Display and displayable both come from the navigator, which owns the screen this widget
     * draws on.
     */
    public final Display getDisplay() {
        return navigator.getDisplay();
    }
    
    public final Displayable getDisplayable() {
        return navigator.getDisplayable();
    }

    /**
     * These static accessors give other classes in the package this screen's navigator and size.
     */
    static UiCallback getNavigator(ConversationListScreen screen) {
        return screen.navigator;
    }

    static int getWidth(ConversationListScreen screen) {
        return screen.screenWidth;
    }

    static int getHeight(ConversationListScreen screen) {
        return screen.screenHeight;
    }
    
}

/* end of file */
