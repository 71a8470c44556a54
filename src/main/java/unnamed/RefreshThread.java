package unnamed;

public class RefreshThread extends Thread
{
	private PollInterval model;
	private TaskRunner handler;
	private boolean stopped;

	public RefreshThread(PollInterval entry, TaskRunner handler)
	{
		this.model = entry;
		this.handler = handler;
	}

	public void setModel(PollInterval model)
	{
		this.model = model;
	}

	public void start()
	{
		stopped = false;
		super.start();
	}

	public void run()
	{
		ServiceErrorListener listener = new ServiceErrorListener();
		// The loop never ends, and the stopped flag is not checked.
		while (true)
		{
			deliver(listener);
			// wait for the model's interval in steps of 100 ms
			try
			{
				// Loops interval/100 times, so 1000 gives 10 sleeps of about 1 s. An interval of
				// 0 or less means deliver runs again with no wait. The model is re-read on every
				// pass, so setModel takes effect mid-wait.
				for (long l = 0L; l < model.getIntervalMillis();l=l+100)
				{
					sleep(100L);
				}
			}
			catch (Exception exception) { }
		}
	}

	public final void fetchAsync(CompletionListener callback)
	{
		new RequestThread(this, callback).start();
		
	}

	protected final synchronized void deliver(CompletionListener callback)
	{
		handler.runNow(null, callback);
	}
}
