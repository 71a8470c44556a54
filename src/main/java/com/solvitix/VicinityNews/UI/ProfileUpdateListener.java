package com.solvitix.VicinityNews.UI;

import unnamed.CompositeWidget;
import unnamed.FailureTask;
import unnamed.UserAccount;

/**
 * Reports a profile update; on success it saves the profile, re-registers the account, closes the
 * progress dialog and returns to the parent display.
 */
final class ProfileUpdateListener extends FailureTask
{
	private final ProfileEditScreen owner;

	public ProfileUpdateListener(ProfileEditScreen owner, CompositeWidget parentScreen)
	{
		// The navigator and dialog size are read from the owner once, when the listener is built.
		super(parentScreen, ProfileEditScreen.getNavigator(owner), ProfileEditScreen.getDialogWidth(owner),
				ProfileEditScreen.getDialogHeight(owner), "Failed to update your profile. Reason: ");

		this.owner = owner;
	}

	public void onComplete()
	{
		super.onComplete();

		// getProfile may return null; then the profile is not saved, but the account still is.
		if (null != ProfileEditScreen.getProfile(this.owner))
		{
			ProfileEditScreen.getProfile(this.owner).save();
		}

		// The account is saved after the profile.
		UserAccount.getInstance().save();

		// The progress dialog is closed only after both saves, and before the form is released and
		// the parent refreshed.
		ProfileEditScreen.getUpdateDialog(this.owner).dismiss();

		ProfileEditScreen.releaseFormOf(this.owner);

		ProfileEditScreen.getParentHost(this.owner).refresh();
	}

	public void onError(String error)
	{		
		ProfileEditScreen.getUpdateDialog(this.owner).dismiss();
		// On failure the error dialog's close returns to the edit screen instead of the parent, so
		// the user can retry.
		screen = new ProfileCloseListener(owner);
		super.onError(error);
	}
}
