/*
 * Refreshes the owning ProfileEditScreen whenever a result arrives, whatever the boolean value.
 */
package com.solvitix.VicinityNews.UI;

import unnamed.BooleanListener;

final class ProfileCloseListener implements BooleanListener
{

	private final ProfileEditScreen owner;

	ProfileCloseListener(ProfileEditScreen owner)
	{
		super();
		this.owner = owner;
	}

	public void onResult(boolean code)
	{
		this.owner.refresh();
	}

}
