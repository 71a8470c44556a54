/*
 * Starts a news submission on a NewsSubmitThread and keeps that thread so stop can cancel it; stop
 * before any start does nothing.
 */
package unnamed;

public final class BackgroundTaskRunner
{
	private NewsSubmitThread worker = null;
	
	//---
	public final void start(MediaItem media, CompletionListener callback, MessageDialog dialog) 
	{
		this.worker = new NewsSubmitThread(this, media, callback, dialog);
		this.worker.start();
	}
	
	
	//---
	public final void stop()
	{
		if(null != this.worker)
			this.worker.cancel();
	}
}
