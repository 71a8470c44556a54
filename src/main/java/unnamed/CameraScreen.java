/*
 * Shows a live camera preview on this canvas, captures one still, and hands its bytes, a MIME type
 * and the image to an ImageCallback. refresh starts the player and shows the canvas. The Capture
 * command takes a snapshot, closes the player and switches to the post-capture state, where a
 * popup menu offers Attach or Recapture. Recapture returns to the capture state and restarts the
 * player. Attach and Back both call release and then owner.refresh, so the screen needs another
 * refresh before it can capture again.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import com.solvitix.VicinityNews.UI.TextViewCanvas;

public final class CameraScreen
    extends Canvas
    implements MenuCommandListener, UiCallback, CommandListener {
  
  private DisplayHost owner;
	private ImageCallback store = null;
	private Display display;
	/**
	 * Collects consecutive star presses for the debug shortcut in keyPressed.
	 */
	private String keyBuffer = "";
	// internal state
	private int state = GUI_CAPTURE;
	/**
	 * Sized to the canvas; it only gets keys and is only painted in the post-capture state.
	 */
	private PopupMenu toolbar = null;
	private Image snapshot = null;

	/**
	 * Raw bytes from the camera, passed unchanged to the callback on Attach, while snapshot may
	 * hold a scaled copy.
	 */
	private byte [] snapshotBytes = null;

	private VideoControl videoControl = null;
	private Player player = null;

	private static final int GUI_CAPTURE = 1001;
	private static final int GUI_POST_CAPTURE = 1002;

	// menu entries
	private static final Command backCommand = new Command("Back", Command.EXIT,
			1);
	private static final Command captureCommand = new Command("Capture",
			Command.ITEM, 1);
	private static final Command menuCommand = new Command("Menu",
			Command.ITEM, 1);

	// menu items
	private static final NamedFlag attachItem = new NamedFlag("Attach");
	private static final NamedFlag recaptureItem = new NamedFlag("Recapture");

	private boolean isImageCamera = false;

	/**
	 * Drops the command listener, the top-bar text, the player and the captured data. Back and
	 * Attach run it before owner.refresh, so the camera is closed when the previous screen
	 * returns.
	 */
	private void release() {
		setCommandListener(null);
		TopBar.getInstance().clearContent();
		AudioPlayer.closePlayer(player);
		player = null;
		videoControl = null;
		snapshotBytes = null;
		snapshot = null;
		// help GC
	}

	public CameraScreen(DisplayHost owner, ImageCallback
			callback, boolean isImageCamera) {
		this.owner = owner;
		this.store = callback;
		this.display = owner.getDisplay();
		this.isImageCamera = isImageCamera;

		this.addCommand(backCommand);
		this.addCommand(captureCommand);
		setCommandListener(this);

		toolbar = new PopupMenu(getWidth(), getHeight());
		toolbar.addItem(attachItem);
		toolbar.addItem(recaptureItem);
		toolbar.setListener(this);
	}

	public Displayable getDisplayable() {
		return this;
	}

	public Display getDisplay() {
		return display;
	}

	public void refresh() {
		TopBar.getInstance().clearContent();
		TopBar.getInstance().setContent("Capture New Pciture");
		// The player is started before the canvas is made current.
		this.startPlayer();
		EventTicker.getInstance().setListener(this);
		display.setCurrent(this);
	}

	protected void paint(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());

		// In the capture state only the white fill is painted here; the live preview comes from
		// the VideoControl set up in startPlayer.
		if (state == GUI_POST_CAPTURE) {
			if (snapshot != null) {
				g.drawImage(snapshot, getWidth() / 2, getHeight() / 2,
						Graphics.VCENTER | Graphics.HCENTER);
			}
			toolbar.paint(g);
		}
	}

	// forwards extended key presses also.
	public void keyRepeated(int keyCode) {
		keyPressed(keyCode);
		return;
	}

	public void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		if (state == GUI_POST_CAPTURE) {
			if (toolbar.handleEvent(action, keyCode, -1, 2)) {
				this.repaint();
			}
		}

		// three stars in a row open the text view
		if (KEY_STAR == keyCode && AppSettings.getInstance().isDebugEnabled()) {
			keyBuffer += "*";
			if (keyBuffer.equals("***")) {
				keyBuffer = "";
				TextViewCanvas screen = new TextViewCanvas(
						this.display,
						this,false);
				screen.refresh();
				return;
			}
		}
		else {
			// A non-star key, or a star while debug is off, restarts the count, so only unbroken
			// runs of stars reach three.
			keyBuffer = "";
		}
	}

	public void keyReleased(int keyCode) {
		int action = getGameAction(keyCode);
		if (state == GUI_POST_CAPTURE) {
			if (toolbar.handleEvent(action, keyCode, -1, 1)) {
				this.repaint();
			}
		} 
	}

	private void startPlayer() {
		try {
			if(this.isImageCamera) {
				player = Manager.createPlayer("capture://image");           
			}
			else {
				player = Manager.createPlayer("capture://video");            
			}            
			// MMAPI needs realize before getControl, and initDisplayMode before the location and
			// size calls.
			player.realize();
			videoControl = (VideoControl) player.getControl("VideoControl");   
                        videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);

			try {
				// Insets the preview by 2 pixels on each side, leaving a white border from paint;
				// if the device rejects this, full-screen display is tried instead.
				videoControl.setDisplayLocation(2,2);
				videoControl.setDisplaySize(getWidth() - 4, getHeight() - 4); 
			}
			catch(MediaException e) {
				try {
					videoControl.setDisplayFullScreen(true);
				}
				catch(MediaException e1) {}
			}
                       
			videoControl.setVisible(true);
			player.start();

		} catch (IOException e) {
			e.toString();
		} catch (MediaException e) {
			e.toString();
		} catch (Exception e) {
			e.toString();
		}
	}

	private void setState(final int state) {
                
		// Acts only on a real change, swapping the Capture and Menu commands to match the new
		// state.
		if (this.state != state) {
			this.state = state;
			switch (state) {
			case GUI_CAPTURE:
				// Going back to capture discards the displayed image.
				snapshot = null;
				removeCommand(menuCommand);
				addCommand(captureCommand);
				break;
			case GUI_POST_CAPTURE:
				removeCommand(captureCommand);
				addCommand(menuCommand);
				break;
			}
		}
	}

	public void commandAction(Command cmd, Displayable disp) {

		if (cmd == backCommand) {
			// go back unless the toolbar is showing after a capture.
			if (!toolbar.isVisible() || GUI_CAPTURE == state) {
				release();
				Runtime.getRuntime().gc();
				owner.refresh();
			}
		}
		else if (cmd == captureCommand) {
			if(null != videoControl)
			{
				try {
					// Passing null asks for the control's default format. A result wider or taller
					// than the canvas is handed to ImageUtils.scale with the canvas width and
					// height.
					snapshotBytes = videoControl.getSnapshot(null);
					if(null != snapshotBytes) {
						snapshot = Image.createImage(snapshotBytes,0,snapshotBytes.length);
						new StringBuffer().append("image size:").append(snapshot.getWidth()).
						append(";").append(snapshot.getHeight()).toString();
						if(snapshot.getWidth() > getWidth() || snapshot.getHeight() > getHeight())
						{
							//so the image has to be scaled.
							snapshot = ImageUtils.scale(snapshot,getWidth(),getHeight());
						}
					}
				}
				catch(MediaException e) {     
					e.toString();
				}
			}
			// The state changes and the player closes even when no snapshot was returned, so the
			// menu can appear with nothing to show.
			setState(GUI_POST_CAPTURE);
			AudioPlayer.closePlayer(player);
			player = null;
			this.repaint();
		} 
		else if (cmd == menuCommand) {
			toolbar.show();
			this.repaint();
		}
	}

	public void onCommand(NamedFlag cmd) {
		if (cmd == recaptureItem) {
			setState(GUI_CAPTURE);
			this.repaint();
			// The state is reset first, so Capture is back on the canvas when the new preview
			// starts.
			this.startPlayer();
		} else if (cmd == attachItem) {
			// Bytes beginning FF D8 are reported as image/jpeg; anything else, including null or a
			// single byte, as image/png. The callback must run before release, which nulls
			// snapshotBytes and snapshot.
			store.onImageLoaded(snapshotBytes, (null != snapshotBytes && snapshotBytes.length > 1 && snapshotBytes[0] == (byte) 0xFF && snapshotBytes[1] == (byte) 0xD8) ? "image/jpeg" : "image/png", snapshot);
			
			release();
			Runtime.getRuntime().gc();
			owner.refresh();
		}
	}

	/**
	 * Of the UiCallback methods here, only refresh2 and showAlert do anything, and they just
	 * repaint.
	 */
	public void setEnabled(boolean busy) {
		return;
	}

	public void refresh2() {
		this.repaint();
		return;
	}

	public void setBusy(boolean busy) {
		return;
	}

	public void showAlert(Rect alert) {
		this.repaint();
		return;
	}

	public void showScreen(CompositeWidget screen) {
		return;
	}

}
