/*
 * Lets the user write a message for one Conversation, attach either an image or a recorded voice
 * clip, and send it. The text lives in a TextPanel in the lower third of the screen, the chosen
 * attachment shows as that panel's footer image, and a PopupMenu passes commands to onCommand.
 * When the conversation is still hidden, sending runs in two stages. An AddConversationRequest
 * registers the conversation first; onComplete then unhides and stores it and calls send again,
 * and only that second call runs a MessageRequest with the StoredMessage draft. Success adds the
 * draft to the conversation and closes the screen, while failure either removes a hidden
 * conversation or shows an error dialog and leaves the screen open.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.solvitix.VicinityNews.UI.IconLibrary;

public final class ComposeScreen extends CompositeWidget implements ResultListener, MenuCommandListener, CompletionListener, ImageCallback, DisplayHost, NewsItemListener {
    /**
     * Menu items are matched by reference in onCommand, so these shared instances must be the very
     * ones added to the menu.
     */
    private static NamedFlag editCommand = new NamedFlag("Edit");
    private static NamedFlag removeAttachmentCommand = new NamedFlag("Remove Attachment");
    private static NamedFlag attachImageCommand = new NamedFlag("Attach Image");
    private static NamedFlag attachVoiceCommand = new NamedFlag("Attach Voice Response");
    private static NamedFlag sendCommand = new NamedFlag("Send");

    private PopupMenu menu = null;
    private TextPanel messageField = null;
    private CompositeWidget parentScreen = null;
    private UiCallback displayHolder = null;
    private int screenWidth = 0;
    private int screenHeight = 0;

    private int topBarHeight = 0;

    private Conversation conversation = null;
    private TaskRunner sendTask = null;
    /**
     * Holds the AddConversationRequest used for a hidden conversation; it is created once and
     * reused if send runs again.
     */
    private TaskRunner picker = null;
    /**
     * Progress dialog shown while sending; onComplete and onError dismiss it and set it back to
     * null.
     */
    private MessageDialog sendingDialog = null;
    private StoredMessage draft = null;
    /**
     * The image fields (mime type, url, remote flag) and the voice fields are kept mutually
     * exclusive, because each attach callback clears the other set.
     */
    private boolean imageRemote = false;
    private CompletionListener resultListener = null;
    private String imageMimeType = null;
    private String imageUrl = null;
    private byte[] voiceData = null;
    private String voiceMimeType = null;

    public final Display getDisplay() {
        return this.displayHolder.getDisplay();
    }

    /**
     * Makes the host's displayable current, then asks the host to repaint.
     */
    public final void refresh() {
        Displayable displayable = getDisplayable();
        this.getDisplay().setCurrent(displayable);
        this.displayHolder.refresh2();
    }

    /**
     * Puts the returned text into the message panel and lays the panel out again so the new text
     * fits, then repaints.
     */
    public final void onResult(String text) {
        this.messageField.setText(text);
        this.messageField.layout(true);
        this.displayHolder.refresh2();
    }

    public final void onItemReady(String mimeType, String url, Image image, boolean isVideo, boolean isRemote) {
        Image displayImage;

        // Asks the VM for a garbage collection before the new attachment image is stored.
        Runtime.getRuntime().gc();

        this.imageMimeType = mimeType;
        this.imageUrl = url;
        this.imageRemote = isRemote;
        // Choosing an image drops any voice clip, so only one attachment is ever sent.
        this.voiceData = null;
        this.voiceMimeType = null;

        // if it is a video attachment, load the thumbnail
        // otherwise, just use the image as is
        displayImage = image;

        // Only a local video gets a 50x50 thumbnail loaded from its url. A remote video or any
        // picture keeps the passed image, and so does a local video whose thumbnail fails to load.
        if ((isVideo) && (!this.imageRemote)) {
            displayImage = ResourceLoader.getInstance().loadImage(url, 50, 50);

            if (null == displayImage) {
                displayImage = image;
            }
        }

        this.messageField.setFooterImage(displayImage);
        this.messageField.layout(true);
        this.displayHolder.refresh2();
    }

    public final void onImageLoaded(byte[] imageBytes, String voiceMimeType, Image icon) {
        Image ic;

        // Recorded bytes arrive here, for example from VoiceRecorderScreen on Attach, and are kept
        // as voiceData. The image fields are cleared so the clip is the only attachment.
        this.voiceData = imageBytes;

        new StringBuffer().append("Data size =").append(imageBytes.length).toString();

        this.voiceMimeType = voiceMimeType;
        this.imageMimeType = null;
        this.imageUrl = null;
        this.imageRemote = false;

        ic = icon;

        // without an icon, fall back to a placeholder matching the mime type
        if (icon == null) {
            // A type such as audio/wav picks the audio icon; any other type gets the picture icon.
            if (voiceMimeType.startsWith("audio")) {
                ic = IconLibrary.getAudioIcon();
            } else {
                ic = IconLibrary.getPictureIcon();
            }
        }

        this.messageField.setFooterImage(ic);
        this.messageField.layout(true);
        this.displayHolder.refresh2();
    }

    /**
     * Action 1001 opens the menu when one exists, and action 1002 closes the screen. Any other
     * type is reported as unhandled.
     */
    protected final boolean handleAction(int type) {
        boolean handled = false;

        if (type == 1001) {
            if (null != this.menu) {
                handled = this.menu.show();
            } else {
                handled = false;
            }
        } else if (type == 1002) {
            // Cancelling a hidden conversation deletes it from the store before the screen closes.
            // The cancel is then reported to the result listener as an error.
            if (conversation.isHidden()) {
                ConversationStore.getInstance().deleteConv(conversation);
                handled = this.close();

                if (this.resultListener != null) {
                    this.resultListener.onError("User cancelled!");
                }
            } else {
                handled = this.close();
            }
        }

        return handled;
    }

    /**
     * Detaches from the parent and repaints it, then drops the children and references. After this
     * messageField is null, so a later send builds a draft with empty text. Always returns true,
     * so callers report the action as handled.
     */
    private boolean close() {
        this.parentScreen.removeChild(this);
        this.parentScreen.refresh();
        this.removeAllChildren();
        this.menu = null;
        this.messageField = null;
        this.voiceData = null;

        return true;
    }

    /**
     * Opens a TextInputScreen seeded with the current text, passing this screen in both of its
     * screen arguments.
     */
    private void openTextEditor() {
        TextInputScreen view;

        view = new TextInputScreen(this, "Enter Message", this, this.messageField.getText());
        view.refresh();
    }

    public final void onCommand(NamedFlag cmd) {
        if (cmd == editCommand) {
            this.openTextEditor();
        } else if (cmd == attachImageCommand) {
            Vector preloadImage = null;

            // create a browser canvas to let user pick a picture from the file system
            preloadImage = new Vector();
            // Resource paths of bundled images, handed to the picker as ready-made choices.
            preloadImage.addElement("/icons/preload_images/blue_star.PNG");
            preloadImage.addElement("/icons/preload_images/car.PNG");
            preloadImage.addElement("/icons/preload_images/robot.PNG");
            preloadImage.addElement("/icons/preload_images/flower.PNG");
            preloadImage.addElement("/icons/preload_images/turtle.PNG");
            preloadImage.addElement("/icons/preload_images/happy_sun.PNG");
            preloadImage.addElement("/icons/preload_images/martini.PNG");

            BrowserCanvas picker = BrowserCanvas.create(this, this, 1, SettingsStore.getInstance().isDebugMode(), AppSettings.getInstance().isNokiaS40(), preloadImage);
            picker.refresh();
        } else if (cmd == attachVoiceCommand) {
            // The recorder reports back through onImageLoaded with its recorded bytes and
            // encoding.
            VoiceRecorderScreen recorder = new VoiceRecorderScreen(this.displayHolder, this, this.screenWidth, this.screenHeight, this);
            recorder.refresh();
        } else if (cmd == sendCommand) {
            this.send();
        } else if (removeAttachmentCommand == cmd) {
            // just set both to null
            this.voiceData = null;
            this.voiceMimeType = null;
            this.imageMimeType = null;
            this.imageUrl = null;
            // Clearing the footer image and laying the panel out again removes the attachment
            // thumbnail from view.
            this.messageField.setFooterImage(null);
            this.messageField.layout(true);
            this.displayHolder.refresh2();
        }
    }

    /**
     * Shows the sending dialog and starts one stage of the send. With a hidden conversation this
     * call only registers the conversation, and onComplete calls send again for the message
     * itself.
     */
    private void send() {
        VisibilityListener l;

        TopBar.getInstance().setSelected(this, true);

        // A new dialog is made only when none exists or the old one has been detached. The second
        // send stage therefore reuses the dialog that is still a child instead of stacking
        // another.
        if ((null == this.sendingDialog) || (this.indexOfChild(this.sendingDialog) < 0)) {
            l = new VisibilityListener(this, this);
            this.sendingDialog = new MessageDialog(this.displayHolder, this, l, TopBar.getInstance().getHeight(), this.screenWidth, this.screenHeight, "Sending Message...", null, 272, 268435456, false);
            this.sendingDialog.setConsumeKeys(true);

            // Inserting at the menu's index puts the dialog before the menu in the child list, so
            // the menu stays after it.
            this.insertChild(this.indexOfChild(this.menu), this.sendingDialog);
            this.sendingDialog.refresh();
        }

        if (this.conversation.isHidden()) {
            if (null == this.picker) {
                this.picker = new AddConversationRequest();
            }

            this.picker.execute(this.conversation, this);
        } else {
            // After close messageField is null, so the draft falls back to empty text.
            if (this.messageField != null) {
                this.draft = new StoredMessage(conversation, messageField.getText());
            } else {
                this.draft = new StoredMessage(conversation, "");
            }

            // Voice data and its mime type go onto the draft directly, while an image goes through
            // configure with its url, type and remote flag. The attach callbacks leave at most one
            // of the two set.
            if (null != this.voiceData) {
                this.draft.setData(this.voiceData);
            }

            if (null != this.voiceMimeType) {
                this.draft.setMimeType(this.voiceMimeType);
            }

            if (null != this.imageUrl) {
                this.draft.configure(this.imageUrl, this.imageMimeType, this.imageRemote);
            }

            if (this.sendTask == null) {
                this.sendTask = new MessageRequest();
            }

            ((MessageRequest) this.sendTask).setListener(this.sendingDialog);
            // The sending dialog has just been set as the MessageRequest's listener, and this
            // screen receives the completion through onComplete or onError.
            this.sendTask.execute(this.draft, this);
        }
    }

    /**
     * Any digit, star or pound key opens the text editor, so typing starts editing; otherwise key
     * type 8 sends. The key code is checked first, so a digit key never sends, even when its type
     * is 8.
     */
    protected final boolean handleKeyDown(int type, int keyCode) {
        boolean handled;

        handled = false;

        switch (keyCode) {
        case Canvas.KEY_NUM0:
        case Canvas.KEY_NUM1:
        case Canvas.KEY_NUM2:
        case Canvas.KEY_NUM3:
        case Canvas.KEY_NUM4:
        case Canvas.KEY_NUM5:
        case Canvas.KEY_NUM6:
        case Canvas.KEY_NUM7:
        case Canvas.KEY_NUM8:
        case Canvas.KEY_NUM9:
        case Canvas.KEY_STAR:
        case Canvas.KEY_POUND:
            this.openTextEditor();
            handled = true;

            break;

        default:

            switch (type) {
            case 8:
                this.send();
                handled = true;

                break;

            default:
                handled = false;

                break;
            }
        }

        return handled;
    }

    /**
     * While the menu exists, key releases are consumed only when it is hidden and are passed on
     * while it is shown. After close the menu is null and nothing is consumed.
     */
    protected final boolean handleKeyUp(int type, int keyCode) {
        if (null != this.menu) {
            return this.menu.isVisible() ? false : true;
        }

        return false;
    }

    /**
     * Builds the menu and the message panel and adds itself to parentScreen at once; close undoes
     * that attachment.
     */
    public ComposeScreen(UiCallback displayHolder, CompositeWidget parentScreen, int screenWidth, int screenHeight, Conversation conversation, CompletionListener resultListener) {
        this.parentScreen = parentScreen;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.displayHolder = displayHolder;
        this.conversation = conversation;
        this.resultListener = resultListener;

        this.menu = new PopupMenu(screenWidth, screenHeight);
        this.menu.addItem(sendCommand);
        this.menu.addItem(editCommand);
        this.menu.addItem(attachImageCommand);

        // Attach Voice Response is offered only when the system property supports.audio.capture,
        // once trimmed, equals true. A missing property or any other value leaves the item out.
        String supportAudioCapture = java.lang.System.getProperty("supports.audio.capture");
        new StringBuffer().append("supports.audio.capture = ").append(supportAudioCapture).toString();

        if ((supportAudioCapture != null) && supportAudioCapture.trim().equals("true")) {
            this.menu.addItem(attachVoiceCommand);
        }

        this.menu.addItem(removeAttachmentCommand);
        this.menu.setListener(this);

        // message text field in the lower third of the screen
        this.messageField = new TextPanel(10, ((2 * this.screenHeight) / 3), (this.screenWidth - 20), (this.screenHeight / 3), null, "", null);

        // The panel is added before the menu, so the menu comes later in the child list. On a
        // 240x320 screen the panel sits at x 10, y 213, and is 220 wide and 106 high.
        this.addChild(this.messageField);

        this.addChild(this.menu);

        this.parentScreen.addChild(this);

        // Cached for paint and for the failure dialog built in onError.
        this.topBarHeight = TopBar.getInstance().getHeight();
    }

    /**
     * Tiles the dark background below the top bar, then draws a filled label bar reading Enter
     * Message directly above the message panel. With a 320-pixel height and a 14-pixel font, the
     * bar spans y 197 to 213 and the text top sits at 198.
     */
    public final void paint(javax.microedition.lcdui.Graphics g) {
        Image image;
        Font font;

        image = IconLibrary.getBackgroundDarkIcon();

        MessageDialog.tileBackground(this.screenWidth, this.screenHeight, 0, this.topBarHeight, image, g);
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setColor(255, 189, 16);
        g.fillRect(10, ((2 * this.screenHeight) / 3) - font.getHeight() - 2, this.screenWidth - 20, font.getHeight() + 2);
        g.setColor(0, 0, 0);
        g.setFont(font);
        g.drawString("Enter Message", this.screenWidth / 2, ((2 * this.screenHeight) / 3) - font.getHeight() - 1, Graphics.TOP | Graphics.HCENTER);

    }

    public final Displayable getDisplayable() {
        return this.displayHolder.getDisplayable();
    }

    /**
     * Runs once per send stage. For a hidden conversation it ends registration: the conversation
     * is flagged, unhidden, stored and added to the store, and send runs again to post the
     * message. Otherwise the draft has gone out: it is touched, completed and added with a fresh
     * conversation timestamp, then the dialog is dismissed, the listener told and the screen
     * closed.
     */
    public final void onComplete() {
        TopBar.getInstance().setSelected(this, false);

        // The hidden check must come first, because setHidden(false) below makes the next
        // onComplete take the message branch.
        if (this.conversation.isHidden()) {
            this.conversation.setFlagged(true);
            this.conversation.setHidden(false);
            this.conversation.store();

            ConversationStore.getInstance().addConv(conversation);
            this.send();
        } else {
            this.draft.touch();
            this.draft.complete();
            this.conversation.updateTimestamp(DisplayDate.currentTimeMillis());
            this.conversation.addMessage(this.draft);
            this.sendingDialog.dismiss();
            this.sendingDialog = null;

            if (this.resultListener != null) {
                this.resultListener.onComplete();
            }

            this.close();
        }
    }

    /**
     * A failure on a hidden conversation deletes it and closes the screen before passing the
     * message on. A failure on a visible conversation keeps the screen and its text, with a dialog
     * showing the reason on top.
     */
    public final void onError(String errorMessage) {
        TopBar.getInstance().setSelected(this, false);
        this.sendingDialog.dismiss();
        this.sendingDialog = null;

        if (this.conversation.isHidden()) {
            ConversationStore.getInstance().deleteConv(conversation);
            this.close();

            if (this.resultListener != null) {
                this.resultListener.onError(errorMessage);
            }
        } else {
            MessageDialog dialog = new MessageDialog(this.displayHolder, this, null, topBarHeight, this.screenWidth, this.screenHeight, new StringBuffer().append("Failed to send msg. Reason: ").append(errorMessage).toString(), null, 1, 268435456, true);

            dialog.refresh();
        }
    }

    /**
     * Package-level access to the screen's MessageRequest, which stays null until the first
     * message send.
     */
    static TaskRunner getSendTask(ComposeScreen screen) {
        return screen.sendTask;
    }
}
