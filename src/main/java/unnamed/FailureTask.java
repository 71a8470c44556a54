/*
 * Completion listener for background work: both outcomes deselect this task in the TopBar, and an
 * error also shows a dialog with the prefix followed by the message.
 */
package unnamed;

public class FailureTask implements CompletionListener
{
	private CompositeWidget owner = null;
	private UiCallback       displayManager = null;
	private int             width = 1;
	private int             height = 1;
	/**
	 * Joined with no separator, so "Failed to invite people. Reason: " plus "timeout" reads as one
	 * sentence.
	 */
	private String          prefix = "Failed";

	/**
	 * Given to the error dialog as its listener; it stays null unless a subclass sets it.
	 */
	protected BooleanListener screen = null;


	public FailureTask( CompositeWidget owner,
			UiCallback displayManager,
			int width,
			int height,
			String prefix )
	{
		this.owner = owner;
		this.displayManager = displayManager;
		this.width = width;
		this.height = height;
		this.prefix = prefix;
	}

	protected final void setOwner( CompositeWidget newOwner )
	{
		owner = newOwner;
	}

	public void onError( String message )
	{
		TopBar.getInstance().setSelected( this, false );

		// Without a displayManager an error only clears the selection.
		if( this.displayManager != null )
		{
			MessageDialog dialog = new MessageDialog(
					this.displayManager,
					this.owner,
					this.screen,
					TopBar.getInstance().getHeight(),
					this.width,
					this.height,
					this.prefix + message, null,
					1,
					268435456,
					true);

			dialog.refresh();
		}
	}

	public void onComplete( )
	{
		TopBar.getInstance().setSelected( this, false );
	}
}
