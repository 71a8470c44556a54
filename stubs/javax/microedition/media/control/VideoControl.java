package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Stand-in for JSR-135's VideoControl, which MicroEmulator 2.0.4 lacks: only the members the app
 * calls (CameraScreen, MediaPlayerView). Served by the camera and video players of the stand-in
 * Manager.
 */
public interface VideoControl extends Control {
	int USE_DIRECT_VIDEO = 1;

	Object initDisplayMode(int mode, Object arg);

	void setDisplayLocation(int x, int y);

	void setDisplaySize(int width, int height) throws MediaException;

	void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

	void setVisible(boolean visible);

	byte[] getSnapshot(String imageType) throws MediaException;

	int getSourceWidth();

	int getSourceHeight();
}
