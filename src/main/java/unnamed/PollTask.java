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
		
		for (int i = 0; i < owner.getHandlers().size(); i++) {
			Tickable ts = (Tickable) owner.getHandlers().elementAt(i);
			
			// Notify if something happened
			if (ts.tick()) {
				willTick = true;
				
				Alert2 newFocus = ts.getFocusRect();
				if (null != newFocus) {
					if (owner.getListener() != null) {
						owner.getListener().showAlert(newFocus);
					}
				} else {
					hasUnfocused = true;
				}
			}
		}

		// Tick!
		if ((owner.getListener() != null) && willTick && hasUnfocused) {
			owner.getListener().update();
		}
	}
}
