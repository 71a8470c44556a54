package com.solvitix.VicinityNews.UI;

import unnamed.DisplayHost;
import unnamed.SettingsStore;

/**
 * Interval form for the news check; it reads and writes the value held by
 * SettingsStore.getNewsInterval.
 */
final class NewsIntervalScreen extends IntervalSettingForm
{

	private final OptionsScreen owner2;

	public NewsIntervalScreen(OptionsScreen result, DisplayHost owner)
	{
		super(result, owner);
		
		this.owner2 = result;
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
		this.owner2.onNewsIntervalChanged(newInterval);
	}
	
	protected String getTitle()
	{
		return "Check for News";
	}
}
