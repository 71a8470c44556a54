/*
 * Root widget of the file browser: it holds the item list, turns fire and select into actions, and
 * serves as the DisplayHost and ImageCallback for the capture screens it opens. Cancel clears the
 * browser and returns to its navigator. Select either opens a capture screen for the new-item
 * entry or hands the chosen item to BrowserCanvas.openItem. Once a capture result arrives through
 * onImageLoaded, the next refresh returns to the navigator instead of the browser.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.solvitix.VicinityNews.UI.IconLibrary;

final class BrowserController extends CompositeWidget implements ImageCallback, DisplayHost {

	private UiCallback screen;

	/**
	 * Set once a capture result is delivered; it switches refresh from redisplaying the browser to
	 * closing it.
	 */
	private boolean picked;
	private final BrowserCanvas browser;
	
	BrowserController(BrowserCanvas canvas, UiCallback scr) {
		browser = canvas;
		picked = false;
		screen = scr;
	}

	public final void paint(Graphics g) {
	}

	// 1002 = cancel, 1003 = select
	protected final boolean handleAction(int keyAction) {
		if (keyAction == 1002) {
			BrowserCanvas.clearState(browser);
            Runtime.getRuntime().gc();
            BrowserCanvas.getNavigator(browser).refresh();
		}
		else if (keyAction == 1003) {
			ListItem item = browser.itemList.getSelectedItem();
			
		    if (BrowserCanvas.getNewItem(browser) == item) {
			    if (browser.mediaType == 1) {
				    CameraScreen cScreen = new CameraScreen(this, this, BrowserCanvas.isPickMode(browser));
				    cScreen.refresh();
			    }
				else if (browser.mediaType == 3 && null != screen) {
					((Canvas) screen).removeCommand(BrowserCanvas.getSelectCommand());
					((Canvas) screen).addCommand(BrowserCanvas.getMenuCommand());
					VoiceRecorderScreen vScreen = new VoiceRecorderScreen(screen, this, 
							browser.getWidth(), browser.getHeight(), this);
					vScreen.refresh();
				}
			}
			else {
				BrowserCanvas.openItem(browser, item);
			}
		}
		return true;
	}

	public final void onImageLoaded(byte[] image, String mimeType, Image thumbnail) {
		Image imageThumb = thumbnail;
		// With no thumbnail, a fallback icon is picked by MIME prefix, so mimeType must not be
		// null then; other types pass null on.
		if (thumbnail == null) {
			if (mimeType.startsWith("audio"))
				imageThumb = IconLibrary.getAudioIcon();
			else if (mimeType.startsWith("image"))
				imageThumb = IconLibrary.getPictureIcon();
		}
		
		BrowserCanvas.getListener(browser).onImageLoaded(image, mimeType, imageThumb);
		picked = true;
	}

	public final void refresh() {
		if (picked) {
    		// screen is dropped first, so getDisplay and getDisplayable return null from then on.
    		screen = null;
			BrowserCanvas.getNavigator(browser).refresh();
			BrowserCanvas.clearState(browser);
			Runtime.getRuntime().gc();
		}
	    else {
		    screen.refresh();
	    }
	}
	
	public final Display getDisplay() {
		Display disp = null;
		if (null != screen) {
			disp = screen.getDisplay();
		}
		return disp;
	}
	
	public final Displayable getDisplayable() {
		Displayable disp = null;
		if (null != screen) {
			disp = screen.getDisplayable();
		}
		return disp;
	}

	protected final boolean handleKeyUp(int keyAction, int rawKeyCode) {
		boolean repaint = false;
		return repaint;
	}

	protected final boolean handleKeyDown(int keyAction, int rawKeyCode) {
		boolean repaint = false;
		switch (keyAction)
	    {
	    // 8 is the value of Canvas.FIRE, so the fire key acts as select.
	    case 8:
		    repaint = handleAction(1003);
	    	break;
	    }
		return repaint;
	}
}
