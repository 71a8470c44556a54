package com.solvitix.VicinityNews.UI;

import unnamed.DisplayHost;
import unnamed.SettingsStore;

/**
 * Interval form for the news check; it reads and writes the value held by
 * SettingsStore.getNewsInterval.
 */
final class NewsIntervalScreen extends IntervalSettingForm
{

	private final OptionsScreen optionsScreen;

	public NewsIntervalScreen(OptionsScreen optionsScreen, DisplayHost owner)
	{
		super(optionsScreen, owner);
		
		this.optionsScreen = optionsScreen;
	}

	protected int getDefaultInterval()
	{		
		return SettingsStore.getInstance().getNewsInterval();
	}
	
	/**
	 * Saving goes through OptionsScreen, which stores the value and updates its label.
	 */
	protected void applyInterval(int newInterval)
	{
		this.optionsScreen.onNewsIntervalChanged(newInterval);
	}
	
	protected String getTitle()
	{
		return "Check for News";
	}
}
