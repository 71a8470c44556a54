package unnamed;

/**
 * A persistable list entry with an id, a status and text for display.
 */
public interface ListItemData extends Persistable
{
	/**
	 * Status is read as a byte but set as an int.
	 */
	public abstract byte getStatus( );

	public abstract int getId( );

	public abstract void setStatus( int status );

	public abstract void resetState( );

	public abstract DisplayDate getDate( );

	public abstract String getTitle( );

	public abstract String getSubtitle( );
}
