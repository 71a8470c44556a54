/*
 * Supplies the message-check interval to the shared interval form. Its starting value comes from
 * the settings store, and a saved value is passed to the options screen's onMsgIntervalChanged.
 */
package com.solvitix.VicinityNews.UI;

import unnamed.DisplayHost;
import unnamed.SettingsStore;

final class CheckIntervalForm extends IntervalSettingForm
{
  private final OptionsScreen owner;

  public CheckIntervalForm(OptionsScreen owner, DisplayHost display)
  {
    super(owner, display);
    this.owner = owner;
  }

  /**
   * Initial value is taken from SettingsStore.getMessageInterval.
   */
  protected final int getDefaultInterval()
  {
    return SettingsStore.getInstance().getMessageInterval();
  }

  protected final void applyInterval(int minutes) {
    this.owner.onMsgIntervalChanged(minutes);
  }

  protected final String getTitle() {
    return "Check for Msgs";
  }
}
