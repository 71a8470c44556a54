/*
 * Completion handler for inviting users to a conversation; it reads and clears the screen's
 * pending users through static accessors on ConversationScreen.
 */
package unnamed;

final class InviteCallback extends FailureTask
{
	private final ConversationScreen screen;

	public InviteCallback( ConversationScreen screen, CompositeWidget owner )
	{
		super( owner, ConversationScreen.navigatorOf( screen ), ConversationScreen.widthOf( screen ), ConversationScreen.heightOf( screen ), "Failed to invite people. Reason: " );

		this.screen = screen;
	}

	public final void onComplete( )
	{
		// Pending users must be added before clearPendingUsers runs below, which empties the list
		// on success and failure alike.
		ConversationScreen.conversationOf( screen ).addMembers( ConversationScreen.pendingUsersOf( screen ) );
		ConversationScreen.requestRefresh( screen );
		super.onComplete( );

		ConversationScreen.clearPendingUsers( screen, null );
	}

	public final void onError( String s )
	{
		super.onError( s );
		ConversationScreen.clearPendingUsers( screen, null );
	}
}
