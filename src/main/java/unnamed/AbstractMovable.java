package unnamed;

/**
 * A position source: the device's GPS receiver or a fixed default location.
 */
public abstract class AbstractMovable extends GeoPoint
{
	/** True while the source has a position fix. */
	protected boolean visible = false;

	/**
	 * Reports the visible flag, which stays false until a subclass sets it.
	 */
	public boolean isVisible()
	{
		return visible;
	}
}
