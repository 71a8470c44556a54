/*
 * Common base for the app's main screens: it sets up the shared TopBar, routes popup-menu commands
 * to the form or list each one opens, and asks before exiting. handleAction maps code 1001 to the
 * popup panel and 1002 to an exit confirmation, whose answer comes back through onResult and exits
 * the application on yes. The protected panel and newsList fields must be assigned before keys or
 * commands reach this class. refresh, getDisplay and getDisplayable all go through displayManager,
 * so every dialog opened here returns to the same host.
 */
package unnamed;

import com.solvitix.VicinityNews.UI.IconLibrary;
import com.solvitix.VicinityNews.UI.LocationForm;
import com.solvitix.VicinityNews.UI.NewsListScreen;
import com.solvitix.VicinityNews.UI.NewsSubmitForm;
import com.solvitix.VicinityNews.UI.OptionsScreen;
import com.solvitix.VicinityNews.UI.ProfileLauncher;
import com.solvitix.VicinityNews.UI.InviteFriendScreen;
import com.solvitix.VicinityNews.UI.VicinityNews;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen extends CompositeWidget implements BooleanListener, MenuCommandListener, DisplayHost, GeocodingHandler
{
	/**
	 * Passed on to OptionsScreen and checked in paint, which needs it non-null once the GPS driver
	 * has loaded.
	 */
	protected AbstractMovable locationProvider = null;
	private   VicinityNews    app         = null;

	/**
	 * Null until assigned; handleAction(1001) and handleKeyUp both dereference it.
	 */
	protected PopupMenu        panel       = null;
	protected NewsListScreen   newsList    = null;
	protected UiCallback       displayManager = null;
	protected int           viewWidth       = 0;
	protected int           viewHeight      = 0;

	protected Thread worker = null;

	/**
	 * Built once in the constructor and reused each time My Messages is chosen, so it keeps its
	 * state between openings.
	 */
	private ConversationListScreen messageList = null;

	/**
	 * onCommand compares commands by reference, so a menu must hold these exact instances.
	 */
	protected static final NamedFlag viewDetailCommand = new NamedFlag("View Detail");
	protected static final NamedFlag refreshCommand		= new NamedFlag("Refresh");

	protected static final NamedFlag mapViewCommand    = new NamedFlag("Map View");
	protected static final NamedFlag listViewCommand   = new NamedFlag("List View");
	private   static NamedFlag setLocationCommand      = new NamedFlag("Set Location");
	protected static final NamedFlag submitNewCommand  = new NamedFlag("Submit New");

	private   static NamedFlag myFavouritesCommand = new NamedFlag("My Favourites");
	protected static final NamedFlag myMessagesCommand		= new NamedFlag("My Messages");

	protected static final NamedFlag optionsCommand    = new NamedFlag("Options");

	protected static final NamedFlag navigateMarkCommand = new NamedFlag("Navigate / Mark");

	protected static final NamedFlag goToCommand       = new NamedFlag("Go to");

	// The "My Profile" command is created here but not kept.
	static
	{
		new NamedFlag("My Profile");
	}

	protected static final NamedFlag tellFriendCommand = new NamedFlag("Tell a friend");


	//---
	public BaseScreen(AbstractMovable locationProvider,
			UiCallback displayManager,
			VicinityNews app,
			int viewWidth,
			int viewHeight)
	{
		this.locationProvider = locationProvider;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.displayManager = displayManager;
		this.app = app;

		// TopBar is a shared singleton, so constructing any BaseScreen re-initialises it with this
		// screen's size and icons.
		TopBar.getInstance().init(
				this.viewWidth,
				this.viewHeight,
				0,
				IconLibrary.getLoadingIcon(),
				IconLibrary.getMailIcon(),
				IconLibrary.getDefaultNewsTitleIcon(),
				IconLibrary.getGpsOnIcon(),
				IconLibrary.getGpsOffIcon(),
				IconLibrary.getListTitleBackgroundIcon());

		messageList 	= new ConversationListScreen(this.displayManager, this, this.viewWidth, this.viewHeight);
	}


	//---
	protected final boolean handleAction(int which)
	{
		boolean shown = false;

		// Any other code returns false, so handleAction(5) reports that nothing was shown.
		if(1001 == which)
			shown = this.panel.show();
		else if(1002 == which)
			shown = this.showExitConfirm();

		return shown;
	}


	//---
	public final void onResult(boolean confirmed)
	{
		// Only a true answer acts; false leaves the screen as it was.
		if(true == confirmed)
			this.app.exitMIDlet();
	}


	//---
	protected boolean showExitConfirm()
	{
		// Passing this as the listener routes the answer to onResult; onMessage and onLocation
		// pass null because their dialogs need no answer.
		MessageDialog dialog = new MessageDialog(
				this.displayManager,
				this,
				this,
				TopBar.getInstance().getHeight(),
				this.viewWidth,
				this.viewHeight,
				"Do you want to exit?",
				null,
				17,
				268435456,
				true);

		dialog.refresh();

		// The dialog is only put on screen here and the choice arrives later, so the result only
		// says that a dialog is up.
		return true;
	}


	/**
	 * A command that matches no branch is ignored.
	 */
	public void onCommand(NamedFlag command)
	{
		if(command == BaseScreen.viewDetailCommand)
		{
			// Every branch except tell-a-friend stops playback before leaving the list, and all
			// but view-detail and tell-a-friend need newsList to be set first.
			this.newsList.openNewsDetail();
		}
		else if(command == BaseScreen.myFavouritesCommand)
		{
			this.newsList.stopPlayer();
		}
		else if((command == BaseScreen.mapViewCommand) || (command == BaseScreen.listViewCommand))
		{
			this.newsList.stopPlayer();
			this.app.switchActiveView();
		}
		else if((command == BaseScreen.setLocationCommand) || (command == BaseScreen.goToCommand))
		{
			this.newsList.stopPlayer();
			LocationForm screen = new LocationForm(this, this);
			screen.refresh();
		}
		else if(tellFriendCommand == command)
		{
			InviteFriendScreen tellFriendScr;
			tellFriendScr = new InviteFriendScreen(this, this.displayManager, this, this.viewWidth, this.viewHeight);
			tellFriendScr.refresh();
		}
		else if(command == BaseScreen.optionsCommand)
		{
			this.newsList.stopPlayer();
			OptionsScreen optionsScreen = new OptionsScreen(this, this, this.locationProvider, this.displayManager, this, this.viewWidth, this.viewHeight);
			optionsScreen.refresh();
		}
		else if(command == BaseScreen.submitNewCommand)
		{
			this.newsList.stopPlayer();
			NewsSubmitForm form  = new NewsSubmitForm(this, this.displayManager, this, this.viewWidth, this.viewHeight);
			// This form and the message list are both opened through ProfileLauncher.open rather
			// than through their own refresh.
			ProfileLauncher.open(this.displayManager, form, this, this.displayManager, this.viewWidth, this.viewHeight);
		}
		else if(command == BaseScreen.myMessagesCommand)
		{
			this.newsList.stopPlayer();
			ProfileLauncher.open(this.displayManager, this.messageList, this, this.displayManager, this.viewWidth, this.viewHeight);
		}
	}


	//---
	protected boolean handleKeyDown(int keyCode, int type)
	{
		return false;
	}


	protected boolean handleKeyUp(int keyCode, int type)
	{
		// While the popup panel is visible the key release is reported as not handled; otherwise
		// it is reported as handled.
		boolean ret = true;
		if(true == this.panel.isVisible())
			ret = false;

		return ret;
	}


	public void refresh()
	{
		// Order matters: make the host current, put this screen on it, then repaint.
		this.displayManager.refresh();
		this.displayManager.showScreen(this);
		this.displayManager.refresh2();
	}


	public final Display getDisplay()
	{
		return this.displayManager.getDisplay();
	}


	public final Displayable getDisplayable()
	{
		return this.displayManager.getDisplayable();
	}


	public final void onMessage(String msg)
	{
		// Same dialog as the exit prompt but with no listener and 1 in place of 17, so it only
		// informs.
		MessageDialog dialog = new MessageDialog(
				this.displayManager,
				this,
				null,
				TopBar.getInstance().getHeight(),
				this.viewWidth,
				this.viewHeight,
				msg,
				null,
				1,
				268435456,
				true);

		dialog.refresh();
	}


	public void onCancelled()
	{
		// Nothing.
	}


	//---
	public void onLocation(double latitude, double longitude)
	{
		MessageDialog dialog = new MessageDialog(
				this.displayManager,
				this,
				null,
				TopBar.getInstance().getHeight(),
				this.viewWidth,
				this.viewHeight,
				"Successfully set location.",
				null,
				1,
				268435456,
				true);

		dialog.refresh();
	}


	/**
	 * Draws nothing itself; it only updates the TopBar signal, which keeps its earlier value when
	 * the GPS driver is not loaded.
	 */
	public void paint(Graphics g)
	{
		// The signal icon is updated only if the GPS driver loaded: 1 when GPS is enabled and
		// the location provider is visible, otherwise 2.
		if(AppSettings.getInstance().isGpsLoaded() == true)
		{
			if((SettingsStore.getInstance().isGpsEnabled() == true) && (this.locationProvider.isVisible() == true))
			{
				TopBar.getInstance().setSignal(1);
			}
			else
				TopBar.getInstance().setSignal(2);
		}
	}

}
