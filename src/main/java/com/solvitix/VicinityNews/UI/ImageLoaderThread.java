/*
 * Downloads the profile photo for the edit-profile screen on its own thread. It joins the
 * configured image base URL with the trimmed image path and loads the image. If the load succeeds,
 * it puts the image in the profile fields footer and in the profile, lays out the fields again and
 * redraws the navigator. The top bar shows this thread as busy for the whole run.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Image;

import unnamed.AppSettings;
import unnamed.ImageUtils;
import unnamed.TopBar;

final class ImageLoaderThread extends Thread {
	private final EditProfileScreen screen;

	ImageLoaderThread(EditProfileScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		TopBar.getInstance().setSelected(this, true);
		try {
			Image photo = ImageUtils
					.loadImageFromUrl((new StringBuffer())
							.append(AppSettings.getInstance()
									.getImageBaseUrl()).append(
									EditProfileScreen.getProfile(
											screen)
											.getImageUrl()
											.trim()).toString());
			if (EditProfileScreen.getProfile(screen) != null
					&& EditProfileScreen
							.getProfileFields(screen) != null
					&& EditProfileScreen.getNavigator(screen) != null
					&& photo != null) {
				EditProfileScreen.getProfileFields(screen)
						.setFooterImage(photo);
				EditProfileScreen.getProfile(screen).setPhoto(photo);
				EditProfileScreen.getProfileFields(screen).layout(true);
				EditProfileScreen.getNavigator(screen).refresh2();
			}
		} catch (Exception ex) {
			String err = (new StringBuffer())
					.append("create Image err:").append(ex.toString())
					.toString();
		}
		// Reached after success or after a caught exception, so the busy mark is cleared in both
		// cases.
		TopBar.getInstance().setSelected(this, false);
	}
}
