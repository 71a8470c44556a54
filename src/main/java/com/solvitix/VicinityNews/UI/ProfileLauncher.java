/*
 * Lets a user choose between registering and logging in before reaching returnScreen. open skips
 * the choice and refreshes returnScreen directly when the account state is 2. Otherwise it builds
 * the private launcher, whose implicit list fires SELECT_COMMAND when an item is picked. The
 * picked index opens RegisterScreen or LoginScreen, and Back refreshes the calling screen.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import unnamed.CompositeWidget;
import unnamed.DisplayHost;
import unnamed.Screen;
import unnamed.UiCallback;
import unnamed.UserAccount;

public final class ProfileLauncher
  extends Screen
  implements CommandListener
{
  /**
   * Command types 7 and 4 are EXIT and OK in MIDP.
   */
  private static final Command BACK_COMMAND = new Command("Back", 7, 1);
  private static final Command SELECT_COMMAND = new Command("Select", 4, 1);
  private List loginList = null;
  private DisplayHost returnScreen;
  /**
   * Both indices come from the values append returns, so commandAction matches list order without
   * hard-coded positions.
   */
  private final int newUserIndex;
  private final int existingUserIndex;
  private CompositeWidget context = null;
  private UiCallback navigator = null;
  private int width;
  private int height;
  
  private ProfileLauncher(DisplayHost callingScreen, DisplayHost returnScreen, CompositeWidget parentScreen, UiCallback displayService, int width, int height)
  {
    super(callingScreen);
    this.returnScreen = returnScreen;
    this.context = parentScreen;
    this.navigator = displayService;
    this.width = width;
    this.height = height;
    // List type 3 is IMPLICIT, so choosing an item fires the select command set below.
    this.loginList = new List("Please login:", 3);
    
    this.newUserIndex = this.loginList.append("New User", null);
    this.existingUserIndex = this.loginList.append("Existing User", null);
    this.loginList.addCommand(BACK_COMMAND);
    this.loginList.setSelectCommand(SELECT_COMMAND);
    this.loginList.setCommandListener(this);
  }
  

  public final void commandAction(Command c, Displayable d)
  {
    if (c == BACK_COMMAND) {
      // Back shows the calling screen, not returnScreen.
      getParent().refresh();
    }
    else if ((c == SELECT_COMMAND) && (this.loginList.getSelectedIndex() == this.newUserIndex)) {
      // Registration also receives the context, navigator, width and height; the login path gets
      // only the parent and the return screen.
      RegisterScreen registerScreen = new RegisterScreen(getParent(), this.returnScreen, this.context, this.navigator, this.width, this.height);
      
      registerScreen.refresh();
    }
    else if ((c == SELECT_COMMAND) && (this.loginList.getSelectedIndex() == this.existingUserIndex)) {
      LoginScreen loginScreen = new LoginScreen(getParent(), this.returnScreen);
      
      loginScreen.refresh();
    }
  }
  

  public final Displayable getDisplayable()
  {
    return this.loginList;
  }
  
  public static void open(DisplayHost callingScreen, DisplayHost returnScreen, CompositeWidget parentView, UiCallback displayService, int width, int height)
  {
    if (UserAccount.getInstance().getState() != 2) {
      ProfileLauncher loginMenu = new ProfileLauncher(callingScreen, returnScreen, parentView, displayService, width, height);
      
      loginMenu.refresh();
    } else {
      returnScreen.refresh();
    }
  }
}
