/*
 * Builds the numbered options form and routes each item's own default Command to a sub-form or an
 * action. The interval, range and location forms get this screen, and some of them report back
 * through the onXxxChanged methods. Each of those stores the value in SettingsStore, rewrites the
 * matching label and shows an alert that stays until dismissed before the form is shown again.
 * Back saves the GPS choice and returns to the parent.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

import unnamed.AbstractMovable;
import unnamed.AppSettings;
import unnamed.CompositeWidget;
import unnamed.DisplayHost;
import unnamed.GeocodingHandler;
import unnamed.SettingsStore;
import unnamed.UiCallback;
import unnamed.UserAccount;

public final class OptionsScreen extends unnamed.Screen implements CommandListener, ItemCommandListener
{
	static
	{
		new Command("Ok", Command.OK, 1);
	}

	private static final Command backCommand = new Command("Back", Command.BACK,
			1);
	/**
	 * Several item commands share the label "Change" but are separate objects, and commandAction
	 * tells them apart by identity.
	 */
	private static final Command changeNewsIntervalCommand = new Command("Change",
			Command.ITEM, 1);
	private static final Command changeRadiusCommand = new Command("Change",
			Command.ITEM, 1);
	private static final Command setLocationCommand = new Command("Set",
			Command.ITEM, 1);
	private static final Command editProfileCommand = new Command("Change",
			Command.ITEM, 1);
	private static final Command cleanCacheCommand = new Command("Clean",
			Command.ITEM, 1);
	private static final Command saveCommand = new Command("Save", Command.OK, 1);
	private static final Command changeMsgIntervalCommand = new Command("Change",
			Command.ITEM, 1);	
	
	/**
	 * Index 0 means GPS on; the Back handler saves isSelected(0).
	 */
	private static final String[] gpsOptions = { "GPS On", "GPS Off" };
	
	private ChoiceGroup gpsChoice = null;
	private AbstractMovable locationProvider;
	private CompositeWidget parentScreen = null;
	private UiCallback displayService = null;

	private GeocodingHandler locationListener = null;
	private Form optionsForm;
	private StringItem radiusItem;
	private StringItem newsIntervalItem;
	private StringItem msgIntervalItem;
	/**
	 * Width and height are passed on to the profile screens.
	 */
	private int width = 0;
	private int height = 0;

	public OptionsScreen(DisplayHost callingScreen, GeocodingHandler locationResultCallback, AbstractMovable locationProvider,
			UiCallback displayService, CompositeWidget parentScreen, int width, int height)
	{
		super(callingScreen);
		StringItem newText = null;

		locationListener = locationResultCallback;
		this.locationProvider = locationProvider;
		this.displayService = displayService;
		this.parentScreen = parentScreen; 
		this.width = width;
		this.height = height;
		
		optionsForm = new Form("post by ME! Options");
		optionsForm.addCommand(backCommand);
		optionsForm.setCommandListener(this);

		StringItem label = null;

		// StringItem(label, text)
		newText = new StringItem("1.  ", "Set current location");
		// A default command makes selecting the item call commandAction(Command, Item) with that
		// command.
		newText.setDefaultCommand(setLocationCommand);
		newText.setItemCommandListener(this);
		optionsForm.append(newText);

		// Empty line items act as spacers between the numbered entries.
		newText = new StringItem(null, "\n");
		optionsForm.append(newText);

		newText = new StringItem("2. ", "My online profile");
		newText.setDefaultCommand(editProfileCommand);
		newText.setItemCommandListener(this);
		optionsForm.append(newText);

		newText = new StringItem(null, "\n");
		optionsForm.append(newText);

		// The item has to exist before updateNewsIntervalText runs, because that method writes
		// straight into it.
		newsIntervalItem = new StringItem("3. ", "");
		updateNewsIntervalText();
		newsIntervalItem.setDefaultCommand(changeNewsIntervalCommand);
		newsIntervalItem.setItemCommandListener(this);
		optionsForm.append(newsIntervalItem);

		newText = new StringItem(null, "\n");
		optionsForm.append(newText);

		msgIntervalItem = new StringItem("4. ", "");
		updateMsgIntervalText();
		msgIntervalItem.setDefaultCommand(changeMsgIntervalCommand);
		msgIntervalItem.setItemCommandListener(this);
		optionsForm.append(msgIntervalItem);
		
		newText = new StringItem(null, "\n");
		optionsForm.append(newText);
		
		radiusItem = new StringItem("5. ", "");
		radiusItem.setDefaultCommand(changeRadiusCommand);
		if (null != radiusItem)
		{
			// The stored radius index is used directly as an index into radiusLabels, so it must
			// stay within 0..4 or this throws ArrayIndexOutOfBoundsException.
			radiusItem.setText("Search for location based content within: " + radiusLabels[SettingsStore.getInstance()
					.getRadiusIndex()]);
		}
		radiusItem.setItemCommandListener(this);
		optionsForm.append(radiusItem);

		newText = new StringItem(null, "\n");
		optionsForm.append(newText);

		// The GPS choice exists only when the GPS driver loaded, so gpsChoice stays null otherwise and
		// the Back handler has to check for that.
		if (AppSettings.getInstance().isGpsLoaded())
		{
			gpsChoice = new ChoiceGroup("6. GPS Status: ", ChoiceGroup.EXCLUSIVE, gpsOptions, null);

			// The initial selection mirrors the stored GPS flag.
			if (SettingsStore.getInstance().isGpsEnabled())
			{
				gpsChoice.setSelectedIndex(0, true);
			}
			else
			{
				gpsChoice.setSelectedIndex(1, true);
			}

			optionsForm.append(gpsChoice);

		}

		// Clean Cache is added only in debug mode, and its handler checks the flag again.
		if (SettingsStore.getInstance().isDebugMode())
		{
			label = new StringItem("7. ", "Clean Cache");
			label.setDefaultCommand(cleanCacheCommand);
			label.setItemCommandListener(this);
			this.optionsForm.append(label);
		}


	}

	/**
	 * Reads the news interval back from SettingsStore.getNewsInterval, so the label shows the stored
	 * value.
	 */
	private void updateNewsIntervalText()
	{
		// Reads the value back from the store, so it has to be called after the setter for the
		// label to show the new value.
		this.newsIntervalItem.setText("Check for content every: " + Integer.toString(SettingsStore.getInstance()
				.getNewsInterval()) + " minute(s)");
	}
	
	private void updateMsgIntervalText()
	{
		this.msgIntervalItem.setText("Check for new msgs every: " + Integer.toString(SettingsStore.getInstance()
				.getMessageInterval()) + " minute(s)");
	}

	public void commandAction(Command command, Displayable displayable)
	{
		if (command == backCommand)
		{
			if (null != gpsChoice)
			{
				SettingsStore.getInstance().setGpsEnabled(locationProvider, gpsChoice.isSelected(0));
			}

			// Dropping the form means getDisplayable returns null from now on.
			this.optionsForm = null;
			
			this.getParent().refresh();
			
			return;
		}		
	}

	public Displayable getDisplayable()
	{
		return optionsForm;
	}

	public void commandAction(Command command, Item item)
	{
		if (command == changeNewsIntervalCommand)
		{
			// This screen is both the options target and the owner;
			// NewsIntervalScreen.applyInterval calls onNewsIntervalChanged on it.
			NewsIntervalScreen newsScreen = new NewsIntervalScreen(this, this);
			
			newsScreen.refresh();
			
			return;
		}
		
		if (command == changeRadiusCommand)
		{
			NewsRangeForm newsRange = new NewsRangeForm(this, this);
			
			newsRange.refresh();
			
			return;
		}
		
		if (command == changeMsgIntervalCommand)
		{
			CheckIntervalForm msgIntervalScreen = new CheckIntervalForm(this, this);
			
			msgIntervalScreen.refresh();
			
			return;
		}
		
		if (command == this.setLocationCommand)
		{
			LocationForm locationForm = new LocationForm(this, locationListener);

			locationForm.refresh();

			return;
		}		
		else if (command == this.cleanCacheCommand)
		{
			if (SettingsStore.getInstance().isDebugMode())
			{
				// The cache cleaner runs synchronously on the calling thread before this handler
				// returns.
				CacheCleaner flusher = new CacheCleaner(this);

				flusher.run();

				return;
			}
		}
		else if (command == this.editProfileCommand)
		{
			EditProfileScreen editProfileScreen = new EditProfileScreen(this.displayService, this.parentScreen,
					this.width, this.height, this.parent, this.parent);

			// With account state 2 the profile screen is shown directly; in every other state
			// ProfileLauncher.open handles it.
			if (UserAccount.getInstance().getState() == 2)
			{
				editProfileScreen.refresh();
			}
			else
			{
				ProfileLauncher.open(this.parent, editProfileScreen, this.parentScreen, this.displayService, width,
						height);
			}
			
			// As with Back, the options form is released after the profile screen is opened.
			this.optionsForm = null;
			
			return;
		}
	}

	protected void onNewsIntervalChanged(int interval)
	{
		Alert infoAlert = null;

		// Order: store the value, refresh the label from the store, then show the alert over the
		// form.
		SettingsStore.getInstance().setNewsInterval(interval);

		infoAlert = new Alert("Changed");
		infoAlert.setString("post by ME! will now check the server for news every " + interval + " minute(s)");

		updateNewsIntervalText();

		// FOREVER keeps the alert up until the user dismisses it, and the display then returns to
		// optionsForm.
		infoAlert.setTimeout(Alert.FOREVER);

		getDisplay().setCurrent(infoAlert, this.optionsForm);
	}
	
	protected void onMsgIntervalChanged(int interval)
	{
		Alert infoAlert = null;

		// Same sequence as the news interval, but for the message check interval.
		SettingsStore.getInstance().setMessageInterval(interval);

		infoAlert = new Alert("Changed");
		infoAlert.setString("post by ME! will now check the server for new msgs every " + interval + " minute(s)");

		updateMsgIntervalText();

		infoAlert.setTimeout(Alert.FOREVER);

		getDisplay().setCurrent(infoAlert, this.optionsForm);
	}
	
	/**
	 * index must be a valid radiusLabels index (0..4); the same value is stored as the radius index
	 * that getSearchCorner and getOppositeCorner switch on.
	 */
	protected void onRadiusChanged(int index)
	{
		Alert infoAlert = null;

		SettingsStore.getInstance().setRadiusIndex(index);

		infoAlert = new Alert("Changed");

		infoAlert.setString("post by ME! will now look for news within " + radiusLabels[index]
				+ " of your current location.");

		radiusItem.setText("Search for location based content within: " + radiusLabels[index]);

		infoAlert.setTimeout(Alert.FOREVER);

		getDisplay().setCurrent(infoAlert, this.optionsForm);

		// After the new radius is stored and shown, the location listener, if one was given, is
		// told through onCancelled.
		if (null != locationListener)
		{
			locationListener.onCancelled();
		}
	}
	
	/**
	 * Exposed so that the sub-forms can use the same command objects.
	 */
	static Command getSaveCommand()
	{
		return saveCommand;
	}

	static Command getBackCommand()
	{
		return backCommand;
	}
	
	/**
	 * Returns the shared array itself, so a caller that writes into it changes the labels shown
	 * here.
	 */
	static String[] getRadiusLabels()
	{
		return radiusLabels;
	}

	/**
	 * Order matters: positions 0..4 match the range cases in CategoryScreen.getSearchCorner and
	 * getOppositeCorner.
	 */
	private static String[] radiusLabels = { "100 metres", "1 km", "5 km", "50 km", "more than 50 km" };
}
