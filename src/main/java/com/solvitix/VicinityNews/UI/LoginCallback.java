package com.solvitix.VicinityNews.UI;

import unnamed.AlertDialog;
import unnamed.CompletionListener;
import unnamed.DisplayHost;
import unnamed.TopBar;
import unnamed.UserAccount;

/**
 * Handles the result of a login: on success, stores the downloaded profile, copies its e-mail into
 * the account, saves the account and shows a confirmation.
 */
final class LoginCallback
  implements CompletionListener
{
  private DisplayHost display;
  private final LoginScreen parent;

  public LoginCallback(LoginScreen parent, DisplayHost display)
  {
    this.parent = parent;
    this.display = display;
  }

  public final void onComplete() {
    // The downloaded profile is stored before its email is read from the same object.
    LoginScreen.getProfile(this.parent).save();
    TopBar.getInstance().setSelected(this, false);
    UserAccount.getInstance().setEmail(LoginScreen.getProfile(this.parent).getEmail());
    // Runs after the e-mail is set, so the saved account holds the new e-mail.
    UserAccount.getInstance().save();

    AlertDialog successDialog = new AlertDialog(LoginScreen.getParentHost(this.parent), "Success", new StringBuffer().append("Successfully logged into user account: ").append(UserAccount.getInstance().getAlias()).toString());

    successDialog.show();
  }

  public final void onError(String reason) {
    TopBar.getInstance().setSelected(this, false);

    AlertDialog errorDialog = new AlertDialog(this.display, "Error", new StringBuffer().append("Failed to load user profile. Reason: ").append(reason).toString());
    errorDialog.show();
  }
}
