package com.solvitix.VicinityNews.UI;

import unnamed.CompositeWidget;
import unnamed.FailureTask;
import unnamed.UserAccount;

/**
 * Reports a profile update; on success it resets the profile, re-registers the account, closes the
 * task and returns to the parent display.
 */
final class ProfileUpdateTask extends FailureTask
{
	private final ProfileEditScreen owner;

	public ProfileUpdateTask(ProfileEditScreen owner, CompositeWidget parentScreen)
	{
		super(parentScreen, ProfileEditScreen.getProfileSource(owner), ProfileEditScreen.getWidth(owner),
				ProfileEditScreen.getHeight(owner), "Failed to update your profile. Reason: ");

		this.owner = owner;
	}

	public void onComplete()
	{
		super.onComplete();

		if (null != ProfileEditScreen.getProfile(this.owner))
		{
			ProfileEditScreen.getProfile(this.owner).reset();
		}

		// Re-registration comes after the reset, so it runs with the cleared profile state.
		UserAccount.getInstance().reregister();

		ProfileEditScreen.getUpdateTask(this.owner).close();

		ProfileEditScreen.releaseForm(this.owner);

		ProfileEditScreen.getParentDisplay(this.owner).refresh();
	}

	public void onError(String error)
	{		
		ProfileEditScreen.getUpdateTask(this.owner).close();
		// On failure the error dialog's close returns to the edit screen instead of the parent, so
		// the user can retry.
		screen = new ProfileCloseListener(owner);
		super.onError(error);
	}
}
