/*
 * Shows a map with the user's marker, a crosshair, a thumbnail and, while navigating, edge arrows,
 * over which a news list, a popup menu and the top bar are painted. State switches between a map
 * view, where the main menu applies and news loads, and navigation, where arrow keys pan by 10
 * pixels, '*' and '#' zoom, and the search menu replaces the main one. Loading, browsing to a
 * location and fetching news all go through one shared worker thread, so a request made while it
 * is alive is dropped. Zoom changes are written back to settings so the map reopens at the same
 * zoom.
 */
package unnamed;

import com.solvitix.VicinityNews.UI.IconLibrary;
import com.solvitix.VicinityNews.UI.MapListScreen;
import com.solvitix.VicinityNews.UI.VicinityNews;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScoopMapScreen extends BaseScreen {
	private PopupMenu searchMenu = null;
	private PopupMenu mainMenu = null;

	MapView mapModel = null;

	private SpriteRenderer mapRenderer = null;
	// 1001: navigating the map, 1002: map view
	private int state = 1002;

	// 2000: none, 2001-2004: right/up/left/down,
	// 2005-2008: up-right/up-left/down-right/down-left
	private int selectedArrow = 2000;

	/**
	 * Cached top bar height: the map image, the crosshair centre and the top arrow are all
	 * measured from this offset.
	 */
	private int headerHeight = 0;
	/**
	 * Set by the options command and cleared on entering navigation; onLocation uses it to pick
	 * its message and to decide whether the found location is also stored.
	 */
	private boolean setLocationMode = false;

	private static NamedFlag getScoopCommand = new NamedFlag("Get Scoop");
	private static NamedFlag setLocationCommand2 = new NamedFlag("Set Location");

	private static NamedFlag zoomInCommand = new NamedFlag("Zoom In(*)");
	private static NamedFlag zoomOutCommand = new NamedFlag("Zoom Out(#)");

	public ScoopMapScreen(AbstractMovable m, UiCallback d, VicinityNews o,
			int width, int h) {
		super(m, d, o, width, h);

		// The map model covers the screen minus the top bar and starts at the zoom saved in
		// settings.
		mapModel = new MapView(width, h - TopBar.getInstance().getHeight(), SettingsStore.getInstance().isDebugMode());
		mapModel.setZoom(SettingsStore.getInstance().getMapZoom());

		mapRenderer = new SpriteRenderer(mapModel);
		newsList = new MapListScreen(width, h, mapModel, displayManager,
				BaseScreen.viewDetailCommand);

		headerHeight = TopBar.getInstance().getHeight();

		mainMenu = new PopupMenu(width, h);
		mainMenu.addItem(BaseScreen.viewDetailCommand);
		BaseScreen.viewDetailCommand.setEnabled(false);
		mainMenu.addItem(BaseScreen.refreshCommand);
		mainMenu.addItem(BaseScreen.navigateMarkCommand);
		mainMenu.addItem(BaseScreen.listViewCommand);
		mainMenu.addItem(BaseScreen.submitNewCommand);
		mainMenu.addItem(BaseScreen.myMessagesCommand);
		mainMenu.addItem(BaseScreen.optionsCommand);
		mainMenu.addItem(BaseScreen.tellFriendCommand);
		mainMenu.setListener(this);

		panel = mainMenu;
		// Children get events last-added first and paint first-added first, so the top bar sees
		// keys before the menu and the news list, and is drawn over them.
		addChild(newsList);
		addChild(panel);
		addChild(TopBar.getInstance());

		// Built now but attached only when navigation starts.
		searchMenu = new PopupMenu(width, h);
		searchMenu.addItem(getScoopCommand);
		searchMenu.addItem(setLocationCommand2);

		searchMenu.addItem(BaseScreen.goToCommand);
		searchMenu.addItem(zoomInCommand);
		searchMenu.addItem(zoomOutCommand);

		searchMenu.setListener(this);
	}

	public final void onCommand(NamedFlag c) {
		boolean doMove = false;
		int offsetZoom = 0;

		// Each branch below sets state; refresh() relies on it to choose whether the busy
		// indicator shows. Refresh is offered only outside navigation, so NewsPoller's Refresh
		// waits while the user navigates.
		if (c == BaseScreen.refreshCommand && 1002 == state) {
			startLoading();
			state = 1002;
		} else if (c == BaseScreen.optionsCommand) {
			// Marks the next location result as one to store, not just browse to.
			setLocationMode = true;
			super.onCommand(c);
		} else if (c == BaseScreen.navigateMarkCommand) {
			setLocationMode = false;
			newsList.refresh();
			state = 1001;
			selectedArrow = 2000;
			// The old panel is removed and searchMenu appended, which puts it after the top bar,
			// so it now gets events first and paints on top; showScoop swaps back the same way.
			removeChild(panel);
			addChild(searchMenu);
			panel = searchMenu;
			((MapListScreen) newsList).setEnabled(false);
			displayManager.setBusy(false);
		} else if (c == zoomInCommand) {
			doMove = true;
			// Zoom in lowers the zoom value and zoom out raises it, matching the '*' and '#' keys
			// in handleKeyDown.
			offsetZoom = -1;
		} else if (c == zoomOutCommand) {
			doMove = true;
			offsetZoom = 1;
		} else if (c == setLocationCommand2) {
			SettingsStore.getInstance().setGpsEnabled(locationProvider, false);
			SettingsStore.getInstance().setLocation(mapModel.getCenter());
			// Disables GPS and stores the current map centre as the user's location.
			displayManager.refresh2();
		} else if (c == getScoopCommand) {
			showScoop();
		} else {
			super.onCommand(c);
		}

		// Zoom commands pan by zero and change only the zoom, then start the animation thread.
		if (doMove) {
			moveMap(0, 0, offsetZoom);
			startZoomAnimation();
		}
		// Every command ends with a repaint, including those handed to the superclass.
		displayManager.refresh2();
	}

	protected final boolean showExitConfirm() {
		boolean handled = false;
		// While the search menu is up, back leaves navigation for the map view and reports the key
		// as not handled.
		if (panel == searchMenu) {
			showScoop();
		} else {
			handled = super.showExitConfirm();
		}
		return handled;
	}

	public final void refresh() {
		// The busy indicator is off only while navigating.
		if (state == 1001) {
			displayManager.setBusy(false);
		} else {
			displayManager.setBusy(true);
		}
		super.refresh();
	}

	private void startLoading() {
		// Starts a fetch only when no worker is running; otherwise the request is dropped.
		if (worker == null || !worker.isAlive()) {
			worker = new ImageFetchThread(this);
			worker.start();
		}
	}

	private void showScoop() {
		// Returns to the map view: the main menu replaces the search menu, the news list is
		// re-enabled, and content loads unless a worker is already running.
		state = 1002;
		removeChild(panel);
		addChild(mainMenu);
		panel = mainMenu;
		((MapListScreen) newsList).setEnabled(true);
		displayManager.setBusy(true);
		if (worker == null || !worker.isAlive()) {
			worker = new ContentLoadThread(this);
			worker.start();
		}
	}

	void refreshLocation() {
		// Reloads the feed for the current centre and zoom, then repaints.
		newsList.loadFeed(mapModel.getCenter(), mapModel.getZoom());
		newsList.refresh();
		displayManager.refresh2();
	}

	public final void onShow() {
		System.out.println("start show!");
		startLoading();
		state = 1002;
		displayManager.refresh2();
	}

	public final void onResume() {
		System.out.println("start show!");

		// Exact comparison: only when the stored location equals the map centre is the feed
		// reloaded in place; any other stored location triggers a fresh load.
		if (SettingsStore.getInstance().getLocation().getLatitude() == mapModel
				.getCenter().getLatitude()
				&& SettingsStore.getInstance().getLocation().getLongitude() == mapModel
				.getCenter().getLongitude()) {
			refreshLocation();
		} else {
			startLoading();
		}
		state = 1002;
		displayManager.refresh2();
	}

	/**
	 * @see unnamed.GeocodingHandler#onLocation(double, double)
	 */
	public final void onLocation(double latitude, double longitude) {
		final double lon = longitude;
		final double lat = latitude;

		String msg = "Successfully browsed to the new location.";
		// The same flag picks both the message and, below, whether the found location replaces the
		// stored one.
		if (setLocationMode) {
			msg = "Successfully set to the new location";
		}
		MessageDialog dialog = new MessageDialog(displayManager, this, null,
				TopBar.getInstance().getHeight(), viewWidth, viewHeight, msg, null, 1,
				0x10000000, true);
		dialog.refresh();

		if (setLocationMode) {
			// set the new location
			SettingsStore.getInstance().setGpsEnabled(locationProvider, false);
			SettingsStore.getInstance().setLocation(lat, lon);
		}

		// Browsing to the location runs on the shared worker, so it is skipped while another
		// worker is alive.
		if (worker == null || !worker.isAlive()) {
			worker = new LocationThread(this, lat, lon);
			worker.start();
		}
	}

	public final void paint(Graphics g) {
		super.paint(g);
		if (g != null) {
			// The map image starts just below the top bar.
			if (mapModel.getImage() != null) {
				g.drawImage(mapModel.getImage(), 0, headerHeight,
						Graphics.LEFT | Graphics.TOP);
			}

			PageRange line_bounds = null;
			// The marker follows the live position only when GPS is enabled and the location
			// provider is visible; otherwise it uses the stored location.
			if (SettingsStore.getInstance().isGpsEnabled()
					&& locationProvider.isVisible()) {
				line_bounds = new PageRange(locationProvider);
			} else {
				line_bounds = new PageRange(SettingsStore.getInstance()
						.getLocation());
			}

			// Draws the user icon at the chosen position, offset by the top bar height.
			mapRenderer.drawCentered(g, line_bounds, IconLibrary.getBoyIcon(),
					headerHeight);
			// Crosshair at the center of the map area. For example, viewHeight 300 and headerHeight 20
			// give a center row of 160, with arms 10 pixels each way.
			g.setColor(0xff00ff);
			g.drawLine(viewWidth / 2, (viewHeight + headerHeight) / 2 - 10, viewWidth / 2,
					(viewHeight + headerHeight) / 2 + 10);
			g.drawLine(viewWidth / 2 - 10, (viewHeight + headerHeight) / 2, viewWidth / 2
					+ 10, (viewHeight + headerHeight) / 2);

			// The thumbnail is anchored to the bottom-left: its top sits at viewHeight minus its
			// own height.
			g.drawImage(mapModel.getThumbnail(), 0, viewHeight
					- mapModel.getThumbnail().getHeight(), Graphics.LEFT
					| Graphics.TOP);

			// Arrows show only while navigating; the pressed direction turns bright green, and a
			// diagonal value lights both of its edges.
			if (1001 == state) {
				int colorLeft = 0x007F00;
				int colorRight = 0x007F00;
				int colorTop = 0x007F00;
				int colorBottom = 0x007F00;

				switch (selectedArrow) {
				case 2001: // right
					colorRight = 0x00FF00;
					break;
				case 2002: // up
					colorTop = 0x00FF00;
					break;
				case 2003: // left
					colorLeft = 0x00FF00;
					break;
				case 2004: // down
					colorBottom = 0x00FF00;
					break;
				case 2005: // up-right
					colorRight = 0x00FF00;
					colorTop = 0x00FF00;
					break;
				case 2006: // up-left
					colorTop = 0x00FF00;
					colorLeft = 0x00FF00;
					break;
				case 2007: // down-right
					colorBottom = 0x00FF00;
					colorRight = 0x00FF00;
					break;
				case 2008: // down-left
					colorLeft = 0x00FF00;
					colorBottom = 0x00FF00;
					break;
				}

				g.setColor(colorRight);
				// With viewWidth 240, viewHeight 300 and headerHeight 20, the right arrow's tip is
				// at (240, 160) and its base at x 235 spans y 155 to 165.
				g.fillTriangle(viewWidth, (viewHeight + headerHeight) / 2, viewWidth - 5,
						(viewHeight + headerHeight) / 2 - 5, viewWidth - 5,
						(viewHeight + headerHeight) / 2 + 5);
				g.setColor(colorTop);
				g.fillTriangle(viewWidth / 2, headerHeight, viewWidth / 2 - 5,
						headerHeight + 5, viewWidth / 2 + 5, headerHeight + 5);
				g.setColor(colorLeft);
				g.fillTriangle(0, (viewHeight + headerHeight) / 2, 5,
						(viewHeight + headerHeight) / 2 - 5, 5, (viewHeight
								+ headerHeight)
								/ 2 + 5);
				g.setColor(colorBottom);
				g.fillTriangle(viewWidth / 2, viewHeight, viewWidth / 2 - 5, viewHeight - 5,
						viewWidth / 2 + 5, viewHeight - 5);
			}
		}
	}

	/**
	 * @see unnamed.CompositeWidget#handleKeyDown(int, int)
	 */
	protected final boolean handleKeyDown(int keyCode, int gameKeyCode) {
		boolean handled = false;

		// In navigation every key is consumed, mapped or not; outside it the key is left to other
		// handlers.
		if (1001 == state) {
			int moveX = 0, moveY = 0, offsetZoom = 0;
			boolean doMove = true;
			// Clears the highlight so only the current press lights an arrow.
			selectedArrow = 2000;
			switch (keyCode) {
			case Canvas.UP:
				// The up action pans only when it does not come from the numeric 2 key; the same
				// rule holds for 8, 4 and 6 below.
				if (gameKeyCode != Canvas.KEY_NUM2) {
					moveY = -10;
					selectedArrow = 2002;
				}
				break;
			case Canvas.DOWN:
				if (gameKeyCode != Canvas.KEY_NUM8) {
					moveY = 10;
					selectedArrow = 2004;
				}
				break;
			case Canvas.LEFT:
				if (gameKeyCode != Canvas.KEY_NUM4) {
					moveX = -10;
					selectedArrow = 2003;
				}
				break;
			case Canvas.RIGHT:
				if (gameKeyCode != Canvas.KEY_NUM6) {
					moveX = 10;
					selectedArrow = 2001;
				}
				break;
			default:
				// Keys that are not direction actions can still zoom: '#' raises the zoom value by
				// 1 and '*' lowers it by 1.
				switch (gameKeyCode) {
				case Canvas.KEY_POUND:
					offsetZoom = 1;
					break;
				case Canvas.KEY_STAR:
					offsetZoom = -1;
					break;
				default:
					doMove = false;
					break;
				}
				break;
			}

			// doMove stays true for a direction action even when the numeric key blocked the pan,
			// so moveMap(0, 0, 0) still refreshes the list and repaints.
			if (doMove) {
				moveMap(moveX, moveY, offsetZoom);
			}
			handled = true;
		}

		return handled;
	}

	/**
	 * @see unnamed.CompositeWidget#handleKeyUp(int, int)
	 */
	protected final boolean handleKeyUp(int keyCode, int gameKeyCode) {
		boolean handled = false;

		// Key releases matter only while navigating with the menu hidden; releasing a direction,
		// fire, 1, 3, 7, 9, '*' or '#' starts the animation thread.
		if (1001 == state && !panel.isVisible()) {
			// Releasing a key clears the arrow highlight.
			selectedArrow = 2000;
			boolean doMove = true;
			if (keyCode == Canvas.UP) {

			} else if (keyCode == Canvas.DOWN) {

			} else if (keyCode == Canvas.LEFT) {

			} else if (keyCode == Canvas.RIGHT) {

			} else if (keyCode == Canvas.FIRE) {

			} else if (gameKeyCode == Canvas.KEY_NUM1) {

			} else if (gameKeyCode == Canvas.KEY_NUM3) {

			} else if (gameKeyCode == Canvas.KEY_NUM9) {

			} else if (gameKeyCode == Canvas.KEY_NUM7) {

			} else if (gameKeyCode == Canvas.KEY_POUND) {

			} else if (gameKeyCode == Canvas.KEY_STAR) {

			} else {
				doMove = false;
			}
			if (doMove) {
				startZoomAnimation();
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Pans and zooms the map, then redraws.
	 * 
	 * @param dx
	 * @param dy
	 * @param dz
	 */
	private void moveMap(int dx, int dy, int dz) {
		final UiCallback tmp = displayManager;
		mapModel.pan(dx, dy, dz);
		// Zoom is saved to settings only when it changed, so plain pans don't rewrite it.
		if (dz != 0) {
			SettingsStore.getInstance().setMapZoom(mapModel.getZoom());
		}
		// The news list is refreshed after every pan so it follows the new view.
		newsList.refreshItems();
		tmp.refresh2();
	}

	private void startZoomAnimation() {
		// A new thread starts on each call, independent of the shared worker.
		LoadThread thread = new LoadThread(this, displayManager);
		thread.start();
	}
}
