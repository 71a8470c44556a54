package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Image;

import unnamed.AppSettings;
import unnamed.ImageUtils;
import unnamed.TextPanel;
import unnamed.TopBar;

/**
 * Loads the profile avatar from a URL in the background and updates the edit screen once it
 * arrives.
 */
final class ImageLoaderThread extends Thread {
	private final EditProfileScreen item;

	ImageLoaderThread(EditProfileScreen item) {
		this.item = item;
	}

	public final void run() {
		// Marks this thread busy in the TopBar; the mark is cleared after the try block, whether
		// loading succeeds or fails.
		TopBar.getInstance().setSelected(this, true);
		try {
			Image temp = ImageUtils
					.loadImageFromUrl((new StringBuffer())
							.append(AppSettings.getInstance()
									.getItemThree()).append(
									EditProfileScreen.getAvatar(
											item)
											.getPhotoPath()
											.trim()).toString());
			// Each part is checked again after the download, since the screen may have dropped
			// them while it ran.
			if (EditProfileScreen.getAvatar(item) != null
					&& EditProfileScreen
							.getPhotoPanel(item) != null
					&& EditProfileScreen.getPreview(item) != null
					&& temp != null) {
				EditProfileScreen.getPhotoPanel(item)
						.setFooterImage(temp);
				EditProfileScreen.getAvatar(item).setImage(temp);
				TextPanel photoPanel = EditProfileScreen
						.getPhotoPanel(item);
				photoPanel.layout(true);
				EditProfileScreen.getPreview(item).refresh();
			}
		} catch (Exception ex) {
			String err = (new StringBuffer())
					.append("create Image err:").append(ex.toString())
					.toString();
		}
		TopBar.getInstance().setSelected(this, false);
	}
}
