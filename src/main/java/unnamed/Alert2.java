package unnamed;

/**
 * A rectangular region of the screen that needs repainting.
 */
public final class Alert2
{
	public int x;
	public int y;
	public int width;
	public int height;

	public Alert2(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
