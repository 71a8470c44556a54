/*
 * Shows a login form with user name and password, checks the input locally, and starts server
 * authentication through RequestLauncher with this screen as its CompletionListener. Commands
 * arrive in commandAction: Cancel returns to the parent, Back leaves an error form, and Log In
 * either shows one validation message or stores the credentials in the shared UserAccount and
 * launches the request. When the request completes, onComplete asks for the user's profile through
 * a ProfileRequest whose LoginCallback reads this screen's profile and parentHost through the
 * static accessors at the end. A failed request shows its message in an alert.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import unnamed.AlertDialog;
import unnamed.CompletionListener;
import unnamed.DisplayHost;
import unnamed.ProfileRequest;
import unnamed.RequestLauncher;
import unnamed.TaskRunner;
import unnamed.TopBar;
import unnamed.UserAccount;
import unnamed.UserProfile;

public final class LoginScreen extends unnamed.Screen implements CompletionListener, CommandListener {

    /**
     * Cancel and Back share type Command.EXIT and priority 1. commandAction tells them apart
     * only by object identity, so they must stay distinct instances.
     */
    private static final Command cancelCommand = new Command("Cancel", Command.EXIT, 1);

    private static final Command backCommand = new Command("Back", Command.EXIT, 1);

    /**
     * Of type Command.OK, so the device may place Log In on a primary soft key.
     */
    private static final Command loginCommand = new Command("Log In", Command.OK, 1);

    /**
     * The form returned by getDisplayable; it keeps the typed text between Log In attempts.
     */
    private Form loginForm;

    /**
     * Rebuilt on every Log In press, so it only ever holds the one message for the current
     * attempt, plus the Back command.
     */
    private Form errorForm;

    private TextField userNameField;

    private TextField passwordField;

    /**
     * Not used for navigation here, since Cancel goes to getParent(). It is kept for
     * LoginCallback, which reads it through getParentHost.
     */
    private DisplayHost parentHost;

    private UserAccount account = null;

    /**
     * Stays null until onComplete builds it.
     */
    private UserProfile profile = null;

    public LoginScreen(DisplayHost displayHost, DisplayHost parent) {
        super(displayHost);
        this.parentHost = parent;
        this.loginForm = new Form("Log In");
        // Both fields take at most 32 characters.
        this.userNameField = new TextField("User Name", "", 32, TextField.ANY);
        this.loginForm.append(this.userNameField);
        // TextField.PASSWORD masks the typed characters.
        this.passwordField = new TextField("Password", "", 32, TextField.PASSWORD);
        this.loginForm.append(this.passwordField);
        this.loginForm.addCommand(cancelCommand);
        this.loginForm.addCommand(loginCommand);
        this.loginForm.setCommandListener(this);
    }

    /**
     * Commands are matched by identity. Cancel refreshes the parent screen, Back refreshes this
     * screen, and Log In validates and submits.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == cancelCommand) {
            getParent().refresh();
        } else if (c == backCommand) {
            refresh();
        } else if (c == loginCommand) {
            boolean valid = true;
            this.errorForm = new Form("Error");
            this.errorForm.addCommand(backCommand);
            this.errorForm.setCommandListener(this);
            // The user name is checked first, so only one message shows: "ab" fails with length 2,
            // and "abc" passes on to the password check, where "abc" fails and "abcd" passes.
            if (this.userNameField.getString().length() <= 2) {
                this.errorForm.append("Please enter a user name longer than 2 characters");
                getDisplay().setCurrent(this.errorForm);
                valid = false;
            } else if (this.passwordField.getString().length() < 4) {
                this.errorForm.append("Please enter a password longer than 3 characters");
                getDisplay().setCurrent(this.errorForm);
                valid = false;
            }
            if (valid) {
                new AlertDialog(getParent(), "Logging in", "Authenticating with server. You will be notified in a few minutes when authentication is successful.").show();
                // The account is a shared singleton that RegisterScreen also writes. Alias and
                // password are stored untrimmed.
                this.account = UserAccount.getInstance();
                this.account.setAlias(this.userNameField.getString());
                this.account.setPassword(this.passwordField.getString());
                RequestLauncher r = new RequestLauncher();
                // Passing this as the listener ties the result to onComplete or onError below.
                r.start(this.account, this);
                // Returning here skips the setCurrent of the error form below.
                return;
            }
            getDisplay().setCurrent(this.errorForm);
        }
    }

    public final Displayable getDisplayable() {
        return this.loginForm;
    }

    public final void onComplete() {
        this.profile = new UserProfile();
        // The profile alias is trimmed although the account alias is not: " bob " is stored in the
        // account as typed and in the profile as "bob".
        this.profile.setAlias(this.userNameField.getString().trim());
        TaskRunner runner = new ProfileRequest();
        LoginCallback lc = new LoginCallback(this, this);
        // The callback is registered with the top bar before the request runs.
        TopBar.getInstance().setSelected(lc, true);
        runner.execute(this.profile, lc);
    }

    /**
     * The alert is raised on this screen, not the parent, so the user returns to the login form
     * with its fields still filled.
     */
    public final void onError(String msg) {
        new AlertDialog(this, "Error", "Failed to log in. Reason: " + msg).show();
    }

    // Accessors used by the login callback.
    static UserProfile getProfile(LoginScreen screen) {
        return screen.profile;
    }

    static DisplayHost getParentHost(LoginScreen screen) {
        return screen.parentHost;
    }
}
