/*
 * Cancels the compose screen's pending send task when notified with true; false, or no task,
 * changes nothing.
 */
package unnamed;

final class VisibilityListener implements BooleanListener
{
	private final ComposeScreen owner;
	
	public VisibilityListener(ComposeScreen owner, CompositeWidget widget)
	{
		this.owner = owner;
	}
	
	final public void onResult(boolean newState)
	{
		if (newState && null != ComposeScreen.getSendTask(this.owner))
		{
			ComposeScreen.getSendTask(this.owner).cancel();
		}
	}
}
