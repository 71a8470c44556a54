/*
 * Keeps an ordered, duplicate-free set of Callback listeners and sends results to them through
 * dispatch, in the order they were added.
 */
package unnamed;

import java.util.Vector;

public final class ListenerList
{
	private Vector listeners = new Vector();
	
	public final void addListener(final Callback listener)
	{
	    if (!this.listeners.contains(listener))
		{
			this.listeners.addElement(listener);
		}
	}
	
	public final void removeListener(final Callback listener)
	{
	    this.listeners.removeElement(listener);
	}
	
	/**
	 * Each listener receives the same data and arg through onResult, first-added first.
	 */
	protected final void dispatch(final Object data, final int arg)
	{
		final int count = this.listeners.size();

	    for (int i = 0; i < count; i++)
	    {
			final Callback listener;

	        (listener = (Callback) this.listeners.elementAt(i)).onResult(data, arg);
	    }
	}
	
	public final void clear()
	{
		this.listeners.removeAllElements();
		this.listeners = null;
	}
}
