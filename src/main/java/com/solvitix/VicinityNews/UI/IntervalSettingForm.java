/*
 * Shows a one-field numeric form for an interval in minutes. Subclasses supply the title, the
 * starting value and what happens to a saved value. Back returns to the parent screen. Save parses
 * the text and passes a non-negative number to applyInterval. Text that does not parse, or a
 * negative number, raises an error alert and leaves the form as it is.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import unnamed.DisplayHost;
import unnamed.Screen;

abstract class IntervalSettingForm extends Screen
  implements CommandListener
{
  private Form form = new Form(getTitle());

  /**
   * Field initializers run after the base constructor but before the subclass constructor body, so
   * getTitle and getDefaultInterval must not read subclass fields. The field holds at most 3
   * digits, so the largest value is 999.
   */
  private TextField intervalField = new TextField("Check every: ", Integer.toString(getDefaultInterval()), 3, TextField.NUMERIC);

  public IntervalSettingForm(OptionsScreen options, DisplayHost display) {
    super(display);
    this.form.append(this.intervalField);
    this.form.append("minute(s)");

    this.form.addCommand(OptionsScreen.getSaveCommand());
    this.form.addCommand(OptionsScreen.getBackCommand());
    this.form.setCommandListener(this);
  }

  public final Displayable getDisplayable()
  {
    return this.form;
  }

  public void commandAction(Command command, Displayable displayable)
  {
    if (command == OptionsScreen.getBackCommand())
    {
      getParent().refresh();
      return;
    }

    if (command == OptionsScreen.getSaveCommand())
    {
      try
      {
        int minutes = Integer.parseInt(this.intervalField.getString());

        // Zero passes this check. A NUMERIC field can still take a leading minus sign, so negative
        // input is caught here.
        if (minutes < 0)
        {
          showError();

          return;
        }

        applyInterval(minutes);
      }
      catch (NumberFormatException e) {
        showError();
      }
    }
  }

  private void showError()
  {
    Alert alert = new Alert("Error", "Please enter a valid number", null, AlertType.ERROR);

    getDisplay().setCurrent(alert);
  }

  protected abstract int getDefaultInterval();

  protected abstract void applyInterval(int minutes);

  protected abstract String getTitle();
}
