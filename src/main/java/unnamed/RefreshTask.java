/*
 * Timer task that calls tick on its VoiceRecorderScreen each time the Timer runs it.
 */
package unnamed;

import java.util.TimerTask;

final class RefreshTask extends TimerTask
{
	
	private final VoiceRecorderScreen target;
	
        /**
	 * Constructor.
	 */
	RefreshTask(VoiceRecorderScreen target)
	{
		this.target = target;
	}
	
	/**
	 * @see java.util.TimerTask#run()
	 */
	public void run()
	{
		target.tick();
	}
}
