package com.solvitix.VicinityNews.UI;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AbstractMovable;
import unnamed.AppSettings;
import unnamed.BrowserCanvas;
import unnamed.DefaultLocation;
import unnamed.DisplayHost;
import unnamed.ListViewScreen;
import unnamed.MessagePoller;
import unnamed.MidletHost;
import unnamed.NewsPoller;
import unnamed.RecordStoreHelper;
import unnamed.GeocodingHandler;
import unnamed.ScoopMapScreen;
import unnamed.SettingsStore;
import unnamed.SomaManager;
import unnamed.UserAccount;

/**
 * Main midlet class.
 */
public class VicinityNews extends MIDlet implements MidletHost {

	/** Main user interface screen displaying location-based data */
	private ListViewScreen pageView = null;
	/** Secondary user interface screen displaying location-based data */
	private ScoopMapScreen secondaryView = null;

	/** System of subsequent screens that displays content on the screen */
	private MainCanvas displayCanvas = null;

	/** Last currently visible screen in the system */
	private GeocodingHandler currentView = null;
	
	/**
	 * Guards startApp so that creating the canvas, views and ad manager happens once; a resume
	 * from pause only repaints.
	 */
	private boolean started = false;
	private SomaManager adManager;

	/** Identifier of the primary view */
	private static final int PRIMARY_VIEW = 0;
	/** Identifier of the secondary view */
	private static final int SECONDARY_VIEW = 1;

	/** Constant identifying which screen user interface is currently active */
	private int activeView = PRIMARY_VIEW;
	private Image splashImage;
	
	/**
	 * Application name
	 */
	public static final String APP_NAME = "post by ME!";

	// Smaato ad constants
	public static final int SMAATO_PUBLISHER_ID = 23564581;

	public static final int SMAATO_APPLICATION_ID = 132;

	public static final int SMAATO_SPACE_ID_STANDARD = 3902;

	/**
	 * Defines provider of the location
	 */
	private AbstractMovable locationProvider = null;

	/**
	 * Exits midlet
	 */
	public void exitMIDlet() {
		// Clears the current displayable before destroying, so no screen stays on the display
		// after notifyDestroyed.
		Display.getDisplay(this).setCurrent(null);
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * Switches between the primary and secondary views and refreshes the canvas.
	 */
	public void switchActiveView() {
		// Records the new view in the secondaryViewShown setting, and startApp reads
		// it on the next launch to pick the initial view.
		if (PRIMARY_VIEW == activeView) {
			SettingsStore.getInstance().setSecondaryViewShown(true);
			showSecondaryView();
			displayCanvas.refresh();
		} else if (SECONDARY_VIEW == activeView) {
			SettingsStore.getInstance().setSecondaryViewShown(false);
			showPrimaryView();
			displayCanvas.refresh();
		}
	}

	/**
	 * Displays primary user interface. Loads it if not loaded yet.
	 */
	private void showPrimaryView() {
		// The primary screen is built lazily and reused, so currentView is only set the first time
		// it is created.
		if (null == pageView) {
			pageView =
					new ListViewScreen(locationProvider, displayCanvas, this,
							displayCanvas.getWidth(), displayCanvas.getHeight());
			
			currentView = pageView;
		}
		pageView.startLoader();
		displayCanvas.showScreen(pageView);
		activeView = PRIMARY_VIEW;
		NewsPoller.setView(pageView);
	}

	/**
	 * Displays secondary user interface. Loads it if not loaded yet.
	 */
	private void showSecondaryView() {
		// On first creation the screen gets onShow; afterwards only onResume, so one-time setup is
		// not repeated.
		if (null == secondaryView) {
			secondaryView =
					new ScoopMapScreen(locationProvider, displayCanvas, this,
							displayCanvas.getWidth(), displayCanvas.getHeight());
			secondaryView.onShow();
			currentView = secondaryView;
		} else {
			secondaryView.onResume();
		}
		displayCanvas.showScreen(secondaryView);
		activeView = SECONDARY_VIEW;
		NewsPoller.setView(secondaryView);
	}

	/**
	 * Loads the GPS location provider, or falls back to a default location if it
	 * is not available.
	 * 
	 * @return  true if initialization completed; false if an exception occurred
	 */
	private boolean initLocation() {
		boolean success = false;
		try {

			boolean gpsLoaded = loadGpsLocation();

			// Without the GPS driver, a DefaultLocation is used and AppSettings records
			// that the GPS driver did not load.
			if (false == gpsLoaded) {
				locationProvider = new DefaultLocation();
				AppSettings.getInstance().setGpsLoaded(false);	//default location
			} else {
				AppSettings.getInstance().setGpsLoaded(true);
			}

			// Touches the settings store singleton here so it exists before the canvases read it.
			SettingsStore.getInstance();
			success = true;

		} catch (Exception e) {
		}
		return success;
	}

	/**
	 * Loads GPS location provider class (denoted by GPS_LOCATION constant) using class loader.
	 * 
	 * @return true if the GPS location driver has been loaded; false otherwise
	 */
	private boolean loadGpsLocation() {
		boolean success = false;
		try {
			final String GPS_LOCATION =
					"com.solvitix.GPS.GPSLocationPassive";
			// Loaded by name so the midlet still runs on devices where the GPS class is absent;
			// any failure yields false.
			Class clazz = Class.forName(GPS_LOCATION);
			locationProvider = (AbstractMovable) clazz.newInstance();
			success = true;
		} catch (Exception e) {
			// cannot find GPS location implementation
		}
		return success;
	}

	/**
	 * Loaded once and cached; on an IOException it stays null and the next call tries again.
	 */
	public Image get_Splash_Screen_image() {
		if(splashImage==null){
			try{
				splashImage = Image.createImage("/icons/splashscreen140by180.JPG");
			}
			catch(IOException ie){
				
			}
		}
		return splashImage;
	}
	
	public void startApp() {

		if (false == started) {
			started = true;
			
			// configure multi-session upload
			String is_multi_session_upload_str = this.getAppProperty("UpLoad_Multi_Session");
			
			// Application properties are copied into AppSettings before any screen is created,
			// because the views read them during construction.
			AppSettings.getInstance().setMultiSessionUpload(is_multi_session_upload_str);
			new StringBuffer().append("_is_multi_session_upload_str = ")
					.append(is_multi_session_upload_str).toString();

			
			
			// ad banner feature
			String is_ad_banner_on_str = this.getAppProperty("Ads_Banner_On");
			AppSettings.getInstance().checkAdsBannerOn(is_ad_banner_on_str);
			
			
			AppSettings.getInstance().setPhoneAudioPath(this.getAppProperty("Phone_Audio_Path"));
			AppSettings.getInstance().setPhoneImagePath(this.getAppProperty("Phone_Image_Path"));
			AppSettings.getInstance().setPhoneVideoPath(this.getAppProperty("Phone_Video_Path"));
			AppSettings.getInstance().setSdAudioPath(this.getAppProperty("SD_Audio_Path"));
			AppSettings.getInstance().setSdCardPath(this.getAppProperty("SD_Card_Path"));
			AppSettings.getInstance().setSdImagePath(this.getAppProperty("SD_Image_Path"));
			AppSettings.getInstance().setSdVideoPath(this.getAppProperty("SD_Video_Path"));
			AppSettings.getInstance().setNokiaS40(this.getAppProperty("Is_Nokia_S40"));
			AppSettings.getInstance().setDebugEnabled(this.getAppProperty("Debug_Setting"));
			AppSettings.getInstance().setAppVersion(this.getAppProperty("MIDlet-Version"));
			
			new StringBuffer().append("version = ").append(this.getAppProperty("MIDlet-Version")).toString();
			
			String fileAccess = this.getAppProperty("File_Access_Allowed");
			// Debug mode is only switched on when File_Access_Allowed is exactly "true" and
			// BrowserCanvas.checkFeature agrees.
			if(fileAccess!=null && fileAccess.equals("true"))
			{
				SettingsStore.getInstance().setDebugMode(BrowserCanvas.checkFeature());
			}
			else
				SettingsStore.getInstance().setDebugMode(false);
							
			RecordStoreHelper.getInstance().setDisplay(Display.getDisplay(this));
			// Must run before the views are built, because they receive locationProvider.
			initLocation();
			// create MainCanvas
			if (null == displayCanvas) {
				displayCanvas = new MainCanvas(Display.getDisplay(this));
			}
			// start the view manager; the location confirmation below applies its result to
			// this view
			if (SettingsStore.getInstance().isSecondaryViewShown()) {
				showSecondaryView();
			} else {
				showPrimaryView();
			}

			// create LocationConfirmCanvas
			DisplayHost screen = displayCanvas;
			// The terms and location confirmation canvases are chained only when isTermsAccepted
			// returns false; otherwise the splash leads straight to the main canvas.
			if (!SettingsStore.getInstance().isTermsAccepted())
			{
				LocationConfirmCanvas locCanvas =
						new LocationConfirmCanvas(Display.getDisplay(this), displayCanvas,
								currentView);
				// create TermsAgreementCanvas if need
				TermsAgreementCanvas tcCanvas =
						new TermsAgreementCanvas(Display.getDisplay(this), locCanvas, this);
				screen = tcCanvas;// the final screen will be one of this
			}

			// create SplashScreen
			SplashScreen splashScreen = new SplashScreen(Display.getDisplay(this), screen);
			// starts loading and displaying splash screen
			splashScreen.startSplash();

			// start polling for incoming messages
			if (UserAccount.getInstance().getState() == 2) {
				MessagePoller.getInstance();
			} else {
				UserAccount.getInstance().addListener(new StatusListener(this));
			}

			if (SettingsStore.getInstance().isDebugMode()) {
				// start the map cache check thread
				new MapCacheCheckThread(this).start();
			}
			// ad banner
	        adManager = SomaManager.create(SMAATO_PUBLISHER_ID, SMAATO_APPLICATION_ID,
	                new long[] {SMAATO_SPACE_ID_STANDARD}, Display.getDisplay(this), this);
	        // Banner size in pixels: 240 wide by 30 high.
	        adManager.setSize(240, 30);
	        
		} else {
			displayCanvas.refresh2();
		}

	}

	public void pauseApp() {
	}

	public void destroyApp(boolean arg0) {
	}

	/**
	 * Provides midlet's display.
	 * 
	 * @return midlet's display
	 */
	public Display getDisplay() {
		return Display.getDisplay(this);
	}
}
