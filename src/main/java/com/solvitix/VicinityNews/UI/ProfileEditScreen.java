/*
 * Edits a user's online profile on a form and submits it as a UserProfile through a
 * ProfileUpdateTask, with a progress MessageDialog attached to the coordinator widget. One
 * constructor prefills the form from an existing profile. The other is used right after
 * registration, with defaults and a notice at the top. Both build the same layout in initForm.
 * Item commands open the interests, categories and media pickers. The pickers report back through
 * onItemReady and onImageLoaded, or through the package accessors at the end, which also serve the
 * update listeners. photoIndex tracks where the profile picture's ImageItem sits, and every insert
 * and delete of that item must keep it correct.
 */
package com.solvitix.VicinityNews.UI;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import unnamed.AlertDialog;
import unnamed.AppSettings;
import unnamed.BrowserCanvas;
import unnamed.CompositeWidget;
import unnamed.MessageDialog;
import unnamed.DisplayDate;
import unnamed.DisplayHost;
import unnamed.MimeTypes;
import unnamed.NewsItemListener;
import unnamed.ProfileUpdateTask;
import unnamed.ResourceLoader;
import unnamed.SettingsStore;
import unnamed.TopBar;
import unnamed.UiCallback;
import unnamed.UserAccount;
import unnamed.UserProfile;

public final class ProfileEditScreen extends unnamed.Screen implements CommandListener, ItemCommandListener, NewsItemListener {

    /**
     * Cancel and both Back commands share type 7 (Command.EXIT) and priority 1. They are told
     * apart only by object identity, so they must stay distinct instances.
     */
    private static final Command cancelCommand = new Command("Cancel", 7, 1);

    /**
     * Not added to this form. It is handed to the selection forms through getListBackCommand.
     */
    private static final Command listBackCommand = new Command("Back", 7, 1);

    private static final Command backCommand = new Command("Back", 7, 1);

    /**
     * Type 8 is Command.ITEM. It is handed out through getListSelectCommand.
     */
    private static final Command listSelectCommand = new Command("Select", 8, 1);

    /**
     * Type 4 is Command.OK.
     */
    private static final Command submitCommand = new Command("Submit", 4, 1);

    /**
     * Both Change commands carry the same label. commandAction(Command, Item) tells interests from
     * categories only by instance, so they must stay separate objects.
     */
    private static final Command changeInterestsCommand = new Command("Change", 8, 1);

    private static final Command changeCategoriesCommand = new Command("Change", 8, 1);

    /**
     * The three attach commands all lead to openPhotoPicker. Only attachImageCommand is bound to
     * an item in initForm.
     */
    private static final Command attachImageCommand = new Command("Attach Image", 8, 1);

    private static final Command attachVideoCommand = new Command("Attach Video", 8, 1);

    private static final Command attachAudioCommand = new Command("Attach Audio", 8, 1);

    private Form profileForm;

    private TextField userNameField;

    private TextField ageField;

    private TextField introField;

    private TextField emailField;

    private ChoiceGroup genderGroup;

    private StringItem interestsItem;

    /**
     * Category ids in the form given to UserProfile.formatCategoryNames, such as "0,1,2,3,4,5,6"
     * for a new user. The categories picker replaces them through setCategoryIds.
     */
    private String categoryIds;

    private StringItem categoriesItem;

    private StringItem photoItem;

    private ChoiceGroup notificationGroup;

    /**
     * Form index of the photo slot. It starts as the index of photoItem, and a picture's ImageItem
     * is inserted at this index, so photoItem then sits one place lower.
     */
    private int photoIndex = -1;

    private String userName = "";

    /**
     * Name of the picked media file. MimeTypes uses it to derive photoFormat, and onImageLoaded
     * clears it.
     */
    private String mediaFileName = null;

    /**
     * Local path of the photo, sent as setPhotoPath. It is cleared when raw bytes arrive from
     * onImageLoaded.
     */
    private String mediaPath = null;

    private CompositeWidget coordinator;

    /**
     * Raw picture bytes. Only onImageLoaded sets them, and onItemReady drops them again.
     */
    private byte[] photoData = null;

    private String photoFormat = "";

    private Image photo = null;

    /**
     * Built fresh on each valid Submit and read by the update listener through getProfile.
     */
    private UserProfile profile = null;

    /**
     * True when the photo is one of the bundled pictures: it is sent as its path, not uploaded.
     */
    private boolean preloadedImage = false;

    private ProfileUpdateTask updateTask = null;

    private MessageDialog updateDialog = null;

    private DisplayHost parentHost;

    private UiCallback navigator;

    /**
     * Width and height are passed to the update MessageDialog and are exposed to the listeners
     * through getDialogWidth and getDialogHeight.
     */
    private int width;

    private int height;

    /**
     * Offered by the interests selection form through getInterestOptions.
     */
    private static final String[] INTEREST_OPTIONS = {"Art", "Cars", "Computer / video games", "Fashion", "Fishing", "Food", "Music", "Photography", "Sports", "Theatre", "Travel", "Movies", "TV"};

    /**
     * Builds the editor for an existing profile. Fields are filled from the profile getters as
     * they are named, for example the Age field from getAge and the intro from getAboutMe, so
     * the same pairing must be kept on submit.
     */
    public ProfileEditScreen(DisplayHost displayHost, CompositeWidget coordinator, UserProfile profile, DisplayHost parent, UiCallback navigator, int width, int height) {
        super(displayHost);
        // With a null profile, userName stays "" and every field keeps its initForm default.
        if (null != profile) {
            this.userName = profile.getAlias();
        }
        initForm(coordinator, parent, navigator, width, height);
        if (null != profile) {
            this.userNameField.setString(profile.getAlias());
            this.ageField.setString(profile.getAge());
            // Gender and message-acceptance are stored as indexes into UserProfile.GENDER_OPTIONS
            // and YES_NO_OPTIONS, the same arrays the choice groups are built from.
            this.genderGroup.setSelectedIndex(profile.getGenderIndex(), true);
            this.notificationGroup.setSelectedIndex(profile.getAcceptsMessagesIndex(), true);
            this.introField.setString(profile.getAboutMe());
            this.emailField.setString(UserAccount.getInstance().getEmail());
            // An empty interests string shows the placeholder text, and that text is what Submit
            // later reads back.
            if (profile.getInterests().length() == 0) {
                this.interestsItem.setText("[Not Selected]");
            } else {
                this.interestsItem.setText(profile.getInterests());
            }
            this.categoryIds = profile.getCategoryIds();
            this.categoriesItem.setText(UserProfile.formatCategoryNames(this.categoryIds));
            this.photoFormat = profile.getImageMimeType();
            // A sticker is kept as its local path, so submitting unchanged does not point the
            // photo at an upload that never happened.
            if (profile.getImageUrl().startsWith("$$LOCAL_IMAGE$$")) {
                this.mediaPath = profile.getImageUrl().substring("$$LOCAL_IMAGE$$".length());
                this.preloadedImage = true;
            }
            if (null != profile.getPhoto()) {
                // Inserting at photoIndex pushes photoItem one slot down, so photoIndex now points
                // at this ImageItem. That is what onItemReady and onImageLoaded test for before
                // they replace it.
                this.profileForm.insert(this.photoIndex, new ImageItem("Profile Photo:", profile.getPhoto(), 771, ""));
                this.photo = profile.getPhoto();
                // The ImageItem carries the "Profile Photo:" label, so photoItem drops its own.
                this.photoItem.setLabel(null);
                this.photoItem.setText("Image Attached");
            }
        }
    }

    /**
     * Used after registration. It fills only the user name and email, and selects every default
     * category.
     */
    public ProfileEditScreen(DisplayHost displayHost, CompositeWidget coordinator, String userName, DisplayHost parent, UiCallback navigator, int width, int height) {
        super(displayHost);
        this.userName = userName;
        initForm(coordinator, parent, navigator, width, height);
        this.userNameField.setString(this.userName);
        this.emailField.setString(UserAccount.getInstance().getEmail());
        this.categoryIds = "0,1,2,3,4,5,6";
        this.categoriesItem.setText(UserProfile.formatCategoryNames(this.categoryIds));
        this.interestsItem.setText("[Not Selected]");
        // Inserting the notice at index 0 shifts every item down by one, so photoIndex must
        // follow. photoItem is appended ninth (index 8), and after the insert it sits at 9.
        this.profileForm.insert(0, new StringItem(null, "Successfully registered. Please create your online profile."));
        this.photoIndex++;
    }

    /**
     * Sets the shared fields, then appends the items in a fixed order. photoIndex is read from the
     * append of photoItem, so adding items before it changes that index.
     */
    private void initForm(CompositeWidget coordinator, DisplayHost parent, UiCallback navigator, int width, int height) {
        this.parentHost = parent;
        this.navigator = navigator;
        this.width = width;
        this.height = height;
        this.coordinator = coordinator;
        this.mediaFileName = "";
        this.profileForm = new Form("Edit Profile");
        // 131072 is TextField.NON_PREDICTIVE.
        this.userNameField = new TextField("User Name", "", 32, 131072);
        this.profileForm.append(this.userNameField);
        // Constraint 2 is TextField.NUMERIC. With a maximum size of 3 the age is at most three
        // digits.
        this.ageField = new TextField("Age", "", 3, 2);
        this.profileForm.append(this.ageField);
        // Type 1 is Choice.EXCLUSIVE, so exactly one gender is selected.
        this.genderGroup = new ChoiceGroup("Gender", 1, UserProfile.GENDER_OPTIONS, null);
        this.profileForm.append(this.genderGroup);
        this.introField = new TextField("Brief intro about yourself", "", 1000, 0);
        this.profileForm.append(this.introField);
        this.interestsItem = new StringItem(null, "[Not Selected]");
        this.interestsItem.setLabel("Your interests:");
        // Layout 1 is Item.LAYOUT_LEFT. The default command makes selecting the item fire
        // changeInterestsCommand into commandAction(Command, Item).
        this.interestsItem.setLayout(1);
        this.interestsItem.setDefaultCommand(changeInterestsCommand);
        this.interestsItem.setItemCommandListener(this);
        this.profileForm.append(this.interestsItem);
        this.categoriesItem = new StringItem(null, "");
        this.categoriesItem.setLabel("Categories (*):");
        this.categoriesItem.setLayout(1);
        this.categoriesItem.setDefaultCommand(changeCategoriesCommand);
        this.categoriesItem.setItemCommandListener(this);
        this.profileForm.append(this.categoriesItem);
        this.emailField = new TextField("Email(*):", "", 1000, 0);
        this.profileForm.append(this.emailField);
        this.notificationGroup = new ChoiceGroup("Email Notification on new messages(*):", 1, UserProfile.YES_NO_OPTIONS, null);
        this.profileForm.append(this.notificationGroup);
        this.profileForm.setCommandListener(this);
        this.profileForm.addCommand(cancelCommand);
        this.profileForm.addCommand(submitCommand);
        Object media = null;
        String videoCapture = System.getProperty("supports.video.capture");
        new StringBuffer().append("supports.video.capture=").append(videoCapture).append(";").toString();
        this.photoItem = new StringItem("Profile Photo:", "[No Media file attached]");
        // Layout 256 is Item.LAYOUT_NEWLINE_BEFORE.
        this.photoItem.setLayout(256);
        // Form.append returns the new item's index, which becomes the photo slot.
        this.photoIndex = this.profileForm.append(this.photoItem);
        // Appearance 2 is Item.BUTTON, and layout 3 below is Item.LAYOUT_CENTER.
        StringItem inputMedia = new StringItem(null, "Attach Image", 2);
        inputMedia.setDefaultCommand(attachImageCommand);
        inputMedia.setItemCommandListener(this);
        inputMedia.setLayout(3);
        this.profileForm.append(inputMedia);
        this.profileForm.append(" * Mandatory field. not shown to public.");
    }

    public final void refresh() {
        super.refresh();
    }

    /**
     * Cancel goes back to the parent and then drops the form. Back redisplays this screen. Submit
     * validates the intro and email, then builds and sends the profile.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == cancelCommand) {
            getParent().refresh();
            // releaseForm nulls profileForm, so after Cancel getDisplayable returns null and this
            // instance must not be shown again.
            releaseForm();
        } else if (c == backCommand) {
            super.refresh();
        } else if (c == submitCommand) {
            boolean valid = true;
            // Codes 96 and 124 are '`' and '|'.
            if (this.introField.getString().indexOf(96) >= 0 || this.introField.getString().indexOf(124) >= 0) {
                new AlertDialog(this, "Error", "Alias field can not contain \"" + String.valueOf('`') + "\" or \"" + String.valueOf('|') + "\" letters").show();
                valid = false;
            } else if (this.emailField.getString().length() == 0 || this.emailField.getString().indexOf(96) >= 0 || this.emailField.getString().indexOf(124) >= 0) {
                new AlertDialog(this, "Error", "Please enter a valid email address").show();
                valid = false;
            }
            if (valid) {
                this.profile = new UserProfile();
                // The alias is taken from the account, not from userNameField, so text typed in
                // User Name does not reach the submitted profile.
                this.profile.setAlias(UserAccount.getInstance().getAlias());
                // The email goes to the shared account rather than into the profile.
                UserAccount.getInstance().setEmail(this.emailField.getString());
                this.profile.setAboutMe(this.introField.getString());
                this.profile.setAge(this.ageField.getString());
                // The interests are read from the item's text, so an untouched item submits the
                // placeholder "[Not Selected]".
                this.profile.setInterests(this.interestsItem.getText());
                this.profile.setCategoryIds(this.categoryIds);
                this.profile.setGenderIndex(this.genderGroup.getSelectedIndex());
                this.profile.setAcceptsMessagesIndex(this.notificationGroup.getSelectedIndex());
                // Member-since is derived from the account's user id by DisplayDate, not entered
                // on the form.
                this.profile.setMemberSince(new DisplayDate(UserAccount.getInstance().getUserId()).formatDate());
                // Path, bytes, MIME type, image and preloaded flag are copied as the last picker
                // left them. onItemReady and onImageLoaded each clear the fields the other sets.
                this.profile.setPhotoPath(this.mediaPath);
                this.profile.setPhotoData(this.photoData);
                this.profile.setImageMimeType(this.photoFormat);
                this.profile.setPhoto(this.photo);
                this.profile.setPreloadedImage(this.preloadedImage);
                this.updateTask = new ProfileUpdateTask();
                // The done listener gets this screen and the coordinator. The cancel listener gets
                // this screen, from which it can reach updateTask and updateDialog through the
                // accessors.
                ProfileUpdateListener doneListener = new ProfileUpdateListener(this, this.coordinator);
                UpdateCancelListener callback = new UpdateCancelListener(this);
                MessageDialog dialog = new MessageDialog(this.navigator, this.coordinator, callback, TopBar.getInstance().getHeight(), this.width, this.height, "Updating ...", null, 272, 268435456, false);
                this.updateDialog = dialog;
                // The dialog is attached to the task, made to consume keys, added to the
                // coordinator and refreshed before execute is called, so it is already on screen
                // when the update starts.
                this.updateTask.setDialog(this.updateDialog);
                this.updateDialog.setConsumeKeys(true);
                this.coordinator.addChild(this.updateDialog);
                this.updateDialog.refresh();
                this.updateTask.execute(this.profile, doneListener);
            }
        }
    }

    /**
     * Media commands all open the same picker. The interests and categories commands open their
     * selection screens with the current value, passing this screen as both host and parent.
     */
    public final void commandAction(Command c, Item item) {
        if (c == attachImageCommand) {
            openPhotoPicker();
        } else if (c == attachAudioCommand) {
            openPhotoPicker();
        } else if (c == attachVideoCommand) {
            openPhotoPicker();
        } else if (c == changeInterestsCommand) {
            new InterestsSelectionForm(this, this, this.interestsItem.getText()).refresh();
        } else if (c == changeCategoriesCommand) {
            new ScoopCategoriesScreen(this, this, this.categoryIds).refresh();
        }
    }

    /**
     * Requesting garbage collection right after dropping the form frees it sooner on
     * memory-limited devices.
     */
    private void releaseForm() {
        this.profileForm = null;
        Runtime.getRuntime().gc();
    }

    /**
     * The seven bundled sticker images are listed by resource path. The debug and Nokia S40 flags
     * are read from the settings singletons on every call.
     */
    private void openPhotoPicker() {
        Vector stickers = new Vector();
        stickers.addElement("/icons/preload_images/blue_star.PNG");
        stickers.addElement("/icons/preload_images/car.PNG");
        stickers.addElement("/icons/preload_images/robot.PNG");
        stickers.addElement("/icons/preload_images/flower.PNG");
        stickers.addElement("/icons/preload_images/turtle.PNG");
        stickers.addElement("/icons/preload_images/happy_sun.PNG");
        stickers.addElement("/icons/preload_images/martini.PNG");
        BrowserCanvas f = BrowserCanvas.create(this, this, 1, SettingsStore.getInstance().isDebugMode(), AppSettings.getInstance().isNokiaS40(), stickers);
        f.refresh();
    }

    public final Displayable getDisplayable() {
        return this.profileForm;
    }

    /**
     * Handles a media item picked from the browser. When a photo was shown, its ImageItem at
     * photoIndex is removed before the new one is inserted. Any raw photo bytes are dropped, so
     * only the media path is submitted.
     */
    public final void onItemReady(String itemName, String path, Image icon, boolean isImage, boolean preloaded) {
        // Only an ImageItem in the photo slot is removed. If the slot still holds photoItem,
        // nothing is deleted and the new ImageItem is inserted above it.
        if (this.profileForm.get(this.photoIndex) instanceof ImageItem) {
            this.profileForm.delete(this.photoIndex);
        }
        this.photo = null;
        this.photo = icon;
        Runtime.getRuntime().gc();
        this.photoData = null;
        this.mediaFileName = itemName;
        this.mediaPath = path;
        this.preloadedImage = preloaded;
        // The MIME type is derived from the item name.
        this.photoFormat = MimeTypes.getInstance().getMimeType(this.mediaFileName);
        if (isImage) {
            // For an image, a 170×170 picture is loaded from its path. If that fails, the supplied
            // icon is kept.
            this.photo = ResourceLoader.getInstance().loadImage(path, 170, 170);
            if (null == this.photo) {
                this.photo = icon;
            }
        }
        // Layout 771 is LAYOUT_CENTER, LAYOUT_NEWLINE_BEFORE and LAYOUT_NEWLINE_AFTER combined,
        // which puts the picture on its own centered line.
        this.profileForm.insert(this.photoIndex, new ImageItem("Profile Photo:", this.photo, 771, itemName));
        this.photoItem.setText("Media file: " + this.mediaFileName);
        this.photoItem.setLabel(null);
    }

    /**
     * A null byte array leaves the form and every photo field unchanged.
     */
    public final void onImageLoaded(byte[] photocode, String format, Image photo) {
        if (null != photocode) {
            if (this.profileForm.get(this.photoIndex) instanceof ImageItem) {
                // The ImageItem inserted before (even one without an image) is replaced; the
                // photo label below it stays.
                this.profileForm.delete(this.photoIndex);
            }
            // Clearing the name, path and preloaded flag makes the raw bytes the photo that Submit
            // sends.
            this.mediaFileName = null;
            this.mediaPath = null;
            this.preloadedImage = false;
            this.photoData = photocode;
            this.photoFormat = format;
            this.photo = null;
            Runtime.getRuntime().gc();
            // With no decoded image the ImageItem is inserted with a null image, while the bytes
            // and format are still kept.
            if (photo != null) {
                this.photo = photo;
            }
            this.profileForm.insert(this.photoIndex, new ImageItem("Profile Photo:", this.photo, 771, "New Picture"));
            this.photoItem.setText("Media file: New Picture");
            this.photoItem.setLabel(null);
        }
    }

    // Accessors used by the selection forms and update listeners.
    static Command getListBackCommand() {
        return listBackCommand;
    }

    static Command getListSelectCommand() {
        return listSelectCommand;
    }

    static String[] getInterestOptions() {
        return INTEREST_OPTIONS;
    }

    static StringItem getInterestsItem(ProfileEditScreen screen) {
        return screen.interestsItem;
    }

    /**
     * Returns the value it stored, so a caller can assign and use it in one expression.
     */
    static String setCategoryIds(ProfileEditScreen screen, String categories) {
        screen.categoryIds = categories;
        return categories;
    }

    static String getCategoryIds(ProfileEditScreen screen) {
        return screen.categoryIds;
    }

    static StringItem getCategoriesItem(ProfileEditScreen screen) {
        return screen.categoriesItem;
    }

    static UiCallback getNavigator(ProfileEditScreen screen) {
        return screen.navigator;
    }

    static int getDialogWidth(ProfileEditScreen screen) {
        return screen.width;
    }

    static int getDialogHeight(ProfileEditScreen screen) {
        return screen.height;
    }

    static UserProfile getProfile(ProfileEditScreen screen) {
        return screen.profile;
    }

    static MessageDialog getUpdateDialog(ProfileEditScreen screen) {
        return screen.updateDialog;
    }

    /**
     * Gives the update listeners the same form release that Cancel performs.
     */
    static void releaseFormOf(ProfileEditScreen screen) {
        screen.releaseForm();
    }

    static DisplayHost getParentHost(ProfileEditScreen screen) {
        return screen.parentHost;
    }

    static ProfileUpdateTask getUpdateTask(ProfileEditScreen screen) {
        return screen.updateTask;
    }
}
