/*
 * Callbacks from tasks to the UI host: showing a screen or an alert, refresh2, and switching the
 * busy and enabled states.
 */
package unnamed;

public abstract interface UiCallback extends DisplayHost
{
  public abstract void showScreen(CompositeWidget widget);

  public abstract void refresh2();

  public abstract void showAlert(Rect alert);

  public abstract void setBusy(boolean busy);

  public abstract void setEnabled(boolean enabled);
}
