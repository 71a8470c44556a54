/*
 * Collects user name, password, confirmation and email on a form, checks them in a fixed order,
 * and registers the account through RegisterUserRequest with this screen as its
 * CompletionListener. Valid input is stored in the shared UserAccount before the request runs.
 * When the request completes, onComplete opens a ProfileEditScreen built with the new alias so the
 * user can create a profile. The profile source, navigator, width and height are held only to pass
 * on to that screen. A failure shows the reason in an alert.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import unnamed.AlertDialog;
import unnamed.CompletionListener;
import unnamed.CompositeWidget;
import unnamed.DisplayHost;
import unnamed.RegisterUserRequest;
import unnamed.UiCallback;
import unnamed.UserAccount;

public final class RegisterScreen extends unnamed.Screen implements CompletionListener, CommandListener {

    /**
     * Cancel and Back share type 7 (Command.EXIT) and priority 1, so commandAction separates them
     * only by instance. Register uses type 4, Command.OK.
     */
    private static final Command cancelCommand = new Command("Cancel", 7, 1);

    private static final Command backCommand = new Command("Back", 7, 1);

    private static final Command registerCommand = new Command("Register", 4, 1);

    private Form registerForm;

    private TextField userNameField;

    private TextField passwordField;

    private TextField confirmPasswordField;

    private TextField emailField;

    private DisplayHost parentHost;

    /**
     * Passed on as the coordinator of the ProfileEditScreen opened in onComplete.
     */
    private CompositeWidget profileSource;

    private UiCallback navigator;

    private int width;

    private int height;

    public RegisterScreen(DisplayHost displayHost, DisplayHost parent, CompositeWidget profileSource, UiCallback navigator, int width, int height) {
        super(displayHost);
        // When opened from an EditProfileScreen, return to the calling host instead.
        if (parent instanceof EditProfileScreen) {
            this.parentHost = displayHost;
        } else {
            this.parentHost = parent;
        }
        this.profileSource = profileSource;
        this.navigator = navigator;
        this.width = width;
        this.height = height;
        this.registerForm = new Form("Register");
        // The user name uses constraint 0 (TextField.ANY). Both password fields use 65536
        // (TextField.PASSWORD), which masks input.
        this.userNameField = new TextField("User Name", "", 32, 0);
        this.registerForm.append(this.userNameField);
        this.passwordField = new TextField("Password", "", 32, 65536);
        this.registerForm.append(this.passwordField);
        this.confirmPasswordField = new TextField("Confirm Password", "", 32, 65536);
        this.registerForm.append(this.confirmPasswordField);
        this.emailField = new TextField("Email", "", 50, 0);
        this.registerForm.append(this.emailField);
        this.registerForm.addCommand(cancelCommand);
        this.registerForm.addCommand(registerCommand);
        this.registerForm.setCommandListener(this);
    }

    /**
     * Each failing check shows one alert and stops the checks after it. The request is sent only
     * when every check passes.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == cancelCommand) {
            getParent().refresh();
        } else if (c == backCommand) {
            refresh();
        } else if (c == registerCommand) {
            boolean valid = true;
            // A user name needs at least 3 characters: "ab" fails, "abc" passes.
            if (this.userNameField.getString().length() <= 2) {
                new AlertDialog(this, "Error", "Please enter a user name longer than 2 characters").show();
                valid = false;
            } else if (this.userNameField.getString().indexOf(96) >= 0 || this.userNameField.getString().indexOf(124) >= 0 || this.userNameField.getString().indexOf(59) >= 0) {
                new AlertDialog(this, "Error", "Alias field can not contain: \"" + String.valueOf('`') + "\" , \"" + String.valueOf(';') + "\" or \"" + String.valueOf('|') + "\" letters.").show();
                valid = false;
            } else if (this.passwordField.getString().length() < 4) {
                new AlertDialog(this, "Error", "Please enter a password longer than 3 characters").show();
                valid = false;
            } else if (!this.passwordField.getString().equals(this.confirmPasswordField.getString())) {
                new AlertDialog(this, "Error", "The password entered for the confirmation field does not match").show();
                valid = false;
            } else if (this.emailField.getString().length() == 0 || this.emailField.getString().indexOf("@") <= 0 || this.emailField.getString().indexOf(96) >= 0 || this.emailField.getString().indexOf(124) >= 0) {
                new AlertDialog(this, "Error", "Please enter a valid email address").show();
                valid = false;
            }
            if (valid) {
                // The progress alert is raised on the parent screen, while error alerts are raised
                // on this screen.
                new AlertDialog(getParent(), "Registering", "Registering with server. You will be notified in a few minutes when registration is successful.").show();
                UserAccount account = UserAccount.getInstance();
                account.setAlias(this.userNameField.getString());
                account.setPassword(this.passwordField.getString());
                // The email is stored through setEmail. ProfileEditScreen reads it back from
                // getEmail to prefill its Email field.
                account.setEmail(this.emailField.getString());
                // This screen is the listener, so the outcome arrives in onComplete or onError.
                new RegisterUserRequest().execute(account, this);
            }
        }
    }

    public final Displayable getDisplayable() {
        return this.registerForm;
    }

    public final void onComplete() {
        // The inherited parent becomes the display host and parentHost becomes the editor's
        // parent. The editor's registration constructor prefills the alias just stored in the
        // account.
        new ProfileEditScreen(this.parent, this.profileSource, UserAccount.getInstance().getAlias(), this.parentHost, this.navigator, this.width, this.height).refresh();
    }

    /**
     * The alert is raised on this screen, so the entered values stay for a retry.
     */
    public final void onError(String msg) {
        new AlertDialog(this, "Error", "Failed to register. Reason: " + msg).show();
    }
}
