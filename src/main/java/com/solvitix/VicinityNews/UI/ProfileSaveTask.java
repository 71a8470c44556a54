/*
 * Finishes a profile update for EditProfileScreen as a FailureTask, whose superclass is built from
 * the screen's navigator, size and a failure-message prefix. On completion it saves the profile,
 * removes the screen's progress widget from the given parent and dismisses the screen. It then
 * refreshes the parent screen, or the profile listener when there is no parent. On error it
 * removes the progress widget before the superclass handles the message.
 */
package com.solvitix.VicinityNews.UI;

import unnamed.CompositeWidget;
import unnamed.FailureTask;
import unnamed.UserAccount;

final class ProfileSaveTask extends FailureTask {
	private CompositeWidget parentWidget;

	private final EditProfileScreen profileScreen;

	public ProfileSaveTask(EditProfileScreen editProfileScreen,
			CompositeWidget compositeWidget) {
		super(compositeWidget, EditProfileScreen.getNavigator(editProfileScreen),
				EditProfileScreen.getScreenWidth(editProfileScreen), EditProfileScreen.getScreenHeight(editProfileScreen),
				"Failed to update your profile. Reason: ");
		profileScreen = editProfileScreen;
		parentWidget = null;
		parentWidget = compositeWidget;
	}

	public final void onComplete() {
		super.onComplete();
		// An alias that differs from the logged-in account's does not stop the save below.
		if (!EditProfileScreen.getProfile(profileScreen).getAlias().equals(
				UserAccount.getInstance().getAlias())) {
			(new StringBuffer("try to save profile for:"))
					.append(EditProfileScreen.getProfile(profileScreen).getAlias()).append(
							"; while the user is:").append(
							UserAccount.getInstance().getAlias()).toString();
		}
		// Saves first, then removes the progress widget and dismisses the screen, so the refresh
		// shows the saved state.
		EditProfileScreen.getProfile(profileScreen).save();
		parentWidget.removeChild(EditProfileScreen.getProgressScreen(profileScreen));
		EditProfileScreen.dismissScreen(profileScreen);
		if (null != EditProfileScreen.getParentScreen(profileScreen)) {
			EditProfileScreen.getParentScreen(profileScreen).refresh();
		} else {
			EditProfileScreen.getProfileListener(profileScreen).refresh();
		}
	}

	public final void onError(String text) {
		parentWidget.removeChild(EditProfileScreen.getProgressScreen(profileScreen));
		super.onError(text);
	}
}
