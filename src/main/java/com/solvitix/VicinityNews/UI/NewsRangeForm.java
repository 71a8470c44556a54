/*
 * Shows a single-choice list of news radius labels taken from the options screen, with the stored
 * radius index preselected. Back returns to the parent screen. Save passes the selected index to
 * the options screen's onRadiusChanged.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import unnamed.DisplayHost;
import unnamed.Screen;
import unnamed.SettingsStore;

final class NewsRangeForm extends Screen
  implements CommandListener
{
  private Form form;
  private ChoiceGroup rangeGroup;
  private final OptionsScreen owner;

  public NewsRangeForm(OptionsScreen owner, DisplayHost display)
  {
    super(display);
    this.owner = owner;

    this.form = new Form("News range setting");
    // Choice type 1 is EXCLUSIVE, so exactly one label is selected and getSelectedIndex returns
    // it.
    this.rangeGroup = new ChoiceGroup("Check for news within: ", 1, OptionsScreen.getRadiusLabels(), null);

    // The stored index must lie inside the label list, because setSelectedIndex rejects an index
    // out of range.
    this.rangeGroup.setSelectedIndex(SettingsStore.getInstance().getRadiusIndex(), true);
    this.form.append(this.rangeGroup);

    this.form.addCommand(OptionsScreen.getSaveCommand());
    this.form.addCommand(OptionsScreen.getBackCommand());
    this.form.setCommandListener(this);
  }

  public final Displayable getDisplayable()
  {
    return this.form;
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == OptionsScreen.getBackCommand())
    {
      getParent().refresh();
    }
    else if (command == OptionsScreen.getSaveCommand())
    {
      int selectedIndex = this.rangeGroup.getSelectedIndex();
      this.owner.onRadiusChanged(selectedIndex);
    }
  }
}
