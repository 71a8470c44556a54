package unnamed;

/**
 * Checks the server for news every SettingsStore.getNewsInterval() minutes from the start: the list
 * or map view being shown reloads through its own Refresh command, as if the user had chosen it.
 */
public final class NewsPoller extends Thread implements PollInterval
{
	private static NewsPoller instance = null;
	private BaseScreen view;

	private NewsPoller(BaseScreen view)
	{
		this.view = view;
		start();
	}

	/**
	 * Names the view being shown; the first call starts the poller.
	 */
	public static void setView(BaseScreen view)
	{
		if (instance == null)
		{
			instance = new NewsPoller(view);
		}
		// Later calls only change which view the next poll refreshes.
		instance.view = view;
	}

	/**
	 * The stored news interval in minutes, as MinutesTimeout reads the message interval.
	 */
	public long getIntervalMillis()
	{
		// For an interval of 5 minutes this is 300000 ms, which the wait covers in 3000 sleeps of
		// 100 ms.
		return SettingsStore.getInstance().getNewsInterval() * 60 * 1000;
	}

	public void run()
	{
		while (true)
		{
			// wait for the interval in steps of 100 ms; it is read again on every pass, so a
			// changed interval takes effect mid-wait
			try
			{
				for (long l = 0L; l < getIntervalMillis(); l = l + 100)
				{
					sleep(100L);
				}
			}
			catch (Exception exception) { }
			// Also runs after an interrupted wait. An exception thrown by onCommand ends the
			// thread.
			view.onCommand(BaseScreen.refreshCommand);
		}
	}
}
