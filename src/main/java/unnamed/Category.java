package unnamed;

import java.util.Vector;

/**
 * A named, mutable list of items. getItems returns the live Vector, not a copy.
 */
public final class Category {
	private Vector items;
	private String name;

	public Category(String name)
	{
		this.name = name;
		items = new Vector();
	}

	public final Vector getItems()
	{
		return items;
	}

	public final String getName()
	{
		return name;
	}
}
