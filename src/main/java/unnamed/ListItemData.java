package unnamed;

/**
 * A persistable list entry with an id, a type and text for display.
 */
public interface ListItemData extends Persistable
{
	/**
	 * The message type, stored as the record's first byte: 0 message, 1 invite, 2 left, 6 invalid
	 * user name.
	 */
	public abstract byte getType( );

	public abstract int getId( );

	public abstract void setConversationId( int conversationId );

	public abstract void store( );

	public abstract DisplayDate getDate( );

	public abstract String getUrl( );

	public abstract String getMimeType( );
}
