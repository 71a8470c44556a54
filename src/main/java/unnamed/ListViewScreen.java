package unnamed;

import com.solvitix.VicinityNews.UI.CategoryScreen;
import com.solvitix.VicinityNews.UI.VicinityNews;

import javax.microedition.lcdui.Graphics;

/*************
 * Home screen: the CategoryScreen with the command
 * menu and the top bar, refreshed by a background
 * location update thread.
 ************
 */
public final class ListViewScreen
    extends BaseScreen {

  /**
   * Builds the home screen's popup command menu and stacks the category list, the popup and the
   * shared top bar as children.
   */
  public ListViewScreen(AbstractMovable loc, UiCallback d, VicinityNews m, int w,
                   int h) {
    super(loc, d, m, w, h);
    // The popup menu takes the full screen size given. Items appear in the order they are added
    // below.
    panel = new PopupMenu(w, h);

    panel.addItem(viewDetailCommand);
    // Starts disabled. The same command object is handed to CategoryScreen below, which holds the
    // reference that can change it.
    viewDetailCommand.setEnabled(false);
    panel.addItem(refreshCommand);
    panel.addItem(mapViewCommand);
    panel.addItem(submitNewCommand);
    panel.addItem(myMessagesCommand);
    panel.addItem(optionsCommand);
    panel.addItem(tellFriendCommand);

    panel.setListener(this);

    newsList = new CategoryScreen(w, h, displayManager, viewDetailCommand);
    this.addChild(newsList);
    // Children are added in this order: list, popup menu, then the top bar singleton.
    this.addChild(panel);
    this.addChild(TopBar.getInstance());

  }

  public void onCommand(NamedFlag cmd) {
    // Refresh is handled here by starting the loader; every other command goes to BaseScreen.
    if (cmd == refreshCommand) {
      startLoader();
    }
    else
    {
      super.onCommand(cmd);
    }

    // Runs after every command, whether it was handled here or passed to the superclass.
    displayManager.refresh2();
  }

  public void refresh() {
    // Marks the display busy before BaseScreen refreshes.
    displayManager.setBusy(true);
    super.refresh();
  }

  public void startLoader() {
    // start a new loader only if none is running
    if (worker == null || !worker.isAlive()) {
      // The old reference is dropped only when the previous thread has finished, so at most one
      // loader runs per screen.
      worker = new LocationUpdateThread(this, displayManager);
      worker.start();
    }
    // The display is refreshed even when a loader is already running and no new one is started.
    displayManager.refresh2();
  }

  public void paint(Graphics graphics) {
    //paint a white background.
    super.paint(graphics);
    // A null Graphics skips only the white fill; BaseScreen.paint is still called with it.
    if (graphics != null) {

      graphics.setColor(255, 255, 255);
      graphics.fillRect(0, 0, viewWidth, viewHeight);

    }
  }

  /**
   * Stores the new position and disables GPS before the loader starts, so the loader
   * sees the saved location.
   */
  public void onLocation(double lat, double lng) {
    super.onLocation(lat, lng);
    // turn GPS off
    SettingsStore.getInstance().setGpsEnabled(locationProvider, false);
    SettingsStore.getInstance().setLocation(lat, lng);
    startLoader();
  }

  /**
   * A cancelled location request still reloads, using whatever location is already stored.
   */
  public void onCancelled() {
    startLoader();
  }

}
