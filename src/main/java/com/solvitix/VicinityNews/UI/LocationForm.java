/*
 * Lets the user enter a city, state and country, saves them to the settings store, and asks a
 * fetch launcher to turn them into coordinates. The result comes back through this class's own
 * GeocodingHandler callbacks. The fields are filled from the store when the form is built and
 * again on refresh. Each alert is a plain form with a single command, and commandAction reads that
 * command to decide where to go next: success Back returns to the parent, and error Back shows
 * this form again.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import unnamed.DisplayHost;
import unnamed.FetchLauncher;
import unnamed.GeocodingHandler;
import unnamed.Screen;
import unnamed.SettingsStore;

public final class LocationForm extends Screen
  implements CommandListener, GeocodingHandler
{
  private Form form;
  private TextField cityField;
  private TextField stateField;
  private TextField countryField;
  /**
   * Optional outer handler. When it is null, onLocation stores the coordinates itself and
   * onMessage always shows the error form.
   */
  private GeocodingHandler listener = null;

  private static final Command backCommand = new Command("Back", Command.EXIT, 1);

  /**
   * All three Back commands have the same label. commandAction tells them apart only by object
   * identity, so each must stay a separate instance.
   */
  private static final Command errorBackCommand = new Command("Back", Command.EXIT, 1);

  private static final Command successBackCommand = new Command("Back", Command.EXIT, 1);

  private static final Command submitCommand = new Command("Submit", Command.OK, 1);

  public LocationForm(DisplayHost display, GeocodingHandler listener)
  {
    super(display);
    this.listener = listener;
    this.form = new Form("Location");
    this.form.setCommandListener(this);
    this.form.addCommand(backCommand);
    this.form.addCommand(submitCommand);

    SettingsStore settings = SettingsStore.getInstance();

    this.form.append("Please enter following:\n");
    // City, state and country are kept in the settings store.
    this.cityField = new TextField("City", settings.getCity(), 30, TextField.ANY);
    this.form.append(this.cityField);
    this.stateField = new TextField("State/Province", settings.getState(), 30, TextField.ANY);
    this.form.append(this.stateField);
    this.countryField = new TextField("Country (mandatory)", settings.getCountry(), 30, TextField.ANY);
    this.form.append(this.countryField);
  }

  public final void refresh()
  {
    SettingsStore settings = SettingsStore.getInstance();
    this.cityField.setString(settings.getCity());
    this.stateField.setString(settings.getState());
    this.countryField.setString(settings.getCountry());

    super.refresh();
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if ((command == backCommand) || (command == successBackCommand))
    {
      getParent().refresh(); return;
    }

    if (command == submitCommand)
    {
      int valid = 0;
      // City and country each need at least two characters, and state may be empty. For example,
      // country "US" with city "X" fails, because "X" has length 1.
      if ((this.countryField.getString().length() > 1) && (this.cityField.getString().length() > 1))
      {
        valid = 1;
      }
      if (valid == 0) {
        showError("Please ensure you have entered the country and city.");

        return;
      }
      SettingsStore.getInstance().setCity(this.cityField.getString());
      SettingsStore.getInstance().setState(this.stateField.getString());
      SettingsStore.getInstance().setCountry(this.countryField.getString());

      SettingsStore.getInstance().save();

      // The sending notice appears before the fetch starts, and a later result form may replace
      // it.
      showAlert("Sending", "Sending location data to server. You will be notified in a few minutes if location is set successfully.", successBackCommand);

      FetchLauncher fetchLauncher = new FetchLauncher();

      SettingsStore settings = SettingsStore.getInstance();

      // The empty third argument is passed as it is, and this form receives the result as the
      // handler.
      fetchLauncher.startFetch(settings.getCity(), settings.getState(), "", settings.getCountry(), this);
    }
    else if (command == errorBackCommand) {
      // Reloads the fields from the store, which discards any unsaved edits, and then runs the
      // base refresh.
      refresh();
    }
  }

  public final Displayable getDisplayable()
  {
    return this.form;
  }

  public final void onMessage(String reason)
  {
    // The outer handler gets the failure only when the parent screen is the one on display. In
    // every other case the error form is shown from here.
    if ((null != this.listener) && (getDisplay().getCurrent() == getParent().getDisplayable()))
    {
      this.listener.onMessage(new StringBuffer().append("Failed to set location. Reason: ").append(reason).toString());

      getParent().refresh();
      return;
    }
    showError(new StringBuffer().append("Failed to set location. Reason: ").append(reason).toString());
  }

  public final void onLocation(double latitude, double longitude)
  {
    // With an outer handler, this form passes the coordinates on without storing them and then
    // returns to the parent.
    if (null != this.listener)
    {
      this.listener.onLocation(latitude, longitude);
      getParent().refresh();
    }
    else {
      SettingsStore.getInstance().setLocation(latitude, longitude);
      showAlert("Success", "Successfully set location", successBackCommand);
    }
  }

  public final void onCancelled()
  {
  }

  private void showError(String message)
  {
    showAlert("Error", message, errorBackCommand);
  }

  private void showAlert(String title, String message, Command command)
  {
    // Every alert is a new Form whose listener is this object, so its single command comes back to
    // commandAction above.
    Form alertForm = new Form(title);

    alertForm.append(message);

    alertForm.addCommand(command);
    alertForm.setCommandListener(this);

    getDisplay().setCurrent(alertForm);
  }
}
