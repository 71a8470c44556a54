/*
 * A file picker screen on an LCDUI Canvas for choosing an image, video or audio item. The static
 * create factory prefers a subclass named unnamed.FileBrowser, loaded by reflection, and falls
 * back to this class. It then places a ScrollableList inside a BrowserController, which receives
 * key presses and soft-key commands. refresh fills the list and makes the canvas current. A
 * selection goes through BrowserController back to openItem, which either enters a folder and
 * reloads or hands the file to the NewsItemListener and tears the screen down with clearState.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.solvitix.VicinityNews.UI.IconLibrary;
import com.solvitix.VicinityNews.UI.TextViewCanvas;

public class BrowserCanvas extends Canvas implements UiCallback, CommandListener {

	protected String rootDir = "file:///";
	/**
	 * The parent-folder step in openItem only works while currentDir keeps ending in '/';
	 * reloadItems shows the new-item entry and the image names only while currentDir equals
	 * rootDir.
	 */
	protected String currentDir = "file:///";
	
	private DisplayHost navigator;
	private NewsItemListener listener;
	/**
	 * Synthetic capture entry at the top of the list, or null; BrowserController checks the
	 * selection against it by reference.
	 */
	private ListItem newItem = null;
	private BrowserController controller = null;
	
    private Display display;
    // 1 = image, 2 = video, 3 = audio
    protected int mediaType = 1;

    protected ScrollableList itemList = null;

    /**
     * Items handed to itemList. totalHeight sums their heights so each new row's y sits just below
     * the rows before it, and shaded alternates to stripe them.
     */
    protected Vector items = null;
    protected Font itemFont = null;
    protected boolean shaded = false;
    protected boolean captureEnabled = false;
    protected int totalHeight = 0;

    /**
     * Image names listed at the root in image mode; may be null or empty, in which case none are
     * added.
     */
    private Vector imageNames = null;
    
    private static final Command cancelCommand = new Command("Cancel", Command.EXIT, 1);
    private static final Command selectCommand = new Command("Select", Command.ITEM, 1);
    private static final Command menuCommand = new Command("Menu", Command.ITEM, 1);
    
	/**
	 * Collects consecutive unhandled '*' presses; any other key, or a key the controller handles,
	 * resets it.
	 */
	private String keyBuffer = "";
    
	/**
	 * Passed on to CameraScreen when the capture entry is chosen.
	 */
	private boolean pickMode = false;

    /**
     * Typical use: BrowserCanvas br = BrowserCanvas.create(...); br.refresh();
     */
    public static BrowserCanvas create(DisplayHost hostScreen, NewsItemListener linstener, int mediaType,
    						boolean enableCapture, boolean pickMode, Vector imageNames) {
    	// Typical use is create followed by refresh; create only builds and wires the screen, it
    	// does not show it.
    	BrowserCanvas canvas = null;
    	
		// Any failure to load, instantiate or cast the subclass is caught, so a build without it
		// quietly uses the base class.
		try {
			// a device specific subclass is used when it is available
			Class clazz = Class.forName("unnamed.FileBrowser");
			canvas = (BrowserCanvas)clazz.newInstance();
	    }
	    catch (Exception exp) {
			canvas = new BrowserCanvas();
	    }
	    
	    canvas.navigator = hostScreen;
	    canvas.listener = linstener;
	    canvas.display = hostScreen.getDisplay();
	    canvas.mediaType = mediaType;
	    canvas.captureEnabled = enableCapture;
	    canvas.pickMode = pickMode;
	    // The list covers the whole canvas and is offset by the top bar height; it must exist
	    // before the controller adds it as a child below.
	    canvas.itemList = new ScrollableList(canvas.getWidth(), canvas.getHeight(), TopBar.getInstance().getHeight(), false, canvas);
		canvas.itemList.setEmptyText("Empty Folder");
	    canvas.itemFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	    
	    canvas.items = new Vector();
	    // The canvas is passed both as the browser and as the UiCallback that the controller
	    // refreshes and asks for its Display.
	    canvas.controller = new BrowserController(canvas, canvas);
	    canvas.controller.addChild(canvas.itemList);
	    
	    canvas.addCommand(cancelCommand);
	    canvas.addCommand(selectCommand);
	    canvas.setCommandListener(canvas);

	    canvas.imageNames = imageNames;	    
	    return canvas;
    }

    public final void showScreen(final CompositeWidget widget) {
    }

    public final Displayable getDisplayable() {
	    return this;
    }
    
    public final Display getDisplay() {
        return display;
    }

    /**
     * Sets the top bar caption, rebuilds items, routes EventTicker callbacks to this canvas and
     * shows it; for example, mediaType 2 gives "Search Video".
     */
    public final void refresh() {
	    String caption = getSearchLabel(mediaType);
	
	    TopBar.getInstance().clearContent();
        TopBar.getInstance().setContent(caption);

    	reloadItems();
	    EventTicker.getInstance().setListener(this);
	    display.setCurrent(this);	
    }

    // LCDUI API method
    protected void paint(Graphics g) {
        // The background is cleared to white first so the controller's widgets paint over a blank
        // screen.
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        
        if (null != controller) {
    	    controller.paintAll(g);
	    }
    }

    /**
     * A held key repeats the press handling, so scrolling keeps going while the key is down.
     */
    public void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    /**
     * Each press goes to the controller first; only a press it does not handle can add to the '*'
     * sequence.
     */
    public void keyPressed(int keyCode) {
	    new StringBuffer().append("keyCode:").append(keyCode).toString();
        int gameKey = getGameAction(keyCode);
        new StringBuffer().append("Key _action:").append(gameKey).toString();

	    if (null != controller) {
            if (controller.handleEvent(gameKey, keyCode, -1, 2)) {
            	new StringBuffer().append("sub component handled:").append(keyCode).toString();
	            keyBuffer = "";
                repaint();
            }
            else if (keyCode == Canvas.KEY_STAR  && AppSettings.getInstance().isDebugEnabled()) {
            	// pressing '*' three times opens the text viewer
            	keyBuffer += "*";
            	// Example: three unhandled '*' presses in a row build "***", which opens the text
            	// viewer and clears the buffer.
            	if (keyBuffer.equals("***") ) {
					keyBuffer = "";
					TextViewCanvas viewer = new TextViewCanvas(display, this, false);
					viewer.refresh();
				}
            }
            else {
            	keyBuffer = "";
            }
	    }
	    Runtime.getRuntime().gc();
    }

    public void keyReleased(int keyCode) {
        int gameKey = getGameAction(keyCode);
        if (null != controller) {
            if (controller.handleEvent(gameKey, keyCode, -1, 1)) {
                repaint();
            }
	    }
    }

    public final void refresh2() {
	    repaint();
    }

    public final void showAlert(Rect alert) {
	    repaint();
    }
    
    /**
     * Builds a throwaway instance of the subclass only to ask it; without the subclass the result
     * stays false.
     */
    public static boolean checkFeature() {
    	BrowserCanvas canvas = null;
    	boolean result = false;
    	try {
    		Class clazz = Class.forName("unnamed.FileBrowser");
	    	canvas = (BrowserCanvas)clazz.newInstance();
			result = canvas.supportsCapture(); 
		}
		catch(Exception exp) {
			// no device specific subclass: capture is not supported
		}
		return result;
    }
    
    /**
     * Base answer; a device-specific subclass overrides it to report capture support.
     */
    protected boolean supportsCapture() {
    	return false;    	
    }
    
    /**
     * Any value other than 2 or 3 falls to the image caption.
     */
    protected String getSearchLabel(int mediaType) {
    	String caption = null;
    	switch (mediaType) {
	    case 2:
		    caption = "Search Video";
		    break;
	    case 3:
		    caption = "Search Audio";
		    break;
	    default:
		    caption = "Search Image";
		    break;	    		
    	}
	    return caption;
    }    
    
    /**
     * Rebuilds the list from scratch: the optional new-item entry, then anything addExtraItems
     * appends, then the image names, each placed at the running totalHeight.
     */
    private void reloadItems() {   
        ListItem item;
	
	    items.removeAllElements();
	    Runtime.getRuntime().gc();
	    shaded = false;
        // add the "[New Image]" / "[New Audio]" item
	    newItem = null;
        totalHeight = 0;
        // The property is read as text; only a value that equals "true" after trimming enables the
        // image capture entry.
        String propertyValue = System.getProperty("supports.video.capture");
		
		// The entry appears only at the root. For images it needs the property, for audio no
		// property is checked, and video never gets one.
		if (currentDir.equals(rootDir) && 
			((mediaType == 1 && propertyValue != null && propertyValue.trim().equals("true")) 
				|| (mediaType == 3 && "true".trim().equals("true")))) {
		    Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		    newItem = new ListItem(true, font, false, this.getWidth());
		    newItem.setTextColor(0xFF00FF);
		    if (mediaType == 1) {
		        newItem.setHint("[New Image]");
		        newItem.setIcon(IconLibrary.getPictureIcon());
		    }
		    else if (mediaType == 3) {
			    newItem.setHint("[New Audio]");
			    newItem.setIcon(IconLibrary.getAudioIcon());
		    }
		    items.addElement(newItem);
		    // Flips shading so the next row uses the other stripe.
		    shaded = !shaded;
		    totalHeight += newItem.getHeight();
	    }
	
	    // Hook that does nothing here; subclasses can append their own items.
	    if (captureEnabled) {
		    addExtraItems();
	    }
	    if (mediaType == 1 && 
	    		currentDir.equals(rootDir) && null != imageNames && imageNames.size() > 0) {
	    	String name;
	    	Image image;
	    	int count = imageNames.size();
	    	// Each name is loaded as an icon and also shown as the row hint.
	    	for (int j = 0; j < count; j++) {
	    		name = (String)imageNames.elementAt(j);
	    		image = IconLibrary.loadImage(name);
	    		item = new ListItem(true, itemFont, false, this.getWidth());
	    		item.setIcon(image);
				item.setHint(name);
	    		item.setY(totalHeight);               
	    		item.setShaded(shaded);
	             
	    		shaded = !shaded;
	    		items.addElement(item);	    	    
	    		totalHeight += item.getHeight();
	    	}
    	}
	
	    // Hands the rebuilt vector to the list and resets scrolling, since the old position may
	    // not fit the new contents.
	    itemList.setItems(items);
	    itemList.resetScroll(false);
	    this.repaint();
    }
    
    protected void addExtraItems() {
	} 
    
    /**
     * Maps the command to an action code and passes it with key codes of -1; a command not listed
     * leaves the action at -1.
     */
    public void commandAction(Command command, Displayable d) {
        // 1002 = cancel, 1001 = menu, 1003 = select
        int action = -1;
	    if (command == cancelCommand) {
	        action = 1002;
	    }
	    else if (command == menuCommand){
	    	action = 1001;
	    } 
	    else if (command == selectCommand) {
	    	action = 1003;
	    }
	    if (null != controller) {
	        if (controller.handleEvent(-1, -1, action, 3)) {
	            repaint();
	        }
	    }
    }

    public final void setBusy(boolean busy) {
    }

    public final void setEnabled(boolean enabled) {
    }
    
    /**
     * Drops the list, font and items, detaches the command listener, clears the top bar and stops
     * EventTicker callbacks. It runs on cancel and after a file is chosen.
     */
    static void clearState(BrowserCanvas browser) {
    	browser.itemList = null;
    	browser.itemFont = null;
    	browser.items.removeAllElements();
    	browser.items = null;
    	browser.setCommandListener(null);
	    TopBar.getInstance().clearContent();
    	EventTicker.getInstance().setListener((UiCallback)null);	    
    }

	/**
	 * Package-level accessors that let BrowserController reach private fields.
	 */
	static DisplayHost getNavigator(BrowserCanvas canvas) {
		return canvas.navigator;
	}

	static ListItem getNewItem(BrowserCanvas canvas) {
		return canvas.newItem;
	}

	static boolean isPickMode(BrowserCanvas canvas) {
		return canvas.pickMode;
	}

	static Command getSelectCommand() {
		return selectCommand;
	}

	static Command getMenuCommand() {
		return menuCommand;
	}

	/**
	 * Folders are recognised by their icon being the very same object as the folder icon, not by
	 * their name.
	 */
	static void openItem(BrowserCanvas canvas, ListItem item) {
		if (null == item)
			return;
		Image itemIcon = item.getImage();
		String fileName = item.getTitle();
		if (itemIcon == IconLibrary.getFolderIcon()) {
			// open folder
			new StringBuffer().append("m_currentDir:").append(canvas.currentDir).append(";file:").append(fileName).toString();
			if (fileName.equals(".."))// go to the parent dir
            {
                int index = canvas.currentDir.lastIndexOf('/', canvas.currentDir.length() - 2);
                canvas.currentDir = canvas.currentDir.substring(0, index + 1);
            }
            else
                canvas.currentDir = new StringBuffer().append(canvas.currentDir).append(fileName).toString();

            new StringBuffer().append("m_currentDir:").append(canvas.currentDir).toString();
            canvas.reloadItems();
		}
		else {
			// return the selected file
		    String filePath = new StringBuffer().append(canvas.currentDir).append(fileName).toString();
		    boolean embedded = false;
		    // A non-virtual item whose name is an image type is passed by its bare name and marked
		    // embedded, instead of by full path.
		    if (!item.isVirtualImage() && MimeTypes.getInstance().isImage(fileName)) {
			    filePath = fileName;
			    embedded = true;
		    }
		    // The listener receives the result first; then the host screen is refreshed and this
		    // browser's state is cleared.
		    canvas.listener.onItemReady(fileName, filePath, itemIcon, MimeTypes.getInstance().isImage(fileName), embedded);
		    canvas.navigator.refresh();
		    clearState(canvas);
		}

	}

	static NewsItemListener getListener(BrowserCanvas canvas) {
		return canvas.listener;
	}
}
