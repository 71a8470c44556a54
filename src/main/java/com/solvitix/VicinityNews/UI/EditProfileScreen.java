/*
 * Shows one user profile as labelled lines in a text panel under an orange title band, with a
 * popup menu whose items depend on the mode the constructor sets. refresh makes the screen current
 * and attaches it to the parent widget. In mode 1 it then starts a ProfileRequest download by
 * alias; in modes 2 and 3 it fills the panel at once. Menu commands do one of three things: add
 * the alias to the address book, hand the profile to ProfileEditScreen, or start a
 * ProfileUpdateTask behind a progress dialog. Most exits call dismiss and then refresh returnTo
 * when it is set, or else the parent widget.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AddressBookStore;
import unnamed.MenuCommandListener;
import unnamed.CompositeWidget;
import unnamed.DisplayHost;
import unnamed.MessageDialog;
import unnamed.NamedFlag;
import unnamed.ProfileRequest;
import unnamed.ProfileUpdateTask;
import unnamed.PopupMenu;
import unnamed.TaskRunner;
import unnamed.TextPanel;
import unnamed.TopBar;
import unnamed.UiCallback;
import unnamed.UserAccount;
import unnamed.UserProfile;

public final class EditProfileScreen
  extends CompositeWidget
  implements MenuCommandListener, DisplayHost
{
  private PopupMenu menu = null;
  private TextPanel profileFields = null;
  private CompositeWidget parentScreen = null;
  private UiCallback navigator = null;
  private ProfileUpdateTask uploadTask = null;
  /**
   * Progress dialog for a profile upload; it is created only on Submit, so it stays null until
   * then.
   */
  private MessageDialog progressScreen;
  private int width = 0;
  private int height = 0;
  private int titleHeight = 0;
  private Font titleFont = null;
  private UserProfile profile = null;
  private String profileName = null;
  /**
   * Mode 1 downloads another user's profile by alias, 2 shows the account's own profile, and 3
   * fills the panel from the profile already held. Both constructors overwrite the default.
   */
  private int mode = 1;
  
  /**
   * Refreshed on leaving when non-null; otherwise parentScreen is refreshed instead.
   */
  private DisplayHost returnTo;
  /**
   * Not used for display here; it is passed on to ProfileEditScreen and exposed through
   * getProfileListener.
   */
  private DisplayHost profileListener;
  private String title = "Profile";
  /**
   * Shared menu flags; onCommand compares them by reference, so only these instances trigger their
   * actions.
   */
  private static NamedFlag PLAY_GREETING = new NamedFlag("Play Greeting");
  
  static {
    new NamedFlag("Send Message");
  }
  private static NamedFlag ADD_CONTACT = new NamedFlag("Add to Contacts");
  private static NamedFlag EDIT_COMMAND = new NamedFlag("Edit");
  private static NamedFlag SUBMIT_COMMAND = new NamedFlag("Submit");
  
  /**
   * Own-profile variant: mode 2, an Edit menu item and a fixed title. init must run first because
   * it creates the menu that addItem uses.
   */
  public EditProfileScreen(UiCallback displayService, CompositeWidget parentScreen, int width, int height, DisplayHost returnScreen, DisplayHost profileListener) {
    init(displayService, parentScreen, width, height, returnScreen, profileListener);
    this.mode = 2;
    
    this.menu.addItem(EDIT_COMMAND);
    this.title = "Your Profile";
  }
  
  /**
   * Variant for another user's profile, looked up by name: mode 1 downloads it on refresh, and the
   * menu offers Add to Contacts. A name of "x" gives the title "x's Profile".
   */
  public EditProfileScreen(UiCallback displayService, CompositeWidget parentScreen, int width, int height, DisplayHost returnScreen, DisplayHost profileListener, String profileName) {
    init(displayService, parentScreen, width, height, returnScreen, profileListener);
    this.profileName = profileName;
    this.mode = 1;
    this.menu.addItem(ADD_CONTACT);
    this.title = (profileName + "'s Profile");
  }
  
  private void init(UiCallback displayService, CompositeWidget parentScreen, int width, int height, DisplayHost returnScreen, DisplayHost profileListener)
  {
    this.parentScreen = parentScreen;
    this.width = width;
    this.height = height;
    this.navigator = displayService;
    this.returnTo = returnScreen;
    this.profileListener = profileListener;
    // The title font also sets the panel's top offset and height below, so it must be fetched
    // before the panel is built.
    this.titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    
    this.menu = new PopupMenu(width, height);
    this.menu.setListener(this);
    // The panel sits 10 px inside each side and starts just under the title band. Example: width
    // 240, height 320, bar height 20 and font height 14 give x 10, y 46, width 220 and height 264,
    // so it ends at 310 and leaves a 10 px bottom margin.
    this.profileFields = new TextPanel(10, TopBar.getInstance().getHeight() + 10 + this.titleFont.getHeight() + 2, this.width - 20, this.height - TopBar.getInstance().getHeight() - this.titleFont.getHeight() - 2 - 20, null, "", null);
    
    addChild(this.profileFields);
    addChild(this.menu);
    
    this.titleHeight = TopBar.getInstance().getHeight();
  }
  
  public final void refresh() {
    // Makes the navigator's shared Displayable current and clears its busy state before the screen
    // is attached to the parent.
    getDisplay().setCurrent(getDisplayable());
    this.navigator.setBusy(false);
    this.parentScreen.addChild(this);
    if (this.mode == 1) {
      this.profile = new UserProfile();
      this.profile.setAlias(this.profileName);
      // Mode 1 starts with a profile that holds only the alias, and the listener is given to the
      // request. The panel stays empty here until populateFields runs; showProfile lets other
      // classes in the package trigger it.
      TaskRunner task = new ProfileRequest();
      ProfileDownloadTask downloadListener = new ProfileDownloadTask(this, this);
      TopBar.getInstance().setSelected(downloadListener, true);
      task.execute(this.profile, downloadListener);
    }
    else if (this.mode == 3) {
      populateFields();
    }
    else if (this.mode == 2) {
      // The alias comes from the account, which is the value the private-fields check in
      // populateFields compares it against.
      this.profile = UserProfile.create();
      this.profile.setAlias(UserAccount.getInstance().getAlias());
      
      populateFields();
    }
    // Runs on every path, including mode 1, where the panel is still empty at this point.
    this.navigator.refresh2();
  }
  

  /**
   * Appends label and value lines for the current profile, picks the footer picture and lays out
   * the panel. It does nothing without a profile or after dismiss, because dismiss sets
   * profileFields to null.
   */
  private void populateFields()
  {
    if ((this.profile != null) && (this.profileFields != null)) {
      Font nameFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
      Font valueFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      
      this.profileFields.addLine("User Name:", nameFont, 0);
      this.profileFields.addLine(this.profile.getAlias(), valueFont, 255);
      
      this.profileFields.addLine("Age:", nameFont, 0);
      this.profileFields.addLine(this.profile.getAge(), valueFont, 255);
      
      this.profileFields.addLine("Gender:", nameFont, 0);
      this.profileFields.addLine(this.profile.getGenderName(), valueFont, 255);
      
      this.profileFields.addLine("About Me:", nameFont, 0);
      this.profileFields.addLine(this.profile.getAboutMe(), valueFont, 255);
      
      this.profileFields.addLine("My Interests:", nameFont, 0);
      this.profileFields.addLine(this.profile.getInterests(), valueFont, 255);
      

      this.profileFields.addLine("Member Since:", nameFont, 0);
      this.profileFields.addLine(this.profile.getMemberSince(), valueFont, 255);
      
      // The private fields appear only in mode 2, and only when the profile alias matches the account alias
      // ignoring case and surrounding spaces.
      if ((this.profile.getAlias().trim().toLowerCase().equals(UserAccount.getInstance().getAlias().trim().toLowerCase())) && (this.mode == 2))
      {
        this.profileFields.addLine("Email( not visible to public):", nameFont, 0);
        this.profileFields.addLine(UserAccount.getInstance().getEmail(), valueFont, 255);
        
        this.profileFields.addLine("Email Notification( not visible to public):", nameFont, 0);
        this.profileFields.addLine(this.profile.getAcceptsMessagesText(), valueFont, 255);
        
        this.profileFields.addLine("Categories( not visible to public):", nameFont, 0);
        this.profileFields.addLine(this.profile.getCategoryNames(), valueFont, 255);
      }
      
      // The default picture is set first, so a picture always shows even when neither a photo nor
      // an image URL is present.
      this.profileFields.setFooterImage(IconLibrary.getDefaultProfilePicture());
      if (this.profile.getPhoto() != null) {
        this.profileFields.setFooterImage(this.profile.getPhoto());
      } else if ((this.profile.getImageUrl() != null) && (this.profile.getImageUrl().trim().length() > 0))
      {
        // An image URL of "$$LOCAL_IMAGE$$/img/a.png" loads the local path "/img/a.png".
        // Any other non-empty value is fetched on a background thread instead.
        if (this.profile.getImageUrl().startsWith("$$LOCAL_IMAGE$$")) {
          int startIndex = "$$LOCAL_IMAGE$$".length();
          String p_preloadPath = this.profile.getImageUrl().substring(startIndex);
          

          String logLine = "p_preloadPath =" + p_preloadPath;
          
          Image bgImg = null;
          bgImg = IconLibrary.loadImage(p_preloadPath);
          if (bgImg == null) {
            // A local image that fails to load falls back to the generic picture icon. Storing it
            // with setPhoto makes a later populateFields take the getPhoto branch instead of
            // loading again.
            bgImg = IconLibrary.getPictureIcon();
          }
          this.profileFields.setFooterImage(bgImg);
          this.profile.setPhoto(bgImg);
        }
        else {
          // The loader thread receives this screen; until it acts, the default picture set above
          // stays in place.
          ImageLoaderThread imageLoader = new ImageLoaderThread(this);
          imageLoader.start();
        }
      }
      // Layout runs once, after every line and the footer image are in place.
      this.profileFields.layout(true);
      this.navigator.refresh2();
    }
  }
  

  /**
   * Action 1001 opens the popup menu unless dismiss has already cleared it; 1002 dismisses and
   * goes back. Any other ID returns false, so it counts as unhandled.
   */
  protected final boolean handleAction(int actionID)
  {
    boolean handled = false;
    if (actionID == 1001) {
      if (null != this.menu) {
        handled = this.menu.show();
      }
    }
    else if (actionID == 1002) {
      // dismiss runs before the refresh, so this screen is already detached when the previous one
      // redraws.
      handled = dismiss();
      if (null != this.returnTo) {
        this.returnTo.refresh();
      } else
        this.parentScreen.refresh();
    }
    return handled;
  }
  

  /**
   * After this, menu and profileFields are null, so callers must not use them. Always
   * returns true.
   */
  private boolean dismiss()
  {
    this.parentScreen.removeChild(this);
    removeAllChildren();
    this.menu = null;
    this.profileFields = null;
    
    return true;
  }
  

  /**
   * Dispatches menu flags by reference. Play Greeting is ignored, and Edit and Submit act only in
   * the modes checked below.
   */
  public final void onCommand(NamedFlag which)
  {
    if (which == PLAY_GREETING) {
      return;
    }
    if (which == ADD_CONTACT) {
      // The trimmed alias is what gets stored in the address book.
      AddressBookStore.getInstance().addAddress(this.profile.getAlias().trim());
      dismiss();
      if (null != this.returnTo) {
        this.returnTo.refresh();
      } else
        this.parentScreen.refresh();
      return;
    }
    if (which == EDIT_COMMAND)
    {
      if (this.mode == 2) {
        // The edit screen receives the same profile object and navigation targets, and it is shown
        // before this screen detaches itself.
        ProfileEditScreen editScreen = new ProfileEditScreen(this.returnTo, this.parentScreen, this.profile, this.profileListener, this.navigator, this.width, this.height);
        

        editScreen.refresh();
        
        dismiss();
        
        return;
      }
      if (this.mode == 3) {
        // In mode 3, Edit just goes back: it refreshes the previous screen first and detaches this
        // one afterwards.
        if (null != this.returnTo) {
          this.returnTo.refresh();
        } else
          this.parentScreen.refresh();
        dismiss();
      }
    }
    else if ((which == SUBMIT_COMMAND) && 
      (this.mode == 3)) {
      this.uploadTask = new ProfileUpdateTask();
      ProfileSaveTask saveListener = new ProfileSaveTask(this, this);
      
      // The dialog is added and painted before the upload starts, so it is visible while the task
      // runs; the task also holds it through setDialog.
      this.progressScreen = new MessageDialog(this.navigator, this, null, TopBar.getInstance().getHeight(), this.width, this.height, "Updating online profile...", null, 256, 268435456, false);
      
      this.uploadTask.setDialog(this.progressScreen);
      
      addChild(this.progressScreen);
      this.progressScreen.refresh();
      
      String link = "image mime = " + this.profile.getImageMimeType();
      this.uploadTask.execute(this.profile, saveListener);
    }
  }
  

  /**
   * Every key press and release is reported as handled and has no other effect.
   */
  protected final boolean handleKeyDown(int key, int modifiers)
  {
    return true;
  }
  

  protected final boolean handleKeyUp(int key, int modifiers)
  {
    return true;
  }
  

  public final void paint(Graphics g)
  {
    // Draws the dark tiled background, then an orange band 2 px taller than the title font
    // starting 10 px under the top bar, then the title in black. Anchor 17 is HCENTER | TOP, so
    // the text is centred on width / 2, one pixel below the top of the band.
    MessageDialog.tileBackground(this.width, this.height, 0, this.titleHeight, IconLibrary.getBackgroundDarkIcon(), g);
    
    g.setColor(255, 189, 16);
    g.fillRect(10, TopBar.getInstance().getHeight() + 10, this.width - 20 + 2, this.titleFont.getHeight() + 2);
    
    g.setColor(0, 0, 0);
    g.setFont(this.titleFont);
    g.drawString(this.title, this.width / 2, TopBar.getInstance().getHeight() + 10 + 1, 17);
  }
  


  /**
   * The screen has no Displayable of its own and shares the navigator's.
   */
  public final Displayable getDisplayable()
  {
    return this.navigator.getDisplayable();
  }
  
  public final Display getDisplay() {
    return this.navigator.getDisplay();
  }
  
  /**
   * These package-level static accessors give collaborating classes in this package access to
   * private state; dismissScreen and showProfile run the private dismiss and populateFields.
   */
  static UserProfile getProfile(EditProfileScreen screen) {
    return screen.profile;
  }
  
  static TextPanel getProfileFields(EditProfileScreen screen) {
    return screen.profileFields;
  }
  
  static UiCallback getNavigator(EditProfileScreen screen) {
    return screen.navigator;
  }
  
  static int getScreenWidth(EditProfileScreen screen) {
    return screen.width;
  }
  
  static int getScreenHeight(EditProfileScreen screen) {
    return screen.height;
  }
  
  static MessageDialog getProgressScreen(EditProfileScreen screen) {
    return screen.progressScreen;
  }
  
  static boolean dismissScreen(EditProfileScreen screen) {
    return screen.dismiss();
  }
  
  static DisplayHost getProfileListener(EditProfileScreen screen) {
    return screen.profileListener;
  }
  
  static CompositeWidget getParentScreen(EditProfileScreen screen) {
    return screen.parentScreen;
  }
  
  static void showProfile(EditProfileScreen screen) {
    screen.populateFields();
  }
}
