package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Image;

import unnamed.AppSettings;
import unnamed.ImageUtils;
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
			Image photo = ImageUtils
					.loadImageFromUrl((new StringBuffer())
							.append(AppSettings.getInstance()
									.getImageBaseUrl()).append(
									EditProfileScreen.getProfile(
											item)
											.getImageUrl()
											.trim()).toString());
			// Each part is checked again after the download, since the screen may have dropped
			// them while it ran.
			if (EditProfileScreen.getProfile(item) != null
					&& EditProfileScreen
							.getProfileFields(item) != null
					&& EditProfileScreen.getNavigator(item) != null
					&& photo != null) {
				EditProfileScreen.getProfileFields(item)
						.setFooterImage(photo);
				EditProfileScreen.getProfile(item).setPhoto(photo);
				EditProfileScreen.getProfileFields(item).layout(true);
				EditProfileScreen.getNavigator(item).refresh2();
			}
		} catch (Exception ex) {
			String err = (new StringBuffer())
					.append("create Image err:").append(ex.toString())
					.toString();
		}
		TopBar.getInstance().setSelected(this, false);
	}
}
