/*
 * Displays one conversation as a scrolling list of message rows. It handles replying, inviting,
 * saving the other participants as contacts, refreshing, playing audio messages and opening a
 * sender's profile. The constructor builds the list, popup menu and top bar, registers with the
 * conversation, loads the existing messages and, for a hidden conversation, opens the composer at
 * once. New messages arrive through onResult(Object, int) and are appended under the last row.
 * AudioPlayer callbacks update the selected row's icon and playState. releaseResources, reached by
 * action 1002 or by onResult(boolean), refreshes the previous screen, restores polling and nulls
 * the fields that many methods check before use.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.solvitix.VicinityNews.UI.EditProfileScreen;
import com.solvitix.VicinityNews.UI.IconLibrary;

public final class ConversationScreen extends CompositeWidget implements Callback, ResultListener, BooleanListener, MenuCommandListener, DisplayHost {
    private PopupMenu menu = null;
    private UiCallback navigator = null;
    private CompositeWidget previousScreen;
    /**
     * ListItem rows in display order. Each row's Y is the previous row's Y plus its height, so
     * rows stack without gaps.
     */
    private Vector messages = null;
    private int width = 0;
    private int height = 0;
    private Conversation conversation = null;
    private ScrollableList messageList = null;
    private Font font = null;
    /**
     * Row most recently chosen for playback or just appended; the playback callbacks change its
     * icon, so it must be set before any playback starts.
     */
    private ListItem selectedItem = null;
    /**
     * True for playback the user started and false for auto-play of an arriving message; onError
     * shows a dialog only when it is true.
     */
    private boolean playingAudio = false;
    /**
     * In 2001 togglePlay starts playback and moves to 2002; in 2002 it stops and moves back. The
     * end and error callbacks also reset it to 2001.
     */
    private int playState = 2001;
    /**
     * The menu commands are static, so their enabled state is shared by every instance of this
     * screen.
     */
    private static final NamedFlag replyCommand = new NamedFlag("Reply");
    private static final NamedFlag playCommand = new NamedFlag("Play");
    private static final NamedFlag refreshCommand = new NamedFlag("Refresh");
    private static final NamedFlag inviteCommand = new NamedFlag("Invite");
    private static final NamedFlag aboutCommand = new NamedFlag("About Author");
    private static final NamedFlag saveContactsCommand = new NamedFlag("Save Contacts");
    /**
     * Names parsed from the last invite string; pendingUsersOf exposes them and clearPendingUsers
     * resets them to null.
     */
    private Vector pendingUsers = null;

    public ConversationScreen(UiCallback callback, CompositeWidget previous, int width, int height, Conversation conversation) {
        super();
        this.navigator = callback;
        this.previousScreen = previous;
        this.width = width;
        this.height = height;
        this.conversation = conversation;
        messageList = new ScrollableList(width, height, TopBar.getInstance().getHeight(), false, navigator);
        messageList.setEmptyText("Loading...");
        messageList.setListener(this);
        messages = new Vector();
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        menu = new PopupMenu(this.width, this.height);
        menu.addItem(replyCommand);
        menu.addItem(playCommand);
        // Play stays disabled until onSelectionChanged lands on an audio row, and About Author
        // until reloadMessages finds at least one message.
        playCommand.setEnabled(false);
        menu.addItem(refreshCommand);
        menu.addItem(inviteCommand);
        menu.addItem(aboutCommand);
        aboutCommand.setEnabled(false);
        menu.addItem(saveContactsCommand);
        menu.setListener(this);
        addChild(messageList);
        addChild(menu);
        addChild(TopBar.getInstance());
        this.conversation.addListener(this);
        reloadMessages();
        if (this.conversation.isHidden()) {
            openComposer();
        }
        // Replaces the poll model with a fixed timeout built on this screen; releaseResources
        // restores the settings-based model.
        MessagePoller.getInstance().setModel(new FixedTimeout(this));
    }

    /**
     * Action 1001 opens the popup menu and 1002 tears the screen down; any other code is reported
     * as not handled.
     */
    protected final boolean handleAction(int action) {
        boolean actionHandled = false;
        if (action == 1001) {
            if (null != menu) {
                actionHandled = menu.show();
            }
        } else if (action == 1002) {
            actionHandled = releaseResources();
        }

        return actionHandled;
    }

    /**
     * previousScreen.refresh runs first, while the fields are still set, and the player's listener
     * is detached before stop. Always returns true, so handleAction reports 1002 as handled.
     */
    private boolean releaseResources() {
        previousScreen.refresh();
        SettingsStore.getInstance().endTempMessageInterval();
        AudioPlayer.getInstance().setListener(null);
        AudioPlayer.getInstance().stop();
        this.navigator = null;
        this.previousScreen = null;
        this.conversation.removeListener(this);
        this.conversation = null;
        this.messageList = null;
        this.messages = null;
        this.menu = null;
        // Settings are queued for saving after the temporary message interval set in refresh has been
        // ended.
        MessagePoller.getInstance().setModel(SettingsStore.getInstance().createMessagePollInterval());
        return true;
    }

    /**
     * Shows the shared displayable and the subject. It then marks the conversation flagged once,
     * which hidden conversations never are, and begins a temporary poll interval.
     */
    public final void refresh() {
        getDisplay().setCurrent(getDisplayable());
        if (null != navigator) {
            navigator.showScreen(this);
        }
        updateSubject();
        if (null != navigator) {
            navigator.refresh2();
        }
        if ((this.conversation != null) && !this.conversation.isFlagged() && !this.conversation.isHidden()) {
            this.conversation.setFlagged(true);
            // store() runs only for a record id other than -1.
            if (this.conversation.getRecordId() != -1) {
                this.conversation.store();
            } else {
                new StringBuffer().append("can not store not stored record.").append(this.conversation.getSubject()).toString();
            }
        }
        // Each refresh begins a temporary message interval of 1; releaseResources ends it.
        SettingsStore.getInstance().beginTempMessageInterval(1);
    }

    /**
     * Rewrites the top bar as "Subject:<subject> (With:<others>)", or as "(No other participants)"
     * when getOthers returns null or a blank string.
     */
    private void updateSubject() {
        if (this.conversation != null) {
            TopBar.getInstance().clearContent();
            String others = this.conversation.getOthers(UserAccount.getInstance().getAlias());
            String otherString;
            if (others != null && (others == null || others.trim().length() != 0)) {
                otherString = "With:" + others;
            } else {
                otherString = "No other participants";
            }
            TopBar.getInstance().setContent("Subject:" + this.conversation.getSubject() + " (" + otherString + ")");
        }
    }

    /**
     * Picks the name shown in a row's title according to the message class; any other class gives
     * "".
     */
    private static String getSenderName(ListItemData data) {
        String fromName;
        if (data instanceof StoredMessage) {
            StoredMessage storedMsg = (StoredMessage) data;
            fromName = storedMsg.getRecordText().trim();
        } else {
            if (data instanceof TextMessage) {
                TextMessage textMsg = (TextMessage) data;
                fromName = textMsg.getInvitee().trim();
            } else {
                if (data instanceof MemberLeftMessage) {
                    MemberLeftMessage leftMsg = (MemberLeftMessage) data;
                    fromName = leftMsg.getText().trim();
                } else {
                    if (data instanceof ParticipantRemovedMessage) {
                        ParticipantRemovedMessage removeMsg = (ParticipantRemovedMessage) data;
                        fromName = removeMsg.getText().trim();
                    } else {
                        fromName = "";
                    }
                }
            }
        }

        return fromName;
    }

    /**
     * Does nothing once releaseResources has nulled the conversation, list or row vector.
     */
    private void reloadMessages() {
        if (this.conversation == null || messageList == null || messages == null) {
        } else {
            // Rebuilt from scratch; rows alternate shaded/unshaded for striping and stack
            // downward by their heights.
            messages.removeAllElements();
            Enumeration msgs = this.conversation.getMessages();
            int nextY = 0;
            boolean shaded = false;
            while (msgs.hasMoreElements()) {
                ListItemData data = (ListItemData) msgs.nextElement();
                nextY = addMessageItem(data, nextY, shaded);
                shaded = !shaded;
            }
            // "No Message" replaces the constructor's "Loading..." only after this first load
            // completes.
            messageList.setItems(messages);
            messageList.resetScroll(true);
            messageList.setEmptyText("No Message");
            // About Author works on a selected row, so it is enabled only when rows exist.
            if (messages.size() > 0) {
                aboutCommand.setEnabled(true);
            } else {
                aboutCommand.setEnabled(false);
            }

        }
    }

    /**
     * Builds one row for data at offset nextY, adds it to messages and returns nextY plus the
     * row's height as the next offset. Example: two rows of heights 30 and 42 built from 0 get Y 0
     * and 30, and the second call returns 72.
     */
    private int addMessageItem(ListItemData data, int nextY, boolean shaded) {
        ListItem item = new ListItem(true, font, true, this.width - 8);
        item.setShaded(true);
        item.setTag(data);
        item.setY(nextY);
        // Overrides the setShaded(true) above; the final value is the stripe flag.
        item.setShaded(shaded);
        ListItemData itemData = data;
        boolean isUserItem = false;
        // Only stored messages whose sender text equals the user's alias are coloured 0xff00ff.
        if (itemData instanceof StoredMessage) {
            StoredMessage sMsg = (StoredMessage) itemData;
            String fromName = sMsg.getRecordText();
            isUserItem = fromName.equals(UserAccount.getInstance().getAlias());
        }
        if (isUserItem) {
            item.setTextColor(0xff00ff);
        }
        ListItemData listItemData = data;
        String subtitle = listItemData.getMimeType();
        if (subtitle != null && subtitle.startsWith("image")) {
            // A URL with the local-image prefix loads the rest of the path from IconLibrary,
            // falling back to the generic picture icon. Any other image URL gets a 50x50 virtual
            // image on the image base URL, with the picture icon as its placeholder.
            if (listItemData.getUrl().startsWith("$$LOCAL_IMAGE$$")) {
                int preloadPrefixLength = "$$LOCAL_IMAGE$$".length();
                String p_preloadPath = listItemData.getUrl().substring(preloadPrefixLength);
                Image panel3Icon = IconLibrary.loadImage(p_preloadPath);
                if (panel3Icon == null) {
                    panel3Icon = IconLibrary.getPictureIcon();
                }
                item.setIcon(panel3Icon);
            } else {
                String extra = AppSettings.getInstance().getImageBaseUrl() + listItemData.getUrl();
                item.setVirtualImage(IconLibrary.getPictureIcon(), 50, 50, extra, true);
            }
        } else if (subtitle != null && subtitle.startsWith("audio")) {
            // Audio rows get the audio icon and the full audio URL.
            String extra1 = AppSettings.getInstance().getAudioBaseUrl() + listItemData.getUrl();
            item.setImage(IconLibrary.getAudioIcon(), extra1, true);
        }
        ListItemData listItemData1 = data;
        // Stored messages show their contents; the three event kinds get a fixed phrase, and any
        // other kind gets an empty hint.
        String hint = "";
        if (data instanceof StoredMessage) {
            StoredMessage storedListItem = (StoredMessage) listItemData1;
            hint = storedListItem.getContents();
        } else {
            if (listItemData1 instanceof TextMessage) {
                hint = "invited to the conversation";
            } else {
                if (listItemData1 instanceof MemberLeftMessage) {
                    hint = "has left the conversation";
                } else {
                    if (listItemData1 instanceof ParticipantRemovedMessage) {
                        hint = "is an invalid user name";
                    }
                }
            }
        }
        item.setHint(hint);
        // Title is the sender name and the date joined by '^'.
        item.setTitle(getSenderName(data) + "^" + data.getDate());
        messages.addElement(item);
        int newY = nextY + item.getHeight();
        return newY;
    }

    /**
     * Matches the chosen menu entry by identity against the static command objects.
     */
    public final void onCommand(NamedFlag command) {
        if (command == replyCommand) {
            openComposer();
        } else {
            if (command == inviteCommand) {
                InviteScreen inviteScreen = new InviteScreen(this, this, true);
                inviteScreen.refresh();
            } else {
                if (command == saveContactsCommand) {
                    if (null != conversation) {
                        String curUserName = UserAccount.getInstance().getAlias();
                        String allusers = conversation.getOthers(curUserName);
                        // Offers the other participants for adding; ContactSelectScreen skips
                        // names already stored and the user's alias. The listener is null, so no
                        // result comes back here.
                        ContactSelectScreen screen = new ContactSelectScreen(this, null, ContactSelectScreen.MODE_ADD, allusers);
                        screen.refresh();
                    }
                } else {
                    if (command == playCommand) {
                        playSelected();
                    } else {
                        if (command == refreshCommand) {
                            refreshMessages();
                        } else {
                            // Opens the profile of the selected row's sender; nothing happens
                            // without a selection.
                            if (command == aboutCommand && messageList != null) {
                                selectedItem = messageList.getSelectedItem();
                                if (selectedItem != null) {
                                    ListItemData selData = (ListItemData) selectedItem.getTag();
                                    EditProfileScreen profileScreen = new EditProfileScreen(navigator, this, width, height, this, this, getSenderName(selData));
                                    profileScreen.refresh();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the task as selected in the top bar and hands it to the poller to fetch
     * asynchronously.
     */
    private void refreshMessages() {
        RefreshMessagesTask refreshTask = new RefreshMessagesTask(this, this);
        TopBar.getInstance().setSelected(refreshTask, true);
        MessagePoller.getInstance().fetchAsync(refreshTask);
    }

    /**
     * For a hidden conversation the composer also gets a ConversationStartTask carrying
     * previousScreen; otherwise the task is null. Nothing opens after releaseResources.
     */
    private void openComposer() {
        ConversationStartTask startTask = null;
        if ((null != navigator) && (null != conversation)) {
            if (conversation.isHidden()) {
                startTask = new ConversationStartTask(this, this, previousScreen);
            }
            ComposeScreen composeScreen = new ComposeScreen(navigator, this, this.width, this.height, this.conversation, startTask);
            composeScreen.refresh();
        }
    }

    /**
     * Enables Play only when the newly selected row has an audio MIME type.
     */
    public final void onSelectionChanged(ListItem forwardItem) {
        if (null != forwardItem) {
            ListItemData forwardData = (ListItemData) forwardItem.getTag();
            String subtitle = forwardData.getMimeType();
            if (subtitle != null && subtitle.startsWith("audio")) {
                playCommand.setEnabled(true);
            } else {
                playCommand.setEnabled(false);
            }

        }
    }

    /**
     * True deletes the conversation from the store; in either case the screen is released.
     */
    public final void onResult(boolean confirm) {
        if (confirm) {
            ConversationStore.getInstance().deleteConv(conversation);
        }

        releaseResources();
    }

    /**
     * FIRE toggles playback of the selected row and is reported handled even when that row is not
     * audio.
     */
    protected final boolean handleKeyDown(int key, int gameCode) {
        boolean keyHandled = false;
        switch (key) {
            case Canvas.FIRE:
                playSelected();
                keyHandled = true;
                break;
            default:
                break;
        }
        return keyHandled;
    }

    /**
     * Non-audio rows and a missing selection are ignored. For audio rows, playingAudio marks the
     * playback as user-started so that errors are reported.
     */
    private void playSelected() {
        if (messageList != null && messageList.getSelectedItem() != null) {
            selectedItem = messageList.getSelectedItem();
            ListItemData selectedData = (ListItemData) selectedItem.getTag();
            String subtitle = selectedData.getMimeType();
            if (subtitle != null && subtitle.startsWith("audio")) {
                playingAudio = true;
                togglePlay(selectedData.getUrl(), selectedData.getMimeType());
            }
        }
    }

    /**
     * In state 2001 it stops any earlier playback, takes over the player's listener, marks the top
     * bar and starts playback from the audio base URL plus fname. In 2002 it stops. A second press
     * therefore stops what the first started.
     */
    private void togglePlay(String fname, String type) {
        AudioPlayer player = AudioPlayer.getInstance();
        if (playState == 2001) {
            player.stop();
            player.setListener(this);
            player.setMimeType(type);
            TopBar.getInstance().setSelected(this, true);
            player.startPlayback(AppSettings.getInstance().getAudioBaseUrl() + fname);
            playState = 2002;
        } else {
            if (playState == 2002) {
                player.stop();
                playState = 2001;
            }
        }
    }

    /**
     * Key releases are claimed whenever the popup menu is hidden.
     */
    protected final boolean handleKeyUp(int key, int gameCode) {
        boolean keyHandled = false;
        if (!menu.isVisible()) {
            keyHandled = true;
        }

        return keyHandled;
    }

    /**
     * Fills the whole screen area with white.
     */
    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.width, this.height);
    }

    /**
     * Appends an arriving message under the last row with the opposite stripe, selects it and
     * auto-plays it if it is audio and nothing is playing. Example: a shaded last row at Y 120
     * with height 40 puts the new row at Y 160, unshaded. A result that is the conversation itself
     * only refreshes the subject.
     */
    public final void onResult(Object result, int type) {
        if ((result instanceof ListItemData) && (messageList != null) && (messages != null)) {
            int lastElemIndex = messages.size() - 1;
            int nextY = 0;
            boolean highlight = false;
            if (lastElemIndex >= 0 && lastElemIndex < messages.size()) {
                ListItem lastItem = (ListItem) messages.elementAt(lastElemIndex);
                nextY = lastItem.getY() + lastItem.getHeight();
                highlight = !lastItem.isShaded();
            }
            addMessageItem((ListItemData) result, nextY, highlight);
            aboutCommand.setEnabled(true);
            messageList.resetScroll(true);
            if (navigator != null) {
                navigator.refresh2();
            }
            // Index of the row addMessageItem just appended.
            if (lastElemIndex + 1 >= 0 && lastElemIndex + 1 < messages.size()) {
                selectedItem = (ListItem) messages.elementAt(lastElemIndex + 1);
                String subtitle = ((ListItemData) result).getMimeType();
                if (subtitle != null && subtitle.startsWith("audio") && playState == 2001) {
                    // Auto-play clears playingAudio, so a failure here shows no dialog.
                    playingAudio = false;
                    togglePlay(((ListItemData) result).getUrl(), subtitle);
                }
            }
        } else {
            if (result == conversation) {
                updateSubject();
            }
        }
    }

    public final Display getDisplay() {
        return navigator.getDisplay();
    }

    public final Displayable getDisplayable() {
        return navigator.getDisplayable();
    }

    /**
     * Receives the ';'-separated names chosen in InviteScreen and wraps them with the conversation
     * in a ResultList. It then runs an AddParticipantsRequest whose InviteCallback is marked in
     * the top bar. The same names are parsed again into pendingUsers.
     */
    public final void onResult(String string) {
        if (null != conversation) {
            ResultList selectedContacts = new ResultList(conversation);
            selectedContacts.setItems(InviteScreen.parseUserNames(string));
            pendingUsers = InviteScreen.parseUserNames(string);
            TaskRunner runner = new AddParticipantsRequest();
            InviteCallback callback = new InviteCallback(this, this);
            TopBar.getInstance().setSelected(callback, true);
            runner.execute(selectedContacts, callback);
        }

    }

    /**
     * Restores the audio icon and returns to state 2001 so the next toggle starts playback again.
     */
    public final void onPlaybackEnded() {
        TopBar.getInstance().setSelected(this, false);
        // selectedItem must have been set before playback started, by playSelected or onResult.
        ListItemData selectedData = (ListItemData) selectedItem.getTag();
        String subtitle = selectedData.getMimeType();
        if (subtitle != null && subtitle.startsWith("audio")) {
            selectedItem.setIcon(IconLibrary.getAudioIcon());
            if (navigator != null) {
                navigator.refresh2();
            }
            playState = 2001;
        }
    }

    /**
     * Shows the pause icon but leaves playState at 2002, so the next toggle stops the player
     * instead of restarting it.
     */
    public final void onPlaybackPaused() {
        TopBar.getInstance().setSelected(this, false);
        ListItemData selectedData = (ListItemData) selectedItem.getTag();
        String subtitle = selectedData.getMimeType();
        if (subtitle != null && subtitle.startsWith("audio")) {
            selectedItem.setIcon(IconLibrary.getPauseIcon());
            if (navigator != null) {
                navigator.refresh2();
            }
        }
    }

    /**
     * Always resets to 2001; the apology dialog appears only for user-started playback on a live
     * screen.
     */
    public final void onError(String errorMsg) {
        TopBar.getInstance().setSelected(this, false);
        playState = 2001;
        if (navigator != null && playingAudio) {
            MessageDialog dialog = new MessageDialog(navigator, this, null, TopBar.getInstance().getHeight(), this.width, this.height, "Sorry. " + errorMsg, null, 1, 268435456, true);
            dialog.refresh();
        }
    }

    /**
     * The package-level accessors below give helper classes such as RefreshMessagesTask the
     * screen's navigator, size, conversation and pending names.
     */
    static UiCallback navigatorOf(ConversationScreen screen) {
        return screen.navigator;
    }

    static int widthOf(ConversationScreen screen) {
        return screen.width;
    }

    static int heightOf(ConversationScreen screen) {
        return screen.height;
    }

    static Vector pendingUsersOf(ConversationScreen screen) {
        return screen.pendingUsers;
    }

    static Conversation conversationOf(ConversationScreen screen) {
        return screen.conversation;
    }

    static void requestRefresh(ConversationScreen screen) {
        screen.refreshMessages();
    }

    // ignores the given vector and always clears the pending users
    static Vector clearPendingUsers(ConversationScreen screen, Vector users) {
        screen.pendingUsers = null;
        return null;
    }

    static boolean releaseResourcesOf(ConversationScreen screen) {
        return screen.releaseResources();
    }
}
