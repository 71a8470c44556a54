/*
 * Timer task that ticks every Tickable registered with the owning EventTicker. A tick returning
 * true with a focus rectangle triggers showAlert for that rectangle. A true tick without one marks
 * the run for a single refresh2 call after the loop. refresh2 therefore runs at most once per run,
 * and only when some changed tickable had no focus rectangle.
 */
package unnamed;

import java.util.TimerTask;

final class PollTask extends TimerTask
{
	
	private final EventTicker owner;
	
	/**
	 * Constructor.
	 */
	PollTask(EventTicker parent)
	{
		owner = parent;
	}
	
	/**
	 * @see java.util.TimerTask#run()
	 */
	public void run()
	{
		boolean willTick = false;
		boolean hasUnfocused = false;
		
		// The handler list is fetched again on each pass, so its size is re-read after every tick.
		for (int i = 0; i < EventTicker.getHandlers(owner).size(); i++) {
			Tickable ts = (Tickable) EventTicker.getHandlers(owner).elementAt(i);
			
			// Notify if something happened
			if (ts.tick()) {
				willTick = true;
				
				Rect newFocus = ts.getFocusRect();
				if (null != newFocus) {
					if (EventTicker.getListener(owner) != null) {
						EventTicker.getListener(owner).showAlert(newFocus);
					}
				} else {
					hasUnfocused = true;
				}
			}
		}

		// Tick!
		if ((EventTicker.getListener(owner) != null) && willTick && hasUnfocused) {
			EventTicker.getListener(owner).refresh2();
		}
	}
}
