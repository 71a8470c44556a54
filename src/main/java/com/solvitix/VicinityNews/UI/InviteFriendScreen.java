/*
 * Collects an invitation in one MIDP Form and handles its commands itself. Cancel goes back to the
 * calling screen. Next checks both fields and either opens InviteScreen or shows an error alert
 * over the form. The sender field is prefilled with the account alias when the account state is 2.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import unnamed.CompositeWidget;
import unnamed.DisplayHost;
import unnamed.Screen;
import unnamed.UiCallback;
import unnamed.UserAccount;

/**
 * Form asking for a recipient email and a sender name, then passing both to InviteScreen along
 * with the screen width and height it was opened with.
 */
public final class InviteFriendScreen
  extends Screen
  implements CommandListener
{
  private Form form;
  /**
   * Cancel is an EXIT command and Next an OK command, both with priority 1; the form reports both
   * to this class.
   */
  private static final Command CANCEL_COMMAND = new Command("Cancel", Command.EXIT, 1);
  private static final Command NEXT_COMMAND = new Command("Next", Command.OK, 1);
  private TextField fromField;
  private TextField toField;
  private UiCallback navigator = null;
  private CompositeWidget context = null;
  private int width = 0;
  private int height = 0;
  
  public InviteFriendScreen(DisplayHost callingScreen, UiCallback displayService, CompositeWidget parentScreen, int width, int height) {
    super(callingScreen);
    this.navigator = displayService;
    this.context = parentScreen;
    this.width = width;
    this.height = height;
    this.form = new Form("Tell a friend");
    this.form.addCommand(CANCEL_COMMAND);
    this.form.setCommandListener(this);
    StringItem description = new StringItem(null, "Invite a friend to join post by ME! community.");
    this.form.addCommand(NEXT_COMMAND);
    this.form.append(description);
    // Both fields accept at most 60 characters.
    this.toField = new TextField("To (email address): ", "", 60, TextField.EMAILADDR);
    this.form.append(this.toField);
    // The placeholder sender text stays unless the account state check below replaces it with the
    // alias.
    this.fromField = new TextField("From: ", "xxx", 60, TextField.ANY);
    this.form.append(this.fromField);
    if (UserAccount.getInstance().getState() == 2) {
      this.fromField.setString(UserAccount.getInstance().getAlias());
    }
  }
  

  public final void commandAction(Command c, Displayable d)
  {
    boolean validInput;
    Alert error;
    if (c == CANCEL_COMMAND) {
      // Cancel returns to the calling screen and drops the form reference.
      this.parent.refresh();
      this.form = null;
    }
    else if (c == NEXT_COMMAND) {
      InviteScreen confirmView;
      if ((validInput = (this.toField.getString().length() > 0) && (this.fromField.getString().length() > 0 ? true : false)))
      {
        // The calling screen is passed to InviteScreen twice, as both its parent and its return
        // target.
        confirmView = new InviteScreen(this.parent, this.parent, this.toField.getString(), this.fromField.getString(), this.navigator, this.context, this.width, this.height);
        
        confirmView.refresh();
        
        this.form = null;
      }
      else
      {
        error = new Alert("Error", "Please fill in the \"To\" and \"From\" fields.", null, AlertType.ERROR);
        
        // The alert stays until the user dismisses it.
        error.setTimeout(Alert.FOREVER);
        
        // Passing the form as the next Displayable brings the user back to the form, with the
        // typed text intact, once the alert is dismissed.
        getDisplay().setCurrent(error, this.form);
      }
    }
  }
  

  public final Displayable getDisplayable()
  {
    return this.form;
  }
}
